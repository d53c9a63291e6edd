/*
 * Lists the logged-in user's subscriptions, with pull-to-refresh and a tap that opens the
 * subscription's details screen. Without an account, it sends the user to login and closes. The
 * list first shows the subscriptions cached in AccountUtils, then starts both a server fetch
 * through SubscribeHttpDao and AccountUtils.getSubscribeList. The one shared callback sorts the
 * server result, replaces the adapter data, and ends the refresh animation in onFinished.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.SubscribeHttpDao;
import com.alvozo.client.net.http.bean.SubscribeBean;
import com.alvozo.client.ui.adapter.SubscribeListAdapter;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SubscribeActivity extends BaseActivity {
	@ViewInject(R.id.pull_refresh_list)
	PullToRefreshListView mPullToRefreshListView;

	private SubscribeListAdapter mAdapter;
	private SubscribeHttpDao mSubscribeHttpDao = SubscribeHttpDao.getInstance();

	@Event({ R.id.back })
	private void onBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		x.view().inject(this);
		// finish does not end onCreate, so the return keeps the code below from calling getPtuid
		// on a null account.
		if (AccountUtils.getAccount() == null) {
			ToastUtil.showShort(SubscribeActivity.this, "请先登录!");
			startActivity(new Intent(SubscribeActivity.this, LoginActivity.class));
			finish();
			return;
		}
		((TextView) findViewById(R.id.title)).setText("订阅");
		// Showing the cached list gives content before the network reply; with no cache, the
		// adapter starts empty.
		if (AccountUtils.sSubscribeList != null) {
			mAdapter = new SubscribeListAdapter(SubscribeActivity.this, mPullToRefreshListView.getRefreshableView(), AccountUtils.sSubscribeList);
		} else {
			mAdapter = new SubscribeListAdapter(SubscribeActivity.this, mPullToRefreshListView.getRefreshableView(), new ArrayList<SubscribeBean>() {
			});
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		AccountUtils.getSubscribeList();
		mSubscribeHttpDao.getSubscribeList(AccountUtils.getAccount().getPtuid(), mHttpCallback);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label is the current date and time in abbreviated form, shown as the
				// last-updated text.
				String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mSubscribeHttpDao.getSubscribeList(AccountUtils.getAccount().getPtuid(), mHttpCallback);
				AccountUtils.getSubscribeList();
			}
		});
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplication(), PoliticsAffairOrganizationDetailsActivity.class);
				// List positions count the header views of the inner ListView, so those are
				// subtracted before indexing the adapter; with one header, tapping position 1
				// gives item 0.
				SubscribeBean subscribeBean = (SubscribeBean) mAdapter.getItem(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());
				intent.putExtra("id", subscribeBean.getUserid());
				intent.putExtra("logo", subscribeBean.getPhoto());
				intent.putExtra("name", subscribeBean.getCname());
				intent.putExtra("sub", subscribeBean.getDwsub());
				startActivity(intent);
			}
		});
	}

	/**
	 * One callback instance serves both the first load and every pull-to-refresh.
	 */
	private HttpCallback mHttpCallback = new HttpCallback<List<SubscribeBean>>() {

		@Override
		public void onSuccess(List<SubscribeBean> result) {
			// A null result leaves the current list unchanged.
			if (result != null) {
				Collections.sort(result, new Comparator<SubscribeBean>() {
					@Override
					public int compare(SubscribeBean lhs, SubscribeBean rhs) {
						// Descending numeric order on take_id. A null take_id throws.
						return AccountUtils.compareIdsDescending(lhs.getTake_id(), rhs.getTake_id());
					}
				});
				mAdapter.setData(result);
			}
		}

		@Override
		public void onFinished() {
			// Ends the pull-to-refresh animation that the user's pull started.
			mPullToRefreshListView.onRefreshComplete();
		}
	};
}
