/*
 * Builds a radio screen with pull-to-refresh. Each refresh clears the content column, fetches the
 * live-room categories and appends two horizontally scrolling rows, AM then FM, built from the
 * second and third entries of the reversed category list. Each row makes its own live-room index
 * request and shows its list two cards per item. Tapping a card opens LiveActivity with that
 * room's id, and the row's "more" button opens LiveRoomListActivity with the category id and
 * title. While either row is being scrolled sideways, pull-to-refresh is switched off; it is
 * switched back on when the row is idle.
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
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveroomCateBean;
import com.alvozo.client.net.http.bean.LiveroomIndexBean;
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

/**
 * 电台
 * 包含ＡＭ、ＦＭ两个横向列表
 */
public class LiveRoomFMFragment extends BaseFragment {

    /**
     * Vertical container that receives the AM and FM rows; it is emptied at the start of every
     * refresh.
     */
    @ViewInject(R.id.liveroom_content)
    LinearLayout mContent;

    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    private WaveView mWaveView;

    /**
     * Default card image options of 100 by 100 with a 5dp corner radius; each row adapter's
     * onCreateViewHolder replaces them with options sized to the computed card.
     */
    ImageOptions sRoundImageOptions = new ImageOptions.Builder()
            .setSize(100, 100)
            .setCrop(true)
            .setRadius(DensityUtil.dip2px(5)).build();

    private View mHeaderLayout;

    private View mAmLayout;

    private View mFmLayout;

