/*
 * Shows a two-column grid of live rooms loaded page by page, plus a preview block and an ad image,
 * all reloaded through one pull-to-refresh layout. onViewInited injects the views, wires the grid
 * to the inline adapter and starts an automatic refresh. Each refresh or load-more callback
 * requests one page of rooms and, alongside it, the preview and ad data. mList is shared state:
 * the page callback replaces or extends it, and the adapter reads it for counts, bindings and
 * click targets. mPage tracks the last requested page; pull-down resets it to 1 and load-more
 * increments it.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveroomListBean;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GuangshiyunFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;
    @ViewInject(R.id.wave)
    private WaveView mWaveView;
    @ViewInject(R.id.image)
    private ImageView mImage;
    @ViewInject(R.id.title_bar)
    protected View mTitleBar;
    @ViewInject(R.id.yugao_count)
    TextView mYugaoCount;
    @ViewInject(R.id.yugao_title)
    TextView mYugaoTitle;
    @ViewInject(R.id.yugao_time)
    TextView mYugaoTime;
    @ViewInject(R.id.yugao_layout)
    View mYugaoLayout;
    /**
     * Read in onViewInited, so it must be set to false before the view is created for the
     * fragment's title bar to be hidden.
     */
    public boolean mShowTitleBar = true;
    /**
     * Page number sent with the next room-list request, starting at 1.
     */
    private int mPage = 1;

    /**
     * Rooms the adapter renders; a first-page response replaces this reference, and later pages
     * are appended to it.
     */
    private List<LiveroomListBean.Bean> mList = new ArrayList<>();
    /**
     * Starting options, used only until the first view holder is created and replaces them with
     * options sized to the computed cell.
     */
    ImageOptions sRoundImageOptions = new ImageOptions.Builder()
            .setSize(100, 100)//图片大小
            .setCrop(true)//如果ImageView的大小不是定义为wrap_content, 不要crop.
            .setRadius(DensityUtil.dip2px(5))
            .build();
    /**
     * Adapter over mList that reuses LiveRoomFragment's holder type and item layout.
     */
    RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<LiveRoomFragment.TVHolder>() {
        @Override
        public LiveRoomFragment.TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll_item, parent, false);
            LiveRoomFragment.TVHolder holder = new LiveRoomFragment.TVHolder(view);

            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();

            // Each cell takes half the screen width after a 15dp allowance and has a 16:9 height.
            // On a 1080px screen where 15dp is 45px, the width is (1080 - 45) / 2 = 517 and the
            // height is 517 * 9 / 16 = 290 after integer division.
            lp.width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(15)) / 2;
            lp.height = lp.width * 9 / 16;
            holder.image.setLayoutParams(lp);
            // Rebuilds the shared image options at the cell size, so later binds load images
            // cropped to that size with 5dp rounded corners.
            sRoundImageOptions = new ImageOptions.Builder()
                    .setSize(lp.width, lp.height)
                    .setCrop(true)
                    .setRadius(DensityUtil.dip2px(5))
                    .build();
            return holder;
        }

        @Override
        public void onBindViewHolder(LiveRoomFragment.TVHolder holder, final int position) {
            holder.name.setText(mList.get(position).getTitle());
            // Loads the room's two_img field into the cell using the cell-sized options.
            x.image().bind(holder.image, mList.get(position).getTwo_img(), sRoundImageOptions);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LiveActivity.class);

                    // Opens the live screen with the room id of the clicked position.
                    intent.putExtra("id", mList.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    };

    /**
     * Bound to the back button by xUtils during injection; it finishes the hosting activity.
     */
    @Event({R.id.back})
    private void onClick(View v) {
        if (v.getId() == R.id.back) {
            getActivity().finish();
        }
    }

    @Override
    protected void onViewInited(View rootView) {
        // Must run first, because the annotated view fields stay null until injection fills them.
        x.view().inject(this, rootView);

        if (!mShowTitleBar) {
            mTitleBar.setVisibility(View.GONE);
        }

        mWaveView.startMove();
        // Two columns, matching the half-width cell size computed in the adapter.
        GridLayoutManager grid = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(grid);
        mRecyclerView.setAdapter(mAdapter);

        // Enables pulling up to load more, which reaches onRefreshBegin with isRefresh set to
        // false.
        mPullRefreshLayout.setDisableLoadMore(false);

        mPullRefreshLayout.setFooterView(new ClassicFooter<>(getActivity()));
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(getActivity()));

        // add a listener for refresh action
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Pull-down resets to page 1 and empties the grid at once, so old rooms do not
                // stay on screen while the request runs. Load-more only moves on to the next page.
                if (isRefresh) {
                    mPage = 1;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPage++;
                }
                //refresh data here
                LiveHttpDao.getInstance().getLiveroomList("6", mPage + "", new HttpCallback<LiveroomListBean>() {
                    @Override
                    public void onSuccess(LiveroomListBean liveroomListBean) {
                        // A null response leaves both the list and the grid unchanged.
                        if (liveroomListBean == null) {
                            return;
                        }

                        // A page past allpage is ignored, so loading beyond the last page adds
                        // nothing. For example, page 4 with allpage 3 returns here.
                        if (liveroomListBean.getPage() > liveroomListBean.getAllpage()) {
                            return;
                        }

                        // Page 1 replaces mList with the response's own list object rather than
                        // copying it, and later pages append to that object.
                        if (liveroomListBean.getPage() == 1) {
                            mList = liveroomListBean.getList();
                        } else {
                            mList.addAll(liveroomListBean.getList());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinished() {
                        // Stops the header or footer indicator for this request.
                        mPullRefreshLayout.refreshComplete(true);
                    }
                });
                // Requested on every refresh and on every load-more, independently of the room
                // page.
                LiveHttpDao.getInstance().getYuGao(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }

                        // The ad is parsed in its own try block, so a missing or malformed ad
                        // field leaves the image as it was and does not affect the preview below.
                        try{
                            JSONObject ad = jsonObject.getJSONObject("ad");

                            String imageUrl = ad.getString("adv_img");
                            // The image click passes adv_id, not adv_url, to the live screen as
                            // the room id.
                            final String url = ad.getString("adv_id");
                            String adv_url = ad.getString("adv_url");
                            x.image().bind(mImage, imageUrl, MyApplication.sImageOptions);
                            mImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), LiveActivity.class);

                                    intent.putExtra("id", url);
                                    startActivity(intent);
                                }
                            });
                        } catch(Exception e){
                        }

                        // Any failure here, such as a missing number or live object, hides the
                        // whole preview layout. The count may already have been set when a later
                        // field fails.
                        try{
                            String number = jsonObject.getString("number");
                            mYugaoCount.setText(number);

                            JSONObject live = jsonObject.getJSONObject("live");
                            final String id = live.getString("id");
                            String title = live.getString("title");
                            long start_time = live.getLong("start_time");
                            mYugaoTitle.setText(title);
                            SimpleDateFormat sdf =new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // start_time is in seconds, so it is scaled to milliseconds for Date;
                            // for example, 1,000 becomes 1,000,000.
                            mYugaoTime.setText(sdf.format(new Date(start_time * 1000)));

                            // Tapping the preview title opens the live screen for the previewed
                            // room's id.
                            mYugaoTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), LiveActivity.class);

                                    intent.putExtra("id", id);
                                    startActivity(intent);
                                }
                            });
                        } catch(Exception e){
                            mYugaoLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {
            }
        });
        // Starts the first load by running onRefreshBegin as a refresh.
        mPullRefreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guangshiyun;
    }
}
