/*
 * Lists the signed-in user's favourites, with pull-down refresh, pull-up paging and an edit mode
 * for deleting selected items. Every request goes to the shared mHttpCallback, and mIsRefresh, set
 * just before each request, decides whether a response replaces the list or is appended to it.
 * mFavouriteList is kept in the same order as the adapter's data, so the adapter's selected
 * positions can be used as indexes into it. The starting items come from the cached
 * AccountUtils.sFavouriteList when it exists.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.FavouriteHttpDao;
import com.alvozo.client.net.http.bean.FavouriteBean;
import com.alvozo.client.ui.adapter.FavouriteListAdapter;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FavouriteActivity extends BaseActivity {
    @ViewInject(R.id.title_bar)
    View mTitleBar;
    @ViewInject(R.id.edit_bar)
    View mEditBar;
    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    private FavouriteHttpDao mFavouriteHttpDao = FavouriteHttpDao.getInstance();
    private FavouriteListAdapter mAdapter;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.cancel_del)
    TextView mCancelDel;
    @ViewInject(R.id.selected_count)
    TextView mSelectedCount;
    private List<FavouriteBean> mFavouriteList = new ArrayList<>();
    /**
     * True means the next response replaces the list; false means it is appended as a further
     * page.
     */
    private boolean mIsRefresh;
    @Event({R.id.back,R.id.all,R.id.cancel_del, R.id.right})
    private void onClick (View v) {
        switch (v.getId()) {
            case R.id.all:
                mAdapter.selectedAll();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.right:
                mTitleBar.setVisibility(View.GONE);
                mEditBar.setVisibility(View.VISIBLE);
                mAdapter.enterSelectedMode();
                break;
            case R.id.cancel_del:
                // Positions are adapter indexes and are read against mFavouriteList, so both lists
                // must hold the same items in the same order.
                Set<Integer> deList = mAdapter.getSelectedPos();
                for (int pos : deList) {
                    final FavouriteBean keep = mFavouriteList.get(pos);
                    // Sends one delete request per selected item. Each success triggers a full
                    // reload from keep_id "0" and a cache refresh, so deleting three items can
                    // cause up to three reloads.
                    mFavouriteHttpDao.delFavourite(keep.getKeep_id(), new HttpCallback<String>(){
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            mIsRefresh = true;
                            mFavouriteHttpDao.getFavouriteList(AccountUtils.getAccount().getPtuid(),
                                    "0", mHttpCallback);
                            AccountUtils.getFavouriteList();
                        }
                    }, keep.getState().equals("1"));
                }
                // The edit bar resets at once, without waiting for the delete responses.
                mCancelDel.setText("取消");
                mSelectedCount.setText("已选择0项目");
                mAdapter.exitSelectedMode();
                mTitleBar.setVisibility(View.VISIBLE);
                mEditBar.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        x.view().inject(this);
        mTitle.setText("收藏");

        int statusHeight = getStateBarHeightPx();
        ViewGroup.LayoutParams layoutParams = mEditBar.getLayoutParams();
        // Grows the edit bar by the status bar height and pads its top by the same amount, so it
        // sits under a translucent status bar with its content keeping its original height.
        layoutParams.height += statusHeight;
        mEditBar.setPadding(0, statusHeight, 0, 0);
        mEditBar.setLayoutParams(layoutParams);


        // The adapter starts from the cached list when there is one, and mFavouriteList holds the
        // same items until the first response arrives.
        if(AccountUtils.sFavouriteList != null) {
            // The adapter receives the cached list object itself, while mFavouriteList gets its
            // own copy of those items.
            mAdapter = new FavouriteListAdapter(this, mPullToRefreshListView.getRefreshableView(), AccountUtils.sFavouriteList);
            mFavouriteList.addAll(AccountUtils.sFavouriteList);
        }else {
            mAdapter = new FavouriteListAdapter(this, mPullToRefreshListView.getRefreshableView(), new ArrayList<FavouriteBean>());
        }
        mPullToRefreshListView.setAdapter(mAdapter);
        mAdapter.setSelectedChange(new FavouriteListAdapter.SelectedChangeListener(){
            @Override
            public void onChange(int selectedCount) {
                // The button reads 取消 (cancel) at zero selected and 删除 (delete) otherwise, and the
                // same button runs the delete.
                if (selectedCount == 0) {
                    mCancelDel.setText("取消");
                }
                else {
                    mCancelDel.setText("删除");
                }
                mSelectedCount.setText("已选择" + selectedCount + "项目");
            }
        });

        mIsRefresh = true;
        // The first load always asks from keep_id "0" and replaces whatever came from the cache.
        mFavouriteHttpDao.getFavouriteList(AccountUtils.getAccount().getPtuid(), "0", mHttpCallback);
        // BOTH turns on pull-down refresh and pull-up paging.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPullToRefreshListView.setOnRefreshListener(new Mode2OnRefreshListener());
    }


    private class Mode2OnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            mIsRefresh = true;
            FavouriteHttpDao.getInstance().getFavouriteList(AccountUtils.getAccount().getPtuid(), "0", mHttpCallback);
            // Ends the pull animation right after the request is sent; onFinished in mHttpCallback
            // ends it again when the response arrives.
            mPullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pages by the keep_id of the last item shown. For example, a last keep_id of "42"
            // requests from "42" and appends, while an empty list sends "0" and sets mIsRefresh so
            // the request behaves as a full reload.
            String keep_id = "0";
            if (mFavouriteList.size() > 0) {
                keep_id = mFavouriteList.get(mFavouriteList.size() - 1).getKeep_id();
            }
            mIsRefresh = keep_id.equals("0") ? true : false;
            FavouriteHttpDao.getInstance().getFavouriteList(AccountUtils.getAccount().getPtuid(), keep_id, mHttpCallback);
            mPullToRefreshListView.onRefreshComplete();
        }
    }
    private HttpCallback mHttpCallback = new HttpCallback<List<FavouriteBean>>(){
        @Override
        public void onSuccess(List<FavouriteBean> favourites) {
            // A null response leaves both lists unchanged.
            if(favourites == null)
                return;
            // Sorts descending by keep_id in numeric order, so "10" comes before "9".
            Collections.sort(favourites, new Comparator<FavouriteBean>() {
                @Override
                public int compare(FavouriteBean o1, FavouriteBean o2) {
                    return AccountUtils.compareIdsDescending(o1.getKeep_id(), o2.getKeep_id());
                }
            });
            if (mIsRefresh) {
                // Both mFavouriteList and the adapter are reset to the new page.
                mFavouriteList = favourites;
                mAdapter.setData(favourites);
            }
            else {
                // An appended page is sorted only within itself, so the combined list stays in
                // order only if the server returns older ids on later pages.
                mFavouriteList.addAll(favourites);
                mAdapter.addAll(favourites);
            }
            mAdapter.notifyDataSetChanged();
            // Scrolls the list by one pixel after every update.
            mPullToRefreshListView.getRefreshableView().scrollBy(0, 1);
        }
        @Override
        public void onFinished() {
            mPullToRefreshListView.onRefreshComplete();
        }
    };
}
