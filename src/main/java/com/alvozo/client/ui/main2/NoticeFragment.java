/*
 * Shows a pull-to-refresh list of push-notification entries from JpushHttpDao, paged by item id. A
 * pull-down or refresh() asks for the first page with "0", while a pull-up passes the ar_id of the
 * last shown item so the server returns what follows it. mIsRefresh is set before each request and
 * tells the shared callback whether to replace or extend mDataList, which it then hands to
 * MainPagerListAdapter.
 */
package com.alvozo.client.ui.main2;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.JpushHttpDao;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.ui.adapter.MainPagerListAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class NoticeFragment extends BaseListFragment {

    /**
     * Stays empty here; passed to the adapter as its category id.
     */
    private String mCateId = "";
    private MainPagerListAdapter mAdapter;
    private List<MainPagerNewsBean> mDataList = new ArrayList<>();
    private boolean mIsRefresh;
    private JpushHttpDao mJpushHttpDao = JpushHttpDao.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mainpager_list;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);
        mIsRefresh = true;
        mJpushHttpDao.getjpushlist("0", mHttpCallback);

        mAdapter = new MainPagerListAdapter(getActivity(), mPullRefreshListView.getRefreshableView(), mDataList, mCateId);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the header with the current date and time in abbreviated form before the
                // reload starts.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                mIsRefresh = true;
                mJpushHttpDao.getjpushlist("0", mHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows there is no last id to page from, so a pull-up falls back to
                // reloading the first page; with 20 rows, the 20th row's ar_id becomes the cursor.
                if (mAdapter.getCount() > 0) {
                    mIsRefresh = false;
                    MainPagerNewsBean news = (MainPagerNewsBean) mAdapter.getItem(mAdapter.getCount() - 1);
                    mJpushHttpDao.getjpushlist(news.getAr_id(), mHttpCallback);
                } else {
                    mIsRefresh = true;
                    mJpushHttpDao.getjpushlist("0", mHttpCallback);
                }
            }
        });
        refresh();
    }

    @Override
    public void refresh() {
        mIsRefresh = true;
        mJpushHttpDao.getjpushlist("0", mHttpCallback);
    }

    private HttpCallback mHttpCallback = new HttpCallback<List<MainPagerNewsBean>>() {
        @Override
        public void onSuccess(List<MainPagerNewsBean> newsList) {
            if (newsList == null) {
                return;
            }
            if (mIsRefresh) {
                // A refresh swaps in the returned list object itself, so later pages are appended
                // into that same object.
                mDataList = newsList;
            } else {
                // A pull-up keeps the existing rows and adds the new page after them, so 20 rows
                // plus a 20-item page give 40.
                mDataList.addAll(newsList);
            }
            mAdapter.setData(mDataList);
        }

        public void onError(Throwable ex, boolean isOnCallback) {
            // Logs only when the exception carries a non-empty message.
            if (!TextUtils.isEmpty(ex.getMessage())) {
                LogUtil.e(ex.getMessage());
            }
        }

        public void onFinished() {
            // Ends the pull animation and closes the progress dialog once the request ends.
            mPullRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        }

        public void onCancelled(Callback.CancelledException cex) {
        }
    };
}
