/*
 * Base fragment for pull-to-refresh list screens. onCreateView creates a progress dialog before
 * BaseFragment builds the view, and onViewInited finds the list by the subclass's id, enables
 * pulling from both ends and sets a centred "暂无数据" empty view. setRefresh shows the refreshing
 * indicator and calls refresh() once the list exists.
 */
package com.alvozo.client.ui.main.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.z.ui.common.BaseFragment;

/**
 * 列表基类
 */
public abstract class BaseListFragment extends BaseFragment {

    protected PullToRefreshListView mPullRefreshListView; // 下拉刷新加载的ListView

    protected ProgressDialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mProgressDialog = new ProgressDialog(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onViewInited(View root) {
        mPullRefreshListView = (PullToRefreshListView) root.findViewById(getPullToRefreshListId());
        // BOTH turns on pull-down refresh and pull-up loading on the same list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        // Stops the inner ListView's overscroll effect so that it does not clash with the pull
        // gesture.
        mPullRefreshListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        TextView emptyView = new TextView(getContext());
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);

        mPullRefreshListView.setEmptyView(emptyView);
    }

    @Override
    public void setRefresh() {
        // Before onViewInited has run the list is null, so a refresh request then does nothing,
        // including the call to refresh().
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing();
            refresh();
        }
    }

    /**
     * Id of the PullToRefreshListView inside the root view; onViewInited casts the found view to
     * that type.
     */
    protected abstract int getPullToRefreshListId();
}
