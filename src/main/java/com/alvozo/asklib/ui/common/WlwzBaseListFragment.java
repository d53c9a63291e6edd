/*
 * Base class for refreshable list fragments. It creates a progress dialog before the view is
 * built. Once the base class reports the view ready, it finds the SmoothRefreshLayout by the id
 * the subclass supplies, then turns on load-more and attaches a classic header and footer.
 * setRefresh triggers refresh() only after that layout has been found.
 */
package com.alvozo.asklib.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvozo.z.ui.common.BaseFragment;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public abstract class WlwzBaseListFragment extends BaseFragment {

    protected SmoothRefreshLayout mPullRefreshListView;
    protected ProgressDialog mProgressDialog;
    /**
     * Returns the id of the SmoothRefreshLayout inside the subclass's view.
     */
    protected abstract int getPullToRefreshListId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mProgressDialog = new ProgressDialog(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onViewInited(View view) {
        mPullRefreshListView = (SmoothRefreshLayout) view.findViewById(getPullToRefreshListId());
        mPullRefreshListView.setDisableLoadMore(false);
        mPullRefreshListView.setHeaderView(new ClassicHeader<>(getActivity()));
        mPullRefreshListView.setFooterView(new ClassicFooter<>(getActivity()));
    }
    
    @Override
    public void setRefresh() {
        // The field stays null until onViewInited runs, so a refresh requested before then is
        // skipped.
        if (mPullRefreshListView != null) {
            refresh();
        }
    }
}
