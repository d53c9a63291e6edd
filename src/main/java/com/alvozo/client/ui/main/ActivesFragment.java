/*
 * Shows a pull-to-refresh list of activities loaded through ActivesHttpDao, and opens a web page
 * when one is tapped. onViewInited builds an empty adapter, wires the pull and click listeners,
 * then calls refresh. Every request, whether from refresh or a pull in either direction, asks for
 * page 0 with mIsRefresh set. The shared mHttpCallback then replaces the adapter's rows and stores
 * the response in mActiveList. Clicks read mActiveList for the base URL, so they use whatever the
 * latest successful response carried.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.net.actives.ActivesHttpDao;
import com.alvozo.client.net.http.bean.ActiveBean;
import com.alvozo.client.net.http.bean.ActiveListBean;
import com.alvozo.client.ui.adapter.ActivesAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivesFragment extends BaseListFragment {

    /**
     * Shared DAO instance; every request in this fragment goes through it with mHttpCallback.
     */
    private ActivesHttpDao mDao = ActivesHttpDao.getInstance();
    private ActivesAdapter mAdapter;
    /**
     * Holds the latest successful response; it starts as an empty bean so the click handler has an
     * object to read before the first load.
     */
    private ActiveListBean mActiveList;
    /**
     * Tells mHttpCallback whether to replace the adapter's rows (true) or append to them (false);
     * it is set just before each request.
     */
    private boolean mIsRefresh;

    @Override
    public void refresh() {
        mIsRefresh = true;
        // Page 0 is the only page this fragment requests.
        mDao.getActiviesList(0, mHttpCallback);
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);

        mActiveList = new ActiveListBean();
        mActiveList.setList(new ArrayList<ActiveBean>());

        // The adapter starts empty and is filled by the first response from the refresh call
        // below.
        initList(new ArrayList<ActiveBean>());
        refresh();
    }

    private void initList(List<ActiveBean> list) {
        mAdapter = new ActivesAdapter(getContext(), list);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull indicator with the current date and time in abbreviated form
                // before the reload starts.
                String label = DateUtils.formatDateTime(ZApplication.getAppContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                mIsRefresh = true;
                mDao.getActiviesList(0, mHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both branches reload page 0 and replace the rows, so pulling up refreshes the
                // list rather than appending more.
                if (mAdapter.getCount() == 0) {
                    // 列表为空
                    mIsRefresh = true;
                    mDao.getActiviesList(0, mHttpCallback);
                } else {
                    mIsRefresh = true;
                    mDao.getActiviesList(0, mHttpCallback);
                }
            }
        });

        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView counts header views in position, so they are subtracted to get the
                // adapter index; with one header, a tap at position 1 reads item 0.
                final int adjustPosition = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
                ActiveBean item = mAdapter.getItem(adjustPosition);
                // Type "1" opens an in-app activity page built from the list's base URL plus the
                // item's aid; type "2" opens the item's external link; any other type does
                // nothing.
                if (item.getType().equals("1")) {
                    Intent intent = new Intent(getContext(), ActiveWebViewActivity.class);
                    intent.putExtra("title", item.getAname());
                    intent.putExtra("url", mActiveList.getUrl() + item.getAid());
                    intent.putExtra("aid", item.getAid());
                    startActivity(intent);
                } else if (item.getType().equals("2")) {
                    String url = item.getExternal_link();
                    // Links containing "apptp" need a signed-in user; without an account the user
                    // is sent to log in and no page opens.
                    if (url.contains("apptp")) {
                        if (AccountUtils.getAccount() == null) {
                            ToastUtil.showShort(getContext(), "请先登录!");
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            return;
                        }
                        String userId = AccountUtils.getAccount().getPtuid();
                        // The user id joined with a fixed suffix goes through Utils.toMD5, and the
                        // id and the result are appended as the userid and renzheng parameters;
                        // both start with &, so the link is expected to already carry a query
                        // string.
                        String sources = userId + "YOUR_SIGN_SALT";
                        String sign = Utils.toMD5(sources);
                        url += "&userid=" + userId + "&renzheng=" + sign;
                    }
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title", item.getAname());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_actives;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    /**
     * Shared by every request: a null body is ignored, a code other than 200 only shows the server
     * message, and otherwise the response replaces mActiveList and the rows.
     */
    private HttpCallback<ActiveListBean> mHttpCallback = new HttpCallback<ActiveListBean>() {
        @Override
        public void onSuccess(ActiveListBean bean) {
            if (bean == null) {
                return;
            }

            if (bean.getCode() != 200) {
                ToastUtil.showShort(getContext(), bean.getMessage());
                return;
            }

            mActiveList = bean;
            if (mIsRefresh) {
                mAdapter.setData(mActiveList.getList());
            } else {
                mAdapter.addAll(mActiveList.getList());
            }
        }

        @Override
        public void onFinished() {
            // Stops the pull indicator; onSuccess never does this itself.
            mPullRefreshListView.onRefreshComplete();
        }
    };
}
