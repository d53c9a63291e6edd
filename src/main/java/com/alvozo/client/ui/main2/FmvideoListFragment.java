/*
 * Shows one category's live rooms as a paged two-column grid and opens LiveActivity for a tapped
 * room. The category id comes from the fmvideo_cate_id argument. refreshData requests page mPage
 * for that id, and the response either replaces the list (page 1) or is appended to it. A
 * pull-down resets to page 1, while a pull-up asks for the page after mPage. mPage tracks the last
 * page actually received, and onSuccess uses it to drop responses for pages already shown.
 */
package com.alvozo.client.ui.main2;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveroomListBean;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FmvideoListFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private String mCid;
    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    private int mPage = 1;

    ImageOptions mRelativeImageOptions;
    private boolean mIsRefresh;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fmvideo_list;
    }

    @Override
    protected void onViewInited(View root) {
        x.view().inject(this, root);
        // The argument must exist and hold a String. A fragment created without arguments has a
        // null bundle, and any other value type fails the cast.
        mCid = (String) getArguments().get("fmvideo_cate_id");

        refreshData(mCid);
        mIsRefresh = true;
        // One grid column: half the screen width after 20dp is taken off. For example, (1080 − 60)
        // / 2 = 510px on a 1080px screen at density 3.
        int w = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(20)) / 2;
        mRelativeImageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setSize(w, w * 0).setCrop
                (true).build();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(remAdapter);
        mRecyclerView.setPadding(0, 0, DensityUtil.dip2px(10), 0);

        // you can use 'setXXX(boolean hasXXX)' method to handle the features.
        mPullRefreshLayout.setDisableLoadMore(false);
        mPullRefreshLayout.setFooterView(new ClassicFooter(getActivity()));

        mPullRefreshLayout.setHeaderView(new ClassicHeader(getActivity()));


        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefreshBegin(boolean isRefresh) {
                mIsRefresh = isRefresh;
                if (mIsRefresh) {
                    mPage = 1;
                    refreshData(mCid);
                } else {
                    // A pull-up requests the next page, and mPage advances only when that page arrives.
                    mPage++;
                    refreshData(mCid);
                    // The page string is built when refreshData is called, so the request still
                    // asks for mPage + 1 even though mPage is restored right after. onSuccess then
                    // stores the page that actually came back.
                    mPage--;
                }
                // Closes the header or footer right after the request is sent, without waiting for
                // the response.
                mPullRefreshLayout.refreshComplete(true);

            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {
            }
        });
        mPullRefreshLayout.autoRefresh();

    }

    @Override
    public void refresh() {
        // Only clears the flag; no request is made here.
        mIsRefresh = false;
    }

    private List<LiveroomListBean.Bean> mList = new ArrayList<>();

    public void refreshData(String cid) {
        LiveHttpDao.getInstance().getLiveroomList(cid, "" + mPage, new HttpCallback<LiveroomListBean>() {
            @Override
            public void onSuccess(LiveroomListBean bean) {
                if (bean == null) {
                    return;
                }
                // A page beyond the last available one is ignored, so loading more stops adding
                // items after the final page.
                if (bean.getPage() > bean.getAllpage()) {
                    return;
                }
                // Page 1 replaces the whole list, so a pull-down drops anything appended earlier.
                if (bean.getPage() == 1) {
                    mList = bean.getList();
                    remAdapter.notifyDataSetChanged();
                } else {
                    // Later pages are appended only if they are newer than the last page received.
                    // Example: with mPage at 2, a pull-up requests page 3; when page 3 arrives, 3
                    // > 2, so its items are appended and mPage becomes 3. A repeated page 2 would
                    // be dropped.
                    if (bean.getPage() <= mPage) {
                        return;
                    }
                    mList.addAll(bean.getList());
                }
                mPage = bean.getPage();

                remAdapter.notifyDataSetChanged();
            }

        });
    }

    RecyclerView.Adapter remAdapter = new RecyclerView.Adapter<FmvideoListFragment.FmvideoListFragmentHolder>() {

        @Override
        public FmvideoListFragment.FmvideoListFragmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout
                    .activity_news_details_gallery_relative_item, parent, false);
            return new FmvideoListFragment.FmvideoListFragmentHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull FmvideoListFragment.FmvideoListFragmentHolder holder, int position) {
            final LiveroomListBean.Bean bean = mList.get(position);
            x.image().bind(holder.image, bean.getTwo_img(), mRelativeImageOptions);
            holder.name.setText(bean.getTitle());
            // Both the image and the title open the room; the root view gets no listener.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setonclick(bean);
                }
            });
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setonclick(bean);
                }
            });

        }

        public void setonclick(LiveroomListBean.Bean bean) {
            Intent intent = new Intent(getContext(), LiveActivity.class);
            // LiveActivity receives the room's id under the key id.
            intent.putExtra("id", bean.getId());
            startActivity(intent);
        }


        @Override
        public int getItemCount() {
            return mList.size();
        }
    };

    /**
     * Non-static, so each holder keeps a reference to its fragment. Its three fields are filled by
     * xUtils view injection from the item layout.
     */
    public class FmvideoListFragmentHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.image)
        public ImageView image;
        @ViewInject(R.id.name)
        public TextView name;
        @ViewInject(R.id.root)
        public View root;

        public FmvideoListFragmentHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
