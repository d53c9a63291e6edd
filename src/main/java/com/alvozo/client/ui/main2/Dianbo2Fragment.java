/*
 * Shows the video categories from VideoHttpDao.getVideoLanMu in a two-column grid inside a
 * pull-to-refresh layout, and opens DianboListActivity for the tapped category. One shared
 * callback handles every request. On success it replaces the whole list, and when the request
 * finishes it closes the refresh header or footer, reporting whether data arrived. The adapter
 * reads mRelativeList directly, so any change to that list must be followed by
 * notifyDataSetChanged.
 */
package com.alvozo.client.ui.main2;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.VideoLanMuBean;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main1.DianboListActivity;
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

public class Dianbo2Fragment extends BaseFragment {


    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    ImageOptions mRelativeImageOptions;
    private boolean mIsRefresh;
    /**
     * Starts empty, so getItemCount returns zero until the first response arrives.
     */
    private List<VideoLanMuBean.Data> mRelativeList = new ArrayList<>();
    @ViewInject(R.id.dianbo_content)
    LinearLayout mContent;
    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    private HttpCallback mHttpCallback = new HttpCallback<VideoLanMuBean>(){
        // Records whether the current request produced data. onFinished reads it and then resets
        // it, so each new request starts as not loaded.
        private boolean mLoaded;

        @Override
        public void onSuccess(VideoLanMuBean bean) {
            // A null body leaves both the current list and mLoaded untouched, so onFinished
            // reports this request as not loaded.
            if (bean == null) {
                return;
            }
            mRelativeList = bean.getData();

            mAdapter.notifyDataSetChanged();
            mLoaded = true;

        }

        @Override
        public void onFinished() {
            mProgressDialog.dismiss();
            // Passes false when no data arrived for this request. Resetting the flag afterwards
            // keeps one request's result from carrying into the next.
            mPullRefreshLayout.refreshComplete(mLoaded);
            mLoaded = false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dianbo;
    }

    @Override
    protected void onViewInited(View root) {
        x.view().inject(this, root);

        // The width works out to screen width minus 30dp, since the *2/2 leaves it unchanged. On a
        // 1080px screen at density 3 that is 1080 − 90 = 990px wide by 624px (208dp) high,
        // cropped, with 18px corners.
        mRelativeImageOptions = new ImageOptions.Builder().setSize((getResources().getDisplayMetrics().widthPixels
                - DensityUtil.dip2px(30)) * 2 / 2, DensityUtil.dip2px(208)).setCrop(true).setRadius(DensityUtil
                .dip2px(6)).build();

        mIsRefresh = true;
        // Starts the first load before the grid is wired up; the callback only notifies mAdapter,
        // which already exists as a field initializer.
        VideoHttpDao.getInstance().getVideoLanMu(mHttpCallback);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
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
                    VideoHttpDao.getInstance().getVideoLanMu(mHttpCallback);
                } else {
                    // Every branch issues the same request, which carries no page, so a pull-up
                    // reloads the full category list rather than a further page; only the value
                    // left in mIsRefresh differs between the branches.
                    if (mRelativeList.size() > 0) {
                        mIsRefresh = false;
                        VideoHttpDao.getInstance().getVideoLanMu(mHttpCallback);
                    } else {
                        mIsRefresh = true;
                        VideoHttpDao.getInstance().getVideoLanMu(mHttpCallback);
                    }

                }
                // The header or footer closes in the callback once the request finishes.

            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {
            }
        });
        // Called after the listener is set, so the refresh it starts is handled by onRefreshBegin
        // above.
        mPullRefreshLayout.autoRefresh();
    }

    RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<NewsDetailsGalleryActivity.RelativeHolder>() {

        @Override
        public NewsDetailsGalleryActivity.RelativeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dianbo2_item, parent, false);
            return new NewsDetailsGalleryActivity.RelativeHolder(view);
        }

        @Override

        public void onBindViewHolder(NewsDetailsGalleryActivity.RelativeHolder holder, int position) {
            // data is final, so the click listener created for this binding opens the category
            // bound here; rebinding the holder replaces the listener with one for the new row.
            final VideoLanMuBean.Data data = mRelativeList.get(position);
            holder.name.setText(data.getCate_name());
            x.image().bind(holder.image, data.getCate_pic(), mRelativeImageOptions);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), DianboListActivity.class);
                    // DianboListActivity receives the category id and name under the keys cate_id
                    // and cate_name.
                    intent.putExtra("cate_id", data.getCate_id());
                    intent.putExtra("cate_name", data.getCate_name());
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
