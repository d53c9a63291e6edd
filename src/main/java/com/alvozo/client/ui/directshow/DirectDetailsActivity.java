/*
 * Shows the detail entries of one live show, identified by the zb_id extra, in a list that reloads
 * on pull-down and loads more on pull-up. Every request goes through the same DirectShowHttpDao
 * call and the shared mHttpCallback. The mIsRefresh flag, set just before each request, tells that
 * callback whether to replace the list or append a page. The first good reply builds the adapter
 * and installs the pull listeners, so paging is only reachable after that. While the activity is
 * resumed, a local "direct_refresh" broadcast reloads the first page.
 */
package com.alvozo.client.ui.directshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.DirectDetailsBean;
import com.alvozo.client.net.directshow.bean.DirectDetailsListBean;
import com.alvozo.client.ui.directshow.adapter.DirectDetailsAdapter;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DirectDetailsActivity extends BaseShareActivity {

    /**
     * Read from the launching intent in onCreate and reused by the add and share buttons; each
     * stays null if its extra was absent.
     */
    private String mZbTitle, mZbImage, mZbDes, mZbId;

    /**
     * Tells the shared callback how to apply a reply: true replaces the adapter data, false
     * appends a page. It must be set before every request because all requests share one callback.
     */
    private boolean mIsRefresh;

    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;

    private DirectDetailsAdapter mAdapter;

    /**
     * Back and fab are matched by id; any other id bound here, which is only the right button,
     * falls through to the share branch.
     */
    @Event({R.id.back, R.id.right, R.id.fab})
    private void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (R.id.fab == v.getId()) {//添加直播详情
            Intent intent = new Intent(this, AddDirectDetailsActivity.class);
            intent.putExtra("zb_id", mZbId);
            startActivity(intent);
        } else {//分享
            // No share happens in this class: the request is sent as a local broadcast on the
            // Constants.SHARE_KEY action, for a receiver of that action to act on.
            Intent intent = new Intent(Constants.SHARE_KEY);
            intent.putExtra("title", mZbTitle);
            intent.putExtra("summary", mZbDes);
            intent.putExtra("pic_url", mZbImage);
            // The link carries the show id as the zb query parameter, so a null mZbId ends up as
            // the text "null".
            intent.putExtra("share_url", "http://live.example?zb=" + mZbId);
            ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_details);
        // Must run before mPullToRefreshListView is used, since the field stays null until
        // injection.
        x.view().inject(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("直播详情");
        View view = findViewById(R.id.right);
        view.setVisibility(View.VISIBLE);
        // BOTH enables pull-down, which reloads from cursor "0", and pull-up, which pages on; the
        // listeners for them are only set in initList.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mZbId = getIntent().getStringExtra("zb_id");
        mZbTitle = getIntent().getStringExtra("zb_title");
        mZbImage = getIntent().getStringExtra("zb_img");
        mZbDes = getIntent().getStringExtra("zb_des");
        mDao.getDirectDetails(mZbId, "0", mHttpCallback);
    }

    /**
     * Field initializers run before onCreate, so mDao is ready there even though it is declared
     * further down.
     */
    private DirectShowHttpDao mDao = new DirectShowHttpDao();

    @Override
    public void onResume() {
        super.onResume();
        // The first page is reloaded every time the screen returns, for example after
        // AddDirectDetailsActivity closes.
        mIsRefresh = true;
        mDao.getDirectDetails(mZbId, "0", mHttpCallback);
        // The receiver is registered here and removed in onPause, so broadcasts sent while paused
        // are missed; the reload above covers that gap.
        ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mReceiver, new IntentFilter("direct_refresh"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsRefresh = true;
            mDao.getDirectDetails(mZbId, "0", mHttpCallback);
        }
    };

    private HttpCallback<DirectDetailsListBean> mHttpCallback = new HttpCallback<DirectDetailsListBean>() {
        @Override
        public void onSuccess(DirectDetailsListBean detailsListBean) {
            // A null reply or a non-zero code leaves the list as it was; for a non-zero code the
            // server message is shown as a toast.
            if (detailsListBean == null) return;
            if (detailsListBean.getCode() != 0) {
                ToastUtil.showShort(getApplicationContext(), detailsListBean.getMessage());
                return;
            }
            if (mIsRefresh) {
                // The first refresh reply creates the adapter and listeners; later ones swap its
                // data. The append branch needs an adapter, which holds because pull-up only
                // exists once initList has run.
                if (mAdapter == null)
                    initList(detailsListBean.getData());
                else mAdapter.setData(detailsListBean.getData());
            } else mAdapter.addAll(detailsListBean.getData());
        }

        @Override
        public void onFinished() {
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    private void initList(final List<DirectDetailsBean> list) {
        mAdapter = new DirectDetailsAdapter(this, mZbId, list);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label records when the last pull-down happened, as an abbreviated date and
                // time.
                String label = DateUtils.formatDateTime(ZApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mIsRefresh = true;
                mDao.getDirectDetails(mZbId, "0", mHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows there is no last item to page from, so pull-up falls back to a full
                // reload.
                if (mAdapter.getCount() == 0){
                    mIsRefresh = true;
                    mDao.getDirectDetails(mZbId, "0", mHttpCallback);
                }else {
                    mIsRefresh = false;
                    // The cursor is the zbxq_id of the last row shown: if it is "57", the request
                    // passes "57" in place of "0" and the reply is appended.
                    DirectDetailsBean detailsBean = (DirectDetailsBean) mAdapter.getItem(mAdapter.getCount() - 1);
                    mDao.getDirectDetails(mZbId, detailsBean.getZbxq_id(), mHttpCallback);
                }
            }
        });
    }
}
