/*
 * Shows one category's videos in a two-column grid, loaded page by page from VideoHttpDao.getList.
 * A refresh requests with "0" and replaces mRelativeList; a load-more passes the ar_id of the last
 * item held and appends the response. Every request goes through callbackFor, which sets
 * mIsRefresh to that request's kind just before the shared mHttpCallback merges the list and
 * notifies mAdapter. Arguments carrying cate_id and cate_name must be set before onViewInited
 * runs.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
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

public class DianboListFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dianbolist;
    }

    /**
     * Taken from the arguments; sent with every page request and forwarded to the detail screen.
     */
    private String mCateId;

    private String mCateName;

    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Same width and height as the tiles in DianboFragment, with a 5dp corner radius.
     */
    ImageOptions mRelativeImageOptions;

    @Override
    protected void onViewInited(View view) {
        x.view().inject(this, view);

        mRelativeImageOptions = new ImageOptions.Builder()
                .setSize((getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(30)) * 2 / 2, DensityUtil.dip2px(180))
                .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                .setRadius(DensityUtil.dip2px(5))
                .build();

        // Read without a null check, so the fragment must be created with arguments, as
        // DianboListActivity does.
        Bundle bundle = getArguments();
        mCateId = bundle.getString("cate_id");
        mCateName = bundle.getString("cate_name");
        mIsRefresh = true;
        // The first page is requested directly, before the refresh listener below is installed.
        mHttpDao.getList(mCateId, "0", callbackFor(true));

        // Two columns per row; the 10dp right padding is added only on the right edge.
        GridLayoutManager  manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPadding(0, 0, DensityUtil.dip2px(10), 0);
        // Load-more is on here, unlike DianboFragment, because this list is paged.
        mPullRefreshLayout.setDisableLoadMore(false);
        mPullRefreshLayout.setFooterView(new ClassicFooter(getActivity()));
        mPullRefreshLayout.setHeaderView(new ClassicHeader(getActivity()));
        mPullRefreshLayout. setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean b) {
                // The code treats b true as a pull-down refresh and false as a load-more.
                mIsRefresh = b;
                if (b) {
                    mHttpDao.getList(mCateId, "0", callbackFor(true));
                } else {
                    // Paging is keyed on the last item held: with 20 items, the 20th item's ar_id
                    // is sent; with none there is no key, so it falls back to a full refresh from
                    // "0".
                    if (mRelativeList.size() > 0) {
                        mIsRefresh = false;
                        mHttpDao.getList(mCateId, mRelativeList.get(mRelativeList.size() - 1).getAr_id(), callbackFor(false));
                    } else {
                        mIsRefresh = true;
                        mHttpDao.getList(mCateId, "0", callbackFor(true));
                    }
                }
                // The indicator is ended right after the request is sent, not when the response
                // arrives.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean b) {

            }
        });
        mPullRefreshLayout.autoRefresh();
    }

    /**
     * Decides whether the next response replaces or appends. Each request's callback sets it to
     * its own kind before the shared callback reads it.
     */
    private boolean mIsRefresh;

    private VideoHttpDao mHttpDao = VideoHttpDao.getInstance();

    /**
     * After a refresh this field holds the very list object the response delivered, so later
     * appends go into that object.
     */
    private List<VideoBean> mRelativeList = new ArrayList<VideoBean>();

    /**
     * Shared merge step; it relies on mIsRefresh having just been set by the wrapping callback
     * from callbackFor.
     */
    private HttpCallback mHttpCallback = new HttpCallback<List<VideoBean>>() {
        @Override
        public void onSuccess(List<VideoBean> list) {
            // A null response leaves the list and the adapter as they were.
            if (list == null) return;
            if (mIsRefresh) {
                mRelativeList = list;
            } else {
                mRelativeList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFinished() {
            mProgressDialog.dismiss();
        }
    };

    /**
     * Binding the kind to each request means a response is merged with the kind of the request
     * that produced it, not whatever the most recent request left in mIsRefresh.
     */
    private HttpCallback callbackFor(final boolean isRefresh) {
        return new HttpCallback<List<VideoBean>>() {
            @Override
            public void onSuccess(List<VideoBean> list) {
                mIsRefresh = isRefresh;
                mHttpCallback.onSuccess(list);
            }

            @Override
            public void onFinished() {
                mHttpCallback.onFinished();
            }
        };
    }

    /**
     * Reuses NewsDetailsGalleryActivity's holder and item layout, filled from mRelativeList.
     */
    RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<NewsDetailsGalleryActivity.RelativeHolder>() {
        @Override
        public NewsDetailsGalleryActivity.RelativeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_news_details_gallery_relative_item, parent, false);
            return new NewsDetailsGalleryActivity.RelativeHolder(view);
        }

        @Override
        public void onBindViewHolder(NewsDetailsGalleryActivity.RelativeHolder holder, final int position) {
            holder.name.setText(mRelativeList.get(position).getAr_title());
            x.image().bind(holder.image, mRelativeList.get(position).getAr_pic(), mRelativeImageOptions);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                    // The position is captured at bind time, so the click reads whatever item sits
                    // at that index in mRelativeList when it is tapped.
                    intent.putExtra("id", mRelativeList.get(position).getAr_id());
                    intent.putExtra("type", mRelativeList.get(position).getAr_type());
                    intent.putExtra("title", mRelativeList.get(position).getAr_title());
                    intent.putExtra("cate_id", mCateId);
                    intent.putExtra("userpic", mRelativeList.get(position).getAr_userpic());
                    intent.putExtra("ly", mRelativeList.get(position).getAr_ly());
                    intent.putExtra("pic", mRelativeList.get(position).getAr_pic());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRelativeList.size();
        }
    };
}
