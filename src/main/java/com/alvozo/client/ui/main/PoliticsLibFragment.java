/*
 * Loads the entry list into the pull-to-refresh list supplied by BaseListFragment, first from the
 * PoliticsLibDbDao cache and then from the network. Every request here asks for cursor "0" with
 * mIsRefresh true, so each response replaces the whole cached table, whether it comes from
 * start-up, pull-down, pull-up or refresh(). The callback then reloads the adapter from the
 * database, so the list shows what is stored there.
 */
package com.alvozo.client.ui.main;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.PoliticsLibDbDao;
import com.alvozo.client.net.dao.PoliticsLibHttpDao;
import com.alvozo.client.net.http.bean.PoliticsLibBean;
import com.alvozo.client.ui.adapter.PoliticsLibAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.List;

import org.xutils.common.Callback;

@SuppressWarnings({"rawtypes","unchecked","SpellCheckingInspection"})
public class PoliticsLibFragment extends BaseListFragment {
    /*
    * 网络请求支持类
    * */
    private PoliticsLibHttpDao mHttpDao = PoliticsLibHttpDao.getInstance();
    /*
    * Adapter
    * */
    private PoliticsLibAdapter mAdapter;
    /*
    * Attrs
    * */
    private boolean mIsRefresh;


    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);
        // 初始化Adapter并绑定到部件上
        List<PoliticsLibBean> list = PoliticsLibDbDao.getInstance().queryAll();
        mAdapter = new PoliticsLibAdapter(getActivity(), list);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        // 联网查询最新数据
        mIsRefresh = true;
        // setRefreshing(false) puts the list into its refreshing state without scrolling to the
        // header, so the indicator shows during this first request until a callback completes it.
        mPullRefreshListView.setRefreshing(false);
        mHttpDao.getPoliticsLibList("0", mHttpCallback);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                mIsRefresh = true;
                mHttpDao.getPoliticsLibList("0", mHttpCallback);
            }

            // There is no paging on this list: pull-up runs the same full reload as pull-down,
            // only without updating the last-updated label.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                mIsRefresh = true;
                mHttpDao.getPoliticsLibList("0", mHttpCallback);
            }
        });
    }

    // Runs the same full reload without any gesture and without changing the label.
    @Override
    public void refresh() {
        mIsRefresh = true;
        mHttpDao.getPoliticsLibList("0", mHttpCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politicslib;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    private HttpCallback mHttpCallback = new HttpCallback<List<PoliticsLibBean>>() {
        @Override
        public void onSuccess(List<PoliticsLibBean> result) {
            // A null result changes nothing; the spinner is still stopped in onFinished.
            if (result != null) {
                // 联网请求成功, 停止刷新动画
                mPullRefreshListView.onRefreshComplete();
                // Unlike the details screen, which deletes only one id's rows, a refresh wipes the
                // whole table. Because mIsRefresh is always true, the list is always reloaded
                // after a non-null result, so an empty response empties it.
                if (mIsRefresh) {
                    // 如果是刷新请求, 则清空数据库
                    PoliticsLibDbDao.getInstance().deleteAll();
                }
                // 保存到数据库
                if (PoliticsLibDbDao.getInstance().insert(result) > 0 || mIsRefresh) {
                    // 数据库已成功保存最新数据
                    // 从数据库获取最新数据
                    List<PoliticsLibBean> list = PoliticsLibDbDao.getInstance().queryAll();
                    // 显示最新数据
                    mAdapter.setData(list);
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onFinished() {
            // onFinished stops the spinner and dismisses the inherited progress dialog after every
            // request, whatever its outcome.
            mPullRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        }
    };
}
