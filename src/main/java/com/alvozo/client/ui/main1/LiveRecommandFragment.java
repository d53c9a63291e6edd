/*
 * Builds a scrolling recommendation page as a vertical stack of sections inside a pull-to-refresh
 * container, with load-more turned off. Every refresh, including the automatic one started when
 * the view is ready, clears the stack and rebuilds four sections in a fixed order: a horizontal
 * channel strip, one featured live card, a top-three ranking and a grid of up to four hot videos.
 * Each section inflates its own layout and appends it to the stack at once, then fills its views
 * from the callback of its own request. Tapping an entry opens a detail or player screen, passing
 * the item's id and related values as intent extras. The channel strip shares state with the
 * container: scrolling it switches pull-to-refresh off until the strip is idle again.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveHotMovieBean;
import com.alvozo.client.net.http.bean.LiveRecommandBean;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveRecommandFragment extends BaseFragment {

    /**
     * Shared by every section. setupTV turns its refresh on and off from the strip's scroll state,
     * and onRefreshBegin closes it with refreshComplete.
     */
    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    /**
     * Receives every section root through addView. It is emptied at the start of each refresh, so
     * the views from a previous refresh never stay in it.
     */
    @ViewInject(R.id.recommand_content)
    LinearLayout mRecommandContent;

    /**
     * These hold the section roots from the latest rebuild. Each refresh reassigns them with newly
     * inflated views, and the old roots leave the container through removeAllViews.
     */
    ViewGroup mTVLayout;
    ViewGroup mLiveLayout;
    ViewGroup mLiveVideoLayout;
    ViewGroup mTop3Layout;
    ViewGroup mHotVideoLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_recommand;
    }

    /**
     * The setup order matters: the annotated fields are filled by injection first, because every
     * later line and every section builder reads mPullRefreshLayout or mRecommandContent.
     */
    @Override
    protected void onViewInited(View contentView) {
        x.view().inject(this, contentView);
        mPullRefreshLayout.setDisableLoadMore(true);
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(getActivity()));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Without this clear, each pull would append a second copy of every section below
                // the first.
                mRecommandContent.removeAllViews();
                // Each builder appends its root synchronously, before its data arrives, so the
                // on-screen order is always this call order, whatever order the responses come
                // back in.
                setupTV();
                setupLiveLayout();
                setupTop3();
                setupHotVideo();

                // Runs as soon as the four builders return, so the header closes without waiting
                // for any request callback. The sections fill in afterwards.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {

            }
        });
        // Starts the first refresh in code, so the initial content is produced by the same
        // onRefreshBegin path that a user's pull uses.
        mPullRefreshLayout.autoRefresh();
    }

    /**
     * Builds the horizontal channel strip. The RecyclerView gets no adapter until the
     * recommendation response arrives, so it shows no items before then, and it stays that way if
     * the response is null.
     */
    private void setupTV() {
        mTVLayout = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_live_recommand_tv, null);
        // The strip is the first section, and its header row is hidden.
        mTVLayout.findViewById(R.id.header_layout).setVisibility(View.GONE);

        final RecyclerView recyclerView = (RecyclerView) mTVLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Block pull-to-refresh while the horizontal list is being scrolled
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Refresh is blocked for both the DRAGGING and SETTLING states. After a fling it
                // stays disabled until the list comes fully to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mPullRefreshLayout.setDisableRefresh(false);
                } else {
                    mPullRefreshLayout.setDisableRefresh(true);
                }
            }
        });
        // Each section sends its own getRecommand request, and this one uses only the live list
        // from the response. The adapter is built inside the callback, so it can capture that
        // list.
        LiveHttpDao.getInstance().getRecommand(new HttpCallback<LiveRecommandBean>() {
            @Override
            public void onSuccess(LiveRecommandBean liveRecommandBean) {
                if (liveRecommandBean == null) {
                    return;
                }
                // The adapter reads titles, ids and stream paths from this one list by position,
                // both when binding and when a row is clicked.
                final List<LiveRecommandBean.LiveItem> list = liveRecommandBean.getLivelist();
                RecyclerView.Adapter adapter = new RecyclerView.Adapter<TVHolder>() {
                    @Override
                    public TVHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                        View contentView = LayoutInflater.from(getContext())
                                .inflate(R.layout.fragment_live_recommand_tv_item, viewGroup, false);
                        return new TVHolder(contentView);
                    }

                    @Override
                    public void onBindViewHolder(TVHolder tvHolder, final int i) {
                        try {
                            tvHolder.groupname.setText(list.get(i).getGroupname());
                            tvHolder.title.setText(list.get(i).getName());
                            // The listener is replaced on every bind, so a recycled holder always
                            // opens the channel at the position it currently shows, not the one it
                            // showed before.
                            tvHolder.root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Ids "1" and "2" are radio channels, the rest are TV channels
                                    if (list.get(i).getId().equals("1") || list.get(i).getId().equals("2")) {
                                        // The radio branch passes an extra "content" value, the
                                        // channel name. The TV branch below omits it and only
                                        // sends title, group id and stream path.
                                        Intent intent = new Intent(getContext(), FMDetailActivity.class);
                                        intent.putExtra("title", list.get(i).getGroupname());
                                        intent.putExtra("group_id", list.get(i).getId());
                                        intent.putExtra("content", list.get(i).getName());
                                        intent.putExtra("path", list.get(i).getRtmp());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), TVDetailActivity.class);
                                        intent.putExtra("title", list.get(i).getGroupname());
                                        intent.putExtra("group_id", list.get(i).getId());
                                        intent.putExtra("path", list.get(i).getRtmp());
                                        startActivity(intent);
                                    }
                                }
                            });
                            // Takes characters 5–9 of the date and 0–4 of the start time. A date
                            // shaped yyyy-MM-dd becomes MM-dd, and a time shaped HH:mm:ss becomes
                            // HH:mm. A shorter or null string throws, and the catch below clears
                            // that row's time text.
                            tvHolder.time.setText(list.get(i).getDate().substring(5, 10) + " " + list.get(i).getStarttime().substring(0, 5));
                        } catch (Exception e) {
                            tvHolder.time.setText("");
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return list.size();
                    }
                };
                recyclerView.setAdapter(adapter);
            }
        });
        // The strip is appended right away, which keeps its slot at the top even though its rows
        // arrive later.
        mRecommandContent.addView(mTVLayout);
    }

    private void setupVideoLive() {
        mLiveVideoLayout = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_live_recommand_live, null);
        final ImageView image = (ImageView) mLiveVideoLayout.findViewById(R.id.image);
        mLiveVideoLayout.findViewById(R.id.playback);
        final TextView state = (TextView) mLiveVideoLayout.findViewById(R.id.state);
        final TextView year = (TextView) mLiveVideoLayout.findViewById(R.id.year);
        final TextView date = (TextView) mLiveVideoLayout.findViewById(R.id.date);
        mLiveVideoLayout.findViewById(R.id.img_play);
        final TextView title = (TextView) mLiveVideoLayout.findViewById(R.id.title);
        TextView headerTitle = (TextView) mLiveVideoLayout.findViewById(R.id.header_title);
        headerTitle.setText("视频/图文直播");
        LiveHttpDao.getInstance().getRecommand(new HttpCallback<LiveRecommandBean>() {
            @Override
            public void onSuccess(LiveRecommandBean liveRecommandBean) {
                if (liveRecommandBean == null) {
                    return;
                }
                final LiveRecommandBean.Item item = liveRecommandBean.getHotmovielist().get(0);
                x.image().bind(image, item.getCover_img(), MyApplication.sImageOptions);
                mLiveVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), LiveActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });
            }
        });
        mRecommandContent.addView(mLiveVideoLayout);
    }

    /**
     * Builds the single featured live card, using only the first entry of the hot live list. The
     * card's image, state label, year, date and click target are filled from that one item.
     */
    private void setupLiveLayout() {
        mLiveLayout = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_live_recommand_live, null);
        final ImageView image = (ImageView) mLiveLayout.findViewById(R.id.image);
        mLiveLayout.findViewById(R.id.playback);
        final TextView state = (TextView) mLiveLayout.findViewById(R.id.state);
        final TextView year = (TextView) mLiveLayout.findViewById(R.id.year);
        final TextView date = (TextView) mLiveLayout.findViewById(R.id.date);
        mLiveLayout.findViewById(R.id.img_play);
        final TextView title = (TextView) mLiveLayout.findViewById(R.id.title);
        LiveHttpDao.getInstance().getRecommand(new HttpCallback<LiveRecommandBean>() {
            @Override
            public void onSuccess(LiveRecommandBean liveRecommandBean) {
                if (liveRecommandBean == null) {
                    return;
                }
                final LiveRecommandBean.Item item = liveRecommandBean.getHotlivelist().get(0);
                x.image().bind(image, item.getCover_img(), MyApplication.sImageOptions);
                // The label shows the server's type name. Only type 3 sets the label to the
                // selected state, so a selector drawable or color on it can style that type
                // differently, and other types keep the default look.
                state.setText(item.getType_name());
                int type = item.getType();
                if (type == 1) {
                } else if (type == 2) {
                } else if (type == 3) {
                    state.setSelected(true);
                }
                // The end time is split at fixed positions: characters 0 to 3 go to the year view
                // and everything from index 5 to the date view. A value shaped yyyy-MM-dd HH:mm
                // shows the year on one line and MM-dd HH:mm on the other.
                year.setText(item.getEnd_time().substring(0, 4));
                date.setText(item.getEnd_time().substring(5));
                // The whole card is the click target, and it opens the live player with the
                // featured item's id.
                mLiveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), LiveActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });
            }
        });
        mRecommandContent.addView(mLiveLayout);
    }

    /**
     * Builds the top-three ranking from the high list. Its three fixed slots are filled from
     * entries 0, 1 and 2, in that order.
     */
    private void setupTop3() {
        mTop3Layout = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_live_recommand_top3, null);

        final ImageView avatar1 = (ImageView) mTop3Layout.findViewById(R.id.avatar1);
        final TextView name1 = (TextView) mTop3Layout.findViewById(R.id.name1);
        final TextView score1 = (TextView) mTop3Layout.findViewById(R.id.score1);

        final ImageView avatar2 = (ImageView) mTop3Layout.findViewById(R.id.avatar2);
        final TextView name2 = (TextView) mTop3Layout.findViewById(R.id.name2);
        final TextView score2 = (TextView) mTop3Layout.findViewById(R.id.score2);

        final ImageView avatar3 = (ImageView) mTop3Layout.findViewById(R.id.avatar3);
        final TextView name3 = (TextView) mTop3Layout.findViewById(R.id.name3);
        final TextView score3 = (TextView) mTop3Layout.findViewById(R.id.score3);

        LiveHttpDao.getInstance().getRecommand(new HttpCallback<LiveRecommandBean>() {
            @Override
            public void onSuccess(LiveRecommandBean liveRecommandBean) {
                if (liveRecommandBean == null) {
                    return;
                }
                List<LiveRecommandBean.Item> list = liveRecommandBean.getHighlist();
                // With fewer than three entries, the callback returns before filling anything, so
                // all three slots keep the layout's placeholder content, not just the missing
                // ones. Entries past the third are ignored.
                if (list.size() < 3) return;

                final LiveRecommandBean.Item item1 = list.get(0);
                x.image().bind(avatar1, item1.getCover_img(), MyApplication.sImageOptions);
                name1.setText(item1.getTitle());
                // The score line is a fixed label prefix followed by the item's number. For
                // example, a number of 120 shows as that prefix then 120.
                score1.setText("本周积分:" + item1.getNumber());
                // Only the avatar image is clickable. The name and score views get no listener.
                avatar1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), LiveActivity.class);
                        intent.putExtra("id", item1.getId());
                        startActivity(intent);
                    }
                });

                final LiveRecommandBean.Item item2 = list.get(1);
                x.image().bind(avatar2, item2.getCover_img(), MyApplication.sImageOptions);
                name2.setText(item2.getTitle());
                score2.setText("本周积分:" + item2.getNumber());
                avatar2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), LiveActivity.class);
                        intent.putExtra("id", item2.getId());
                        startActivity(intent);
                    }
                });

                final LiveRecommandBean.Item item3 = list.get(2);
                x.image().bind(avatar3, item3.getCover_img(), MyApplication.sImageOptions);
                name3.setText(item3.getTitle());
                score3.setText("本周积分:" + item3.getNumber());
                avatar3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), LiveActivity.class);
                        intent.putExtra("id", item3.getId());
                        startActivity(intent);
                    }
                });
            }
        });
        mRecommandContent.addView(mTop3Layout);
    }

    /**
     * Builds the hot-video grid of up to four tiles from getHotMovie. The grid also has two
     * buttons that open the full category list and a refresh button that fetches the data again
     * and rebinds the same tiles.
     */
    private void setupHotVideo() {
        mHotVideoLayout = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_live_recommand_hotvideo, null);
        final ImageView image1 = (ImageView) mHotVideoLayout.findViewById(R.id.image1);
        final ImageView image2 = (ImageView) mHotVideoLayout.findViewById(R.id.image2);
        final ImageView image3 = (ImageView) mHotVideoLayout.findViewById(R.id.image3);
        final ImageView image4 = (ImageView) mHotVideoLayout.findViewById(R.id.image4);

        final TextView title1 = (TextView) mHotVideoLayout.findViewById(R.id.title1);
        final TextView title2 = (TextView) mHotVideoLayout.findViewById(R.id.title2);
        final TextView title3 = (TextView) mHotVideoLayout.findViewById(R.id.title3);
        final TextView title4 = (TextView) mHotVideoLayout.findViewById(R.id.title4);

        View details = mHotVideoLayout.findViewById(R.id.details);
        final View more = mHotVideoLayout.findViewById(R.id.more);
        final View refresh = mHotVideoLayout.findViewById(R.id.refresh);

        // Slot i of img and slot i of title belong to the same tile. The binding loops depend on
        // this alignment to pair each picture with its caption.
        final ImageView[] img = {image1, image2, image3, image4};
        final TextView[] title = {title1, title2, title3, title4};

        final ImageOptions imageOptions;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sets the tile image to the screen width minus 30dp. For example, on a screen 1080px wide
        // at density 3, 30dp is 90px, so the width is 990px; the multiply and divide by 2 cancel
        // in integer math.
        int width = (dm.widthPixels - DensityUtil.dip2px(30)) * 2 / 2;
        int height = DensityUtil.dip2px(180);
        // Images are cropped to fill that width by a height of 180dp and drawn with 6dp rounded
        // corners. Both the first load and the refresh button use these same options.
        imageOptions = new ImageOptions.Builder()
                .setSize(width, height)
                .setCrop(true)
                .setRadius(DensityUtil.dip2px(6))
                .build();

        LiveHttpDao.getInstance().getHotMovie(new HttpCallback<List<LiveHotMovieBean>>() {
            @Override
            public void onSuccess(List<LiveHotMovieBean> beans) {
                if (beans == null) return;
                // The loop stops at four tiles or at the list's end, whichever comes first. With
                // two beans, only tiles 0 and 1 are bound, and tiles 2 and 3 are left as they
                // were.
                for (int i = 0; i < 4 && i < beans.size(); i++) {
                    final LiveHotMovieBean bean = beans.get(i);
                    x.image().bind(img[i], bean.getAr_pic(), imageOptions);
                    title[i].setText(beans.get(i).getAr_title());
                    ((View) img[i].getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                            intent.putExtra("id", bean.getAr_id());
                            // The type extra is always the fixed string "4" for these tiles. The
                            // detail screen also gets the title, picture and movie URL, so it can
                            // show them without another lookup.
                            intent.putExtra("type", "4");
                            intent.putExtra("title", bean.getAr_title());
                            intent.putExtra("pic", bean.getAr_pic());
                            intent.putExtra("movie_url", bean.getAr_movieUrl());
                            getActivity().startActivity(intent);
                        }
                    });
                    ((ViewGroup) title[i].getParent().getParent()).setVisibility(View.VISIBLE);
                    ((ViewGroup) title[i].getParent()).setVisibility(View.VISIBLE);
                }
            }
        });

        // "more" and "details" open the same list screen with the same category id and name, so
        // they act as two entry points to one destination.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DianboListActivity.class);
                intent.putExtra("cate_id", "23");
                intent.putExtra("cate_name", "视频新闻");
                startActivity(intent);
            }
        });

        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DianboListActivity.class);
                intent.putExtra("cate_id", "23");
                intent.putExtra("cate_name", "视频新闻");
                startActivity(intent);
            }
        });

        // Fetches the hot list again and rebinds images, titles and click targets into the same
        // four tiles. This path does not change visibility, so a tile that was shown after the
        // first load stays shown.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveHttpDao.getInstance().getHotMovie(new HttpCallback<List<LiveHotMovieBean>>() {
                    @Override
                    public void onSuccess(List<LiveHotMovieBean> beans) {
                        if (beans == null) return;
                        for (int i = 0; i < 4 && i < beans.size(); i++) {
                            final LiveHotMovieBean bean = beans.get(i);
                            x.image().bind(img[i], bean.getAr_pic(), imageOptions);
                            title[i].setText(beans.get(i).getAr_title());
                            ((View) img[i].getParent()).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                                    intent.putExtra("id", bean.getAr_id());
                                    intent.putExtra("type", "4");
                                    intent.putExtra("title", bean.getAr_title());
                                    intent.putExtra("pic", bean.getAr_pic());
                                    intent.putExtra("movie_url", bean.getAr_movieUrl());
                                    getActivity().startActivity(intent);
                                }
                            });
                        }
                    }
                });
            }
        });
        // Appended last, so the grid is always the bottom section of the page.
        mRecommandContent.addView(mHotVideoLayout);
    }

    /**
     * Holds one strip row. Its view fields are filled by annotation injection rather than by
     * findViewById calls.
     */
    static class TVHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.root)
        View root;
        @ViewInject(R.id.groupname)
        TextView groupname;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.time)
        TextView time;

        public TVHolder(View itemView) {
            super(itemView);
            // Injection runs in the constructor, so every annotated field is set before
            // onBindViewHolder first uses the holder.
            x.view().inject(this, itemView);
        }
    }
}
