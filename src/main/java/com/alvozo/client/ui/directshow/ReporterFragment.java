/*
 * Lists reporters in a pull-to-refresh list that reloads on pull-down and pages on pull-up, using
 * the same flag-and-shared-callback pattern as the shows list. Unlike that list, it has no row tap
 * handler and no broadcast receiver, and its only automatic load is in onResume. A reply with a
 * non-zero code is shown to the user as a toast.
 */
package com.alvozo.client.ui.directshow;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.ReporterBean;
import com.alvozo.client.net.directshow.bean.ReporterListBean;
import com.alvozo.client.ui.directshow.adapter.ReportListAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.InterruptTouchViewContainer;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReporterFragment extends BaseListFragment {


    @ViewInject(R.id.listContainer)
    InterruptTouchViewContainer mContainer;

    private ReportListAdapter mAdapter;

    /**
     * True makes the next reply replace the list, false makes it append; set before every request.
     */
    private boolean mIsRefresh;

    /**
     * The fab opens the screen for adding a reporter.
     */
    @Event(R.id.fab)
    private void onClick(View v) {
        Intent intent = new Intent(getActivity(), AddReporterActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reporter;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    @Override
    public void refresh() {
        mIsRefresh = true;
        mDao.getReporterList("0", mHttpCallback);
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);
        x.view().inject(this, view);
        ListView listView = mPullRefreshListView.getRefreshableView();
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // No request is made here; the first load comes from onResume, so the list stays empty
        // until the fragment resumes.
        mContainer.setListView(mPullRefreshListView.getRefreshableView());
    }

    private DirectShowHttpDao mDao = new DirectShowHttpDao();

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, for example after AddReporterActivity closes.
        refresh();
    }

    private HttpCallback<ReporterListBean> mHttpCallback = new HttpCallback<ReporterListBean>() {
        @Override
        public void onSuccess(ReporterListBean reporterListBean) {
            if (reporterListBean == null) return;
            // The server message is shown and the list is left unchanged.
            if (reporterListBean.getCode() != 0) {
                ToastUtil.showShort(getContext(), reporterListBean.getMessage());
                return;
            }
            if (mIsRefresh) {
                // The first refresh reply builds the adapter and listeners; the append branch
                // relies on that, since pull-up exists only after initList.
                if (mAdapter == null)
                    initList(reporterListBean.getData());
                else mAdapter.setData(reporterListBean.getData());
            } else mAdapter.addAll(reporterListBean.getData());
        }

        @Override
        public void onFinished() {
            mPullRefreshListView.onRefreshComplete();
        }
    };

    private void initList(final List<ReporterBean> list) {
        mAdapter = new ReportListAdapter(getContext(), list);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ZApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mIsRefresh = true;
                mDao.getReporterList("0", mHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows there is nothing to page from, so pull-up reloads from "0".
                if (mAdapter.getCount() == 0){
                    mIsRefresh = true;
                    mDao.getReporterList("0", mHttpCallback);
                }else {
                    // False makes the reply to this request be appended below the rows already
                    // shown.
                    mIsRefresh = false;
                    // Paging cursor: the hostid of the last reporter shown.
                    ReporterBean reporterBean = mAdapter.getItem(mAdapter.getCount() - 1);
                    mDao.getReporterList(reporterBean.getHostid(), mHttpCallback);
                }
            }
        });
    }
}
