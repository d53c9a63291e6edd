/*
 * Lists the user's live shows with pull-to-refresh paging inside the BaseListFragment layout, and
 * opens DirectDetailsActivity for a tapped show with its id, title, photo and description as
 * extras. As in the details screen, mIsRefresh is set before each request to tell the shared
 * callback whether to replace or append. Loads come from onViewInited, onResume, refresh(), both
 * pull gestures and a local "direct_refresh" broadcast received while resumed. Replies that are
 * null or carry a non-zero code are dropped without any message.
 */
package com.alvozo.client.ui.directshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.DirectBean;
import com.alvozo.client.net.directshow.bean.DirectListBean;
import com.alvozo.client.ui.directshow.adapter.DirectListAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.InterruptTouchViewContainer;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyDirectFragment extends BaseListFragment {

    @ViewInject(R.id.listContainer)
    InterruptTouchViewContainer mContainer;

    private DirectListAdapter mAdapter;

    /**
     * True makes the next reply replace the list, false makes it append; set before every request.
     */
    private boolean mIsRefresh;

    /**
     * The fab opens the screen for creating a new show.
     */
    @Event(R.id.fab)
    private void onClick(View v) {
        Intent intent = new Intent(getActivity(), AddDirectActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mydirect;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    /**
     * Always restarts from cursor "0" and replaces the list.
     */
    @Override
    public void refresh() {
        mIsRefresh = true;
        mDao.getDirectList("0", mHttpCallback);
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);
        // Injection takes the inflated view because this fragment's widgets live in that view, not
        // in the activity.
        x.view().inject(this, view);
        ListView listView = mPullRefreshListView.getRefreshableView();
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mContainer.setListView(mPullRefreshListView.getRefreshableView());
        mIsRefresh = true;
        // onResume also calls refresh(), so the first page can be asked for twice when the
        // fragment appears.
        mDao.getDirectList("0", mHttpCallback);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts header rows in position; with one header, tapping the first show
                // gives 1, and subtracting makes it 0 to match the adapter index.
                position -= ((ListView) parent).getHeaderViewsCount();
                Intent intent = new Intent(getContext(), DirectDetailsActivity.class);
                // The extra keys zb_id, zb_title, zb_img and zb_des must match the ones
                // DirectDetailsActivity reads in onCreate.
                intent.putExtra("zb_id", ((DirectBean)mAdapter.getItem(position)).getZb_id());
                intent.putExtra("zb_title", ((DirectBean)mAdapter.getItem(position)).getTitle());
                intent.putExtra("zb_img", ((DirectBean)mAdapter.getItem(position)).getPhoto());
                intent.putExtra("zb_des", ((DirectBean)mAdapter.getItem(position)).getDepict());
                getContext().startActivity(intent);
            }
        });
    }

    private DirectShowHttpDao mDao = new DirectShowHttpDao();

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // The same "direct_refresh" action the details screen listens for; this receiver is only
        // registered between onResume and onPause.
        ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mReceiver, new IntentFilter("direct_refresh"));
    }

    @Override
    public void onPause() {
        super.onPause();
        ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    private HttpCallback<DirectListBean> mHttpCallback = new HttpCallback<DirectListBean>() {
        @Override
        public void onSuccess(DirectListBean directListBean) {
            if (directListBean == null) return;
            // A non-zero code is dropped silently, where the details and reporter screens show the
            // server message.
            if (directListBean.getCode() != 0) return;
            if (mIsRefresh) {
                // The first refresh reply builds the adapter and the pull listeners; later
                // refreshes only replace its data.
                if (mAdapter == null)
                    initList(directListBean.getData());
                else mAdapter.setData(directListBean.getData());
            } else mAdapter.addAll(directListBean.getData());
        }

        @Override
        public void onFinished() {
            mPullRefreshListView.onRefreshComplete();
        }
    };

    private void initList(final List<DirectBean> list) {
        mAdapter = new DirectListAdapter(getContext(), list);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ZApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mIsRefresh = true;
                mDao.getDirectList("0", mHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty list has no last show to page from, so pull-up does a full reload.
                if (mAdapter.getCount() == 0){
                    mIsRefresh = true;
                    mDao.getDirectList("0", mHttpCallback);
                }else {
                    mIsRefresh = false;
                    // The cursor for the next page is the zb_id of the last show listed, passed in
                    // place of "0".
                    DirectBean detailsBean = (DirectBean) mAdapter.getItem(mAdapter.getCount() - 1);
                    mDao.getDirectList(detailsBean.getZb_id(), mHttpCallback);
                }
            }
        });
    }
}
