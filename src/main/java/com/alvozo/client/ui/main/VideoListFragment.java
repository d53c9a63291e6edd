/*
 * Shows one category's videos in a pull-to-refresh ListView backed by VideoListAdapter. Cached
 * VideoDbDao rows are shown first and a first-page request is sent. Pulling down reloads the first
 * page, and pulling up loads the page after the last shown item. The shared callback uses
 * mIsRefresh to decide whether to clear the category cache before inserting, then reloads the
 * adapter from the cache. stopVideo lets the parent page stop playback.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.VideoDbDao;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.adapter.VideoListAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.List;

import org.xutils.common.Callback;

public class VideoListFragment extends BaseListFragment {

    private VideoHttpDao mHttpDao;
    private String mCateId;
    private String mCateName;
    private HttpCallback mHttpCallback;

    /**
     * Set before each request: true replaces the category cache with the first page, false appends
     * the next page.
     */
    private boolean mIsRefresh;

    private VideoListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_videolist;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    public VideoListFragment() {
        mHttpDao = VideoHttpDao.getInstance();
        // Built in the constructor, before any views exist; its handlers use mPullRefreshListView
        // and mAdapter, which are only set up in onViewInited.
        mHttpCallback = new HttpCallback<List<VideoBean>>() {
            @Override
            public void onSuccess(List<VideoBean> items) {
                if (items == null) {
                    return;
                }

                // Ends the pull indicator on success; the cancel, error and finish handlers below
                // do the same, so it also stops on those paths.
                mPullRefreshListView.onRefreshComplete();
                if (mIsRefresh)
                    VideoDbDao.getInstance().delete(mCateId);

                // On load-more, if no rows were inserted, the adapter keeps what it shows.
                if (VideoDbDao.getInstance().insert(items, mCateId) <= 0 && !mIsRefresh)
                    return;

                // The adapter is reloaded from the cache instead of appended to, so it matches the
                // stored rows; after a refresh that returned an empty list, the adapter becomes
                // empty.
                List<VideoBean> gotItems = VideoDbDao.getInstance().queryAll(mCateId);
                mAdapter.setData(gotItems);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFinished() {
                mPullRefreshListView.onRefreshComplete();
                mProgressDialog.dismiss();
            }
        };
    }

    @Override
    protected void onViewInited(View view) {
        // Base setup runs first; the rest of this method uses mPullRefreshListView.
        super.onViewInited(view);

        Bundle bundle = getArguments();
        mCateId = bundle.getString("cate_id");
        mCateName = bundle.getString("cate_name");
        // Read before the request so cached rows fill the list at once.
        List<VideoBean> gotItems = VideoDbDao.getInstance().queryAll(mCateId);

        mIsRefresh = true;
        mHttpDao.getList(mCateId, "0", mHttpCallback);

        mAdapter = new VideoListAdapter(getActivity(), mPullRefreshListView.getRefreshableView(), gotItems);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current date and time, in abbreviated form, as the last-updated label.
                String label = DateUtils.formatDateTime(
                        MyApplication.getAppContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                mIsRefresh = true;
                mHttpDao.getList(mCateId, "0", mHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // With rows shown, the last row's id is the cursor for the next page; an empty
                // list has no cursor, so a load-more falls back to a first-page refresh.
                if (mAdapter.getCount() > 0) {
                    mIsRefresh = false;
                    VideoBean item = (VideoBean) mAdapter.getItem(mAdapter.getCount() - 1);
                    mHttpDao.getList(mCateId, item.getAr_id(), mHttpCallback);
                } else {
                    mIsRefresh = true;
                    mHttpDao.getList(mCateId, "0", mHttpCallback);
                }
            }
        });
    }

    @Override
    public void refresh() {
        mIsRefresh = true;
        mHttpDao.getList(mCateId, "0", mHttpCallback);
    }

    public void stopVideo(){
        // mAdapter exists only after onViewInited, and the parent can call this on pages whose
        // view has not been built yet.
        if(mAdapter != null){
            mAdapter.stopVideo();
        }
    }
}