    private View mLiveLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_liveroom;
    }

    @Override
    protected void onViewInited(View view) {
        // Injection must run before the refresh setup, because the lines that follow dereference
        // the injected mPullRefreshLayout and, inside the listener, mContent.
        x.view().inject(this, view);
        // Only pull-down refresh is used; the rows are not paged from the bottom.
        mPullRefreshLayout.setDisableLoadMore(true);
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(getActivity()));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Clearing first keeps repeated refreshes from stacking duplicate AM and FM rows
                // under the old ones.
                mContent.removeAllViews();
                LiveHttpDao.getInstance().getLiveroomCategory(new HttpCallback<LiveroomCateBean>() {
                    @Override
                    public void onSuccess(LiveroomCateBean liveListBean) {
                        if (liveListBean == null) return;

                        List<LiveroomCateBean.Bean> datas = liveListBean.getLivecategory();
                        // Reverses the returned list in place, so with categories [A, B, C, D] the
                        // list becomes [D, C, B, A].
                        Collections.reverse(datas);
                        // Only indexes 1 and 2 are used and index 0 is skipped, so in the example
                        // C becomes the AM row and B the FM row; the list must hold at least three
                        // entries for get(i) to succeed.
                        for (int i = 0; i < 3; i++){
                            switch (i){
                                case 1:
                                    setupAmLayout(datas.get(i).getTitle(), datas.get(i).getId());
                                    break;
                                case 2:
                                    setupFmLayout(datas.get(i).getTitle(), datas.get(i).getId());
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        // The header closes only once the category request has ended.
                        mPullRefreshLayout.refreshComplete(true);
                    }
                });
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {
            }
        });
        // Starts the first load programmatically, which runs onRefreshBegin just as a user pull
        // would.
        mPullRefreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWaveView != null) {
            mWaveView.startMove();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWaveView != null) {
            mWaveView.stopMove();
        }
    }

    /**
     * One RecyclerView item holds two cards side by side: the fields without a suffix are the left
     * card and the "1" fields are the right card.
     */
    static class TVHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;

        @ViewInject(R.id.status)
        TextView status;

        @ViewInject(R.id.count)
        TextView count;

        @ViewInject(R.id.image1)
        ImageView image1;

        @ViewInject(R.id.status1)
        TextView status1;

        @ViewInject(R.id.count1)
        TextView count1;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.name1)
        TextView name1;

        @ViewInject(R.id.root)
        View root;

        @ViewInject(R.id.root1)
        View root1;

        public TVHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from the item view, so the views exist before
            // onCreateViewHolder resizes them.
            x.view().inject(this, itemView);
        }
    }

    /***
     * 新建子布局
     * @param title  标题
     * @param id    全部按钮的id，传入跳转页面
     */
    private void setupAmLayout(final String title, final String id) {
        // Inflating with a null parent means the row root's own layout_ attributes are not
        // applied, and addView then gives it the container's default layout params.
        mAmLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_liveroom_scroll, null);
        ((TextView) mAmLayout.findViewById(R.id.title)).setText(title);
        ((TextView) mAmLayout.findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" button passes the category id as "cid" together with the row title,
                // so the list screen can load and label that category.
                Intent intent = new Intent(getActivity(), LiveRoomListActivity.class);
                intent.putExtra("cid", id);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        });
        // The list scrolls horizontally, and each item shows a pair of stations.
        final RecyclerView recyclerView = (RecyclerView) mAmLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Disabling refresh during any non-idle scroll state stops a sideways drag from being
        // taken as a pull-down; the idle state turns it back on.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    mPullRefreshLayout.setDisableRefresh(false);
                }else {
                    mPullRefreshLayout.setDisableRefresh(true);
                }
            }
        });
        // The AM row sends its own index request; its adapter is attached only when the response
        // arrives, so the row is shown empty until then.
        LiveHttpDao.getInstance().getLiveroomIndex(new HttpCallback<LiveroomIndexBean>() {
            @Override
            public void onSuccess(LiveroomIndexBean liveroomIndexBean) {
                if (liveroomIndexBean == null) return;

                // The AM row reads the AM list from the index response, and the FM row reads a
                // different list from the same response.
                final List<LiveroomIndexBean.Bean> list = liveroomIndexBean.getLiveam810list();

                recyclerView.setAdapter(new RecyclerView.Adapter<TVHolder>() {

                    @Override
                    public TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll_item2, parent, false);
                        TVHolder holder = new TVHolder(view);

                        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
                        // Two cards fit across the screen after 15dp of spacing: at 1080px wide
                        // and density 3 this is (1080 - 45) / 2 = 517px, with integer division
                        // dropping the half.
                        lp.width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(15)) / 2;
                        // The height keeps a 16:9 ratio, so the 517px example gives 517 * 9 / 16 =
                        // 290px.
                        lp.height = lp.width * 9 / 16;
                        holder.image.setLayoutParams(lp);
                        // Both cards receive the same LayoutParams object, so the left and right
                        // images always share one size.
                        holder.image1.setLayoutParams(lp);

                        // This replaces the fragment-wide field, keeping the corner radius.
                        // The AM and FM adapters both write and read this one field.
                        sRoundImageOptions = new ImageOptions.Builder()
                                .setSize(lp.width, lp.height)
                                .setCrop(true)
                                .setRadius(DensityUtil.dip2px(5))
                                .build();
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(TVHolder holder, final int position) {
                        // Item position p shows list entries 2p on the left and 2p + 1 on the
                        // right, so position 2 shows entries 4 and 5.
                        holder.name.setText(list.get(position * 2).getTitle());
                        x.image().bind(holder.image, list.get(position * 2).getTwo_img(), sRoundImageOptions);
                        holder.root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LiveActivity.class);
                                intent.putExtra("id", list.get(position * 2).getId());
                                startActivity(intent);
                            }
                        });

                        // Resetting the right card to invisible first stops a recycled holder from
                        // keeping a previous pair's right card. INVISIBLE, not GONE, keeps the
                        // left card at the same width and place.
                        holder.root1.setVisibility(View.INVISIBLE);
                        // The right card is filled only when entry 2p + 1 exists; with 5 entries,
                        // position 2 shows only entry 4.
                        if (position * 2 + 1 < list.size()) {
                            holder.root1.setVisibility(View.VISIBLE);
                            holder.name1.setText(list.get(position * 2 + 1).getTitle());
                            x.image().bind(holder.image1, list.get(position * 2 + 1).getTwo_img(), sRoundImageOptions);
                            holder.root1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), LiveActivity.class);
                                    intent.putExtra("id", list.get(position * 2 + 1).getId());
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public int getItemCount() {
                        // Rounds up so an odd count still gets its last single card: 5 entries
                        // give 3 items, 4 give 2, and 0 give none.
                        return (list.size() + 1) / 2;
                    }
                });
            }
        });
        // The row is added at once, before its index response arrives, so the AM row always comes
        // before the FM row in the container.
        mContent.addView(mAmLayout);
    }

    /**
     * Same construction as setupAmLayout with its own inflated row, scroll listener and index
     * request; only the list read from the response differs.
     */
    private void setupFmLayout(final String title, final String id) {
        mFmLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_liveroom_scroll, null);
        ((TextView) mFmLayout.findViewById(R.id.title)).setText(title);
        ((TextView) mFmLayout.findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LiveRoomListActivity.class);
                intent.putExtra("cid", id);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        });
        final RecyclerView recyclerView = (RecyclerView) mFmLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each row has its own listener, and either one can switch the shared refresh layout on or
        // off.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    mPullRefreshLayout.setDisableRefresh(false);
                }else {
                    mPullRefreshLayout.setDisableRefresh(true);
                }
            }
        });
        LiveHttpDao.getInstance().getLiveroomIndex(new HttpCallback<LiveroomIndexBean>() {
            @Override
            public void onSuccess(LiveroomIndexBean liveroomIndexBean) {
                if (liveroomIndexBean == null) return;

                // The FM row shows this list from its own copy of the index response.
                final List<LiveroomIndexBean.Bean> list = liveroomIndexBean.getLivefm1024list();

                recyclerView.setAdapter(new RecyclerView.Adapter<TVHolder>() {

                    @Override
                    public TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liveroom_scroll_item2, parent, false);
                        TVHolder holder = new TVHolder(view);

                        // The card size matches the AM row, so both rows have the same item width
                        // and height on one screen.
                        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
                        lp.width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(15)) / 2;
                        lp.height = lp.width * 9 / 16;
                        holder.image.setLayoutParams(lp);
                        holder.image1.setLayoutParams(lp);

                        // Same shared-field replacement as in the AM adapter; the last holder
                        // created in either row sets the options both rows then bind with.
                        sRoundImageOptions = new ImageOptions.Builder()
                                .setSize(lp.width, lp.height)
                                .setCrop(true)
                                .setRadius(DensityUtil.dip2px(5))
                                .build();
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(TVHolder holder, final int position) {
                        // Click listeners capture the final position at bind time and are set
                        // again on every bind, so a recycled holder opens the room it currently
                        // shows.
                        holder.name.setText(list.get(position * 2).getTitle());
                        x.image().bind(holder.image, list.get(position * 2).getTwo_img(), sRoundImageOptions);
                        holder.root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LiveActivity.class);
                                intent.putExtra("id", list.get(position * 2).getId());
                                startActivity(intent);
                            }
                        });

                        // The right card is hidden until the odd-count check proves entry 2p + 1
                        // exists.
                        holder.root1.setVisibility(View.INVISIBLE);
                        if (position * 2 + 1 < list.size()) {
                            holder.root1.setVisibility(View.VISIBLE);
                            holder.name1.setText(list.get(position * 2 + 1).getTitle());
                            x.image().bind(holder.image1, list.get(position * 2 + 1).getTwo_img(), sRoundImageOptions);
                            holder.root1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), LiveActivity.class);
                                    intent.putExtra("id", list.get(position * 2 + 1).getId());
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public int getItemCount() {
                        // Two stations per item, so the item count is half the list size rounded
                        // up.
                        return (list.size() + 1) / 2;
                    }
                });
            }
        });
        // The FM row is appended after the AM row, because the category callback calls
        // setupAmLayout before it calls this method.
        mContent.addView(mFmLayout);
    }
}
