/*
 * Builds a live-room home screen inside a pull-to-refresh layout. Each refresh empties the content
 * container, adds a header image section at once, and requests the category list. When the
 * categories arrive, three horizontal sections are added below the header. Each section makes its
 * own index request and shows a different list from that response. Any section scrolling sideways
 * turns off the shared mPullRefreshLayout until it stops. The header's wave animation is started
 * when the header is built and is then tied to onResume and onPause. Taps open LiveActivity,
 * WebViewActivity or LiveRoomListActivity.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveroomCateBean;
import com.alvozo.client.net.http.bean.LiveroomIndexBean;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.WaveView;

import java.util.Collections;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveRoomFragment extends BaseFragment {
    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;
    @ViewInject(R.id.liveroom_content)
    LinearLayout mContent;
    private View mHeaderLayout;
    private View mLiveLayout;
    private View mAmLayout;
    private View mFmLayout;
    /**
     * Thumbnail options shared by all three section adapters. The field starts at 100x100 with a
     * 5dp corner radius. Every onCreateViewHolder in any section replaces it with the computed
     * frame size, so the holder created last decides the options that later binds use.
     */
    ImageOptions sRoundImageOptions = new ImageOptions.Builder().setSize(100, 100).setCrop(true).setRadius(DensityUtil.dip2px(5)).build();
    private WaveView mWaveView;
    /**
     * Counts refreshes. Each refresh captures its own value, so a category response that arrives
     * after a newer refresh has begun is dropped instead of adding sections to the new content.
     */
    private int mRefreshGeneration;

    @Override
    protected void onViewInited(View view) {
        // Fills the @ViewInject fields from the inflated view; this must happen before any of
        // those fields is touched below.
        x.view().inject(this, view);
        // Only pull-down refresh is used on this screen; it has no paging.
        mPullRefreshLayout.setDisableLoadMore(true);
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(getActivity()));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Removes the header and sections of the previous refresh before new ones are
                // added.
                mContent.removeAllViews();
                // Pre-increment, so the first refresh gets 1 and each later refresh gets a larger
                // value.
                final int generation = ++mRefreshGeneration;

                LiveHttpDao.getInstance().getLiveroomCategory(new HttpCallback<LiveroomCateBean>() {
                    @Override
                    public void onSuccess(LiveroomCateBean bean) {
                        // Also drops the response once the fragment has no context, because the
                        // setup methods inflate with getContext().
                        if (bean == null || generation != mRefreshGeneration || getContext() == null) return;
                        List<LiveroomCateBean.Bean> livecategory = bean.getLivecategory();
                        // Reverses the returned list in place, so sections run in the server order
                        // backwards. With categories A, B, C, D, the live section gets D, the AM
                        // section gets C and the FM section gets B.
                        Collections.reverse(livecategory);
                        // Reads indexes 0 to 2, so the category list must hold at least three
                        // entries. Each index picks one of the three section builders.
                        for (int i = 0; i < 3; i++) {
                            switch (i) {
                                case 0:
                                    setupLiveLayout(livecategory.get(i).getTitle(), livecategory.get(i).getId());
                                    break;
                                case 1:
                                    setupAmLayout(livecategory.get(i).getTitle(), livecategory.get(i).getId());
                                    break;
                                case 2:
                                    setupFmLayout(livecategory.get(i).getTitle(), livecategory.get(i).getId());
                                    break;
                            }
                        }
                    }
                });

                // Runs in the same call, so the header enters the cleared container before any
                // section; the sections only come in the later category callback.
                setupHeaderLayout();
                // Ends the refresh indicator right away; the content fills in later as the
                // requests answer.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {

            }
        });
        // Triggers the refresh listener above for the first load.
        mPullRefreshLayout.autoRefresh();
    }

    /**
     * Inflates a new header on each refresh and starts its wave. It then requests the index data
     * for the image. The header is added before that response arrives, so it shows without an
     * image until then.
     */
    private void setupHeaderLayout() {
        mHeaderLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_header, null);
        final ImageView image = ((ImageView) mHeaderLayout.findViewById(R.id.image));
        // Kept in a field so onResume and onPause can drive the animation of the current header.
        mWaveView = ((WaveView) mHeaderLayout.findViewById(R.id.wave));
        mWaveView.startMove();

        LiveHttpDao.getInstance().getLiveroomIndex(new HttpCallback<LiveroomIndexBean>() {
            @Override
            public void onSuccess(final LiveroomIndexBean result) {
                if (result == null) return;
                // Only the first entry of the ad list is used, for both the image and the tap
                // target, so that list must not be empty.
                x.image().bind(image, result.getLiveadvslist().get(0).getAdv_img(), MyApplication.sRoundImageOptions);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", result.getLiveadvslist().get(0).getAdv_url());
                        startActivity(intent);
                    }
                });

            }
        });

        mContent.addView(mHeaderLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field stays null until the first header is built, which covers a resume before any
        // refresh.
        if (mWaveView != null) mWaveView.startMove();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWaveView != null) mWaveView.stopMove();
    }

    /**
     * Builds the first section. Its title and "more" link come from the category, while its items
     * come from the livevideolist of a separate index request. "More" passes cid and title, which
     * LiveRoomListActivity reads in onCreate.
     */
    private void setupLiveLayout(final String title, final String id) {
        // Inflated without a parent; the view is attached to mContent at the end of this method.
        mLiveLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll, null);
        ((TextView) mLiveLayout.findViewById(R.id.title)).setText(title);
        ((TextView) mLiveLayout.findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveRoomListActivity.class);
                intent.putExtra("cid", id);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        final RecyclerView recyclerView = ((RecyclerView) mLiveLayout.findViewById(R.id.recyclerView));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state. Pull-to-refresh comes back once the
                // horizontal scroll stops and stays off while the list drags or settles, so a
                // sideways swipe does not start a vertical refresh.
                if (newState == 0) {
                    mPullRefreshLayout.setDisableRefresh(false);
                } else {
                    mPullRefreshLayout.setDisableRefresh(true);
                }
            }
        });
        // Each section sends its own request for the index data rather than sharing one response.
        LiveHttpDao.getInstance().getLiveroomIndex(new HttpCallback<LiveroomIndexBean>() {
            @Override
            public void onSuccess(LiveroomIndexBean bean) {
                if (bean == null) return;

                // Captured by the adapter; the item count, binds and clicks all read this list
                // directly.
                final List<LiveroomIndexBean.Bean> list = bean.getLivevideolist();
                recyclerView.setAdapter(new RecyclerView.Adapter<TVHolder>() {
                    @Override
                    public TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll_item, parent, false);
                        TVHolder holder = new TVHolder(view);
                        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                        // Half the screen width minus 15dp, so two items fit across. On a 1080px
                        // screen at density 3, dip2px(15) is 45, so the width is (1080 - 45) / 2 =
                        // 517. The height is 517 * 9 / 16 = 290 after integer division, a 16:9
                        // frame.
                        layoutParams.width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(15)) / 2;
                        layoutParams.height = layoutParams.width * 9 / 16;
                        holder.image.setLayoutParams(layoutParams);
                        // Resizes the shared options to the frame, so thumbnails load at the size
                        // they are shown.
                        sRoundImageOptions = new ImageOptions.Builder().setSize(layoutParams.width, layoutParams.height).setCrop(true).setRadius(DensityUtil.dip2px(5)).build();
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(final TVHolder holder, final int position) {
                        holder.name.setText(list.get(position).getTitle());
                        x.image().bind(holder.image, list.get(position).getTwo_img(), sRoundImageOptions);
                        holder.root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), LiveActivity.class);
                                // Reads the list at click time, using the position bound with this
                                // holder.
                                intent.putExtra("id", list.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }


                    @Override
                    public int getItemCount() {
                        return list.size();
                    }
                });
            }
        });

        // Added before the index response returns, so the section shows its title first and its
        // items later.
        mContent.addView(mLiveLayout);
    }

    /**
     * Builds the second section the same way as setupLiveLayout, but it shows the liveam810list of
     * the index response.
     */
    private void setupAmLayout(final String title, final String id) {
        mAmLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll, null);
        ((TextView) mAmLayout.findViewById(R.id.title)).setText(title);
        ((TextView) mAmLayout.findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveRoomListActivity.class);
                intent.putExtra("cid", id);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        final RecyclerView recyclerView = ((RecyclerView) mAmLayout.findViewById(R.id.recyclerView));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    mPullRefreshLayout.setDisableRefresh(false);
                } else {
                    mPullRefreshLayout.setDisableRefresh(true);
                }
            }
        });
        LiveHttpDao.getInstance().getLiveroomIndex(new HttpCallback<LiveroomIndexBean>() {
            @Override
            public void onSuccess(LiveroomIndexBean bean) {
                if (bean == null) return;

                // Only this getter differs from the other two sections.
                final List<LiveroomIndexBean.Bean> list = bean.getLiveam810list();
                recyclerView.setAdapter(new RecyclerView.Adapter<TVHolder>() {
                    @Override
                    public TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll_item, parent, false);
                        TVHolder holder = new TVHolder(view);
                        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                        layoutParams.width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(15)) / 2;
                        layoutParams.height = layoutParams.width * 9 / 16;
                        holder.image.setLayoutParams(layoutParams);
                        sRoundImageOptions = new ImageOptions.Builder().setSize(layoutParams.width, layoutParams.height).setCrop(true).setRadius(DensityUtil.dip2px(5)).build();
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(final TVHolder holder, final int position) {
                        holder.name.setText(list.get(position).getTitle());
                        x.image().bind(holder.image, list.get(position).getTwo_img(), sRoundImageOptions);
                        holder.root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), LiveActivity.class);
                                intent.putExtra("id", list.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }


                    @Override
                    public int getItemCount() {
                        return list.size();
                    }
                });
            }
        });

        mContent.addView(mAmLayout);
    }

    /**
     * Builds the third section the same way as setupLiveLayout, but it shows the livefm1024list of
     * the index response.
     */
    private void setupFmLayout(final String title, final String id) {
        mFmLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll, null);
        ((TextView) mFmLayout.findViewById(R.id.title)).setText(title);
        ((TextView) mFmLayout.findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveRoomListActivity.class);
                intent.putExtra("cid", id);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        final RecyclerView recyclerView = ((RecyclerView) mFmLayout.findViewById(R.id.recyclerView));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    mPullRefreshLayout.setDisableRefresh(false);
                } else {
                    mPullRefreshLayout.setDisableRefresh(true);
                }
            }
        });
        LiveHttpDao.getInstance().getLiveroomIndex(new HttpCallback<LiveroomIndexBean>() {
            @Override
            public void onSuccess(LiveroomIndexBean bean) {
                if (bean == null) return;

                // Only this getter differs from the other two sections.
                final List<LiveroomIndexBean.Bean> list = bean.getLivefm1024list();
                recyclerView.setAdapter(new RecyclerView.Adapter<TVHolder>() {
                    @Override
                    public TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll_item, parent, false);
                        TVHolder holder = new TVHolder(view);
                        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                        layoutParams.width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(15)) / 2;
                        layoutParams.height = layoutParams.width * 9 / 16;
                        holder.image.setLayoutParams(layoutParams);
                        sRoundImageOptions = new ImageOptions.Builder().setSize(layoutParams.width, layoutParams.height).setCrop(true).setRadius(DensityUtil.dip2px(5)).build();
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(final TVHolder holder, final int position) {
                        holder.name.setText(list.get(position).getTitle());
                        x.image().bind(holder.image, list.get(position).getTwo_img(), sRoundImageOptions);
                        holder.root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), LiveActivity.class);
                                intent.putExtra("id", list.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }


                    @Override
                    public int getItemCount() {
                        return list.size();
                    }
                });
            }
        });

        mContent.addView(mFmLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_liveroom;
    }


    /**
     * Item holder shared by the three section adapters here and by LiveRoomListActivity. Its
     * fields are filled by id injection from the item layout.
     */
    public static class TVHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.root)
        View root;
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.count)
        TextView count;

        public TVHolder(View view) {
            super(view);
            // Must run in the constructor, since every bind reads these fields at once.
            x.view().inject(this, view);
        }
    }
}
