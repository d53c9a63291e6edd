/*
 * Lists the user's history entries in a pull-to-refresh list and lets the user select and delete
 * some of them. Every request shares mHttpCallback, and the mIsRefresh flag set just before each
 * request tells that callback whether to replace the list or append to it. Pulling down reloads
 * from the start with the cursor "0", while pulling up sends the keep_id of the last entry to
 * fetch the entries that follow. Edit mode swaps the title bar for an edit bar, deletes each
 * selected entry with its own request, and reloads the list from the start after each successful
 * delete.
 */
package com.alvozo.client.ui.main1;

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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HistoryActivity extends BaseActivity {
    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    @ViewInject(R.id.edit_bar)
    View mEditBar;
    @ViewInject(R.id.selected_count)
    TextView mSelectedCount;
    @ViewInject(R.id.cancel_del)
    TextView mCancelDel;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.title_bar)
    View mTitleBar;

    /**
     * True when the pending response should replace the list and false when it should be appended;
     * it is set before each request.
     */
    private boolean mIsRefresh;
    private FavouriteListAdapter mAdapter;
    private FavouriteHttpDao mFavouriteHttpDao = FavouriteHttpDao.getInstance();
    /**
     * Entries in adapter order; the selected positions reported by the adapter are looked up in
     * this list.
     */
    private List<FavouriteBean> mHistoryList = new ArrayList<>();
    private HttpCallback mHttpCallback = new HttpCallback<List<FavouriteBean>>() {
        @Override
        public void onSuccess(List<FavouriteBean> favouriteBeen) {
            // A null response leaves the list untouched.
            if (favouriteBeen != null) {
                // This list and the adapter receive the same update, so their positions stay
                // aligned for deletion.
                if (mIsRefresh) {
                    mHistoryList = favouriteBeen;
                    mAdapter.setData(favouriteBeen);
                } else {
                    mHistoryList.addAll(favouriteBeen);
                    mAdapter.addAll(favouriteBeen);
                }
                mAdapter.notifyDataSetChanged();

                mPullToRefreshListView.getRefreshableView().scrollBy(0, 1);
            }
        }

        @Override
        public void onFinished() {
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Handles the title-bar and edit-bar buttons that xUtils binds during injection.
     */
    @Event({R.id.back, R.id.right, R.id.cancel_del, R.id.all})
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.right) {
            // Entering edit mode hides the title bar and shows the edit bar with its selection
            // count and action button.
            mTitleBar.setVisibility(View.GONE);
            mEditBar.setVisibility(View.VISIBLE);
            mAdapter.enterSelectedMode();
        } else if (id == R.id.cancel_del) {
            // The same button either cancels or deletes. With nothing selected, the loop below
            // does not run and edit mode simply closes.
            Set<Integer> integers = mAdapter.getSelectedPos();
            Iterator<Integer> iterator = integers.iterator();
            while (iterator.hasNext()) {
                final FavouriteBean favouriteBean = mHistoryList.get(iterator.next());
                // Sends one delete per selected entry, and the boolean passes whether the entry's
                // state is "1". Each successful delete reloads the list from cursor "0", so three
                // successful deletes trigger three reloads.
                mFavouriteHttpDao.delHistory(favouriteBean.getKeep_id(), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);

                        mIsRefresh = true;
                        mFavouriteHttpDao.getHistoryList(AccountUtils.sPtUid, "0", mHttpCallback);
                    }
                }, favouriteBean.getState().equals("1"));
            }
            // Returns the edit bar to its empty-selection labels before edit mode closes.
            mCancelDel.setText("取消");
            mSelectedCount.setText("已选择0项目");
            mAdapter.exitSelectedMode();

            mTitleBar.setVisibility(View.VISIBLE);
            mEditBar.setVisibility(View.GONE);
        } else if (id == R.id.all) {
            // 所有
            mAdapter.selectedAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        x.view().inject(this);
        mTitle.setText("历史");

        // The edit bar grows by the status bar height and is padded by the same amount, so its
        // content keeps its original height below the status bar.
        int height = getStateBarHeightPx();
        ViewGroup.LayoutParams lp = mEditBar.getLayoutParams();
        lp.height += height;
        mEditBar.setPadding(0, height, 0, 0);
        mEditBar.setLayoutParams(lp);

        // The adapter is built on mHistoryList, the same list that the callback later extends.
        mAdapter = new FavouriteListAdapter(this, mPullToRefreshListView.getRefreshableView(), mHistoryList);
        mPullToRefreshListView.setAdapter(mAdapter);
        // The action button reads cancel when no entry is selected and delete otherwise, and the
        // count label follows the selection size.
        mAdapter.setSelectedChange(new FavouriteListAdapter.SelectedChangeListener() {
            @Override
            public void onChange(int size) {
                if (size == 0) {
                    mCancelDel.setText("取消");
                } else {
                    mCancelDel.setText("删除");
                }
                mSelectedCount.setText("已选择" + size + "项目");
            }
        });

        // The initial load uses cursor "0" and replaces the empty list.
        mIsRefresh = true;
        mFavouriteHttpDao.getHistoryList(AccountUtils.sPtUid, "0", mHttpCallback);
        // Both directions are enabled: pulling down reloads, and pulling up loads the next batch.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current time as the last-updated label in the pull-down header.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // updated data
                mIsRefresh = true;
                FavouriteHttpDao.getInstance().getHistoryList(AccountUtils.sPtUid, "0", mHttpCallback);
                // Call onRefreshComplete when the list has been refreshed.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cursor is the keep_id of the last loaded entry. With an empty list it falls
                // back to "0", which mIsRefresh then treats as a full reload rather than an
                // append.
                String keepId;
                if (mHistoryList.size() > 0) {
                    keepId = mHistoryList.get(mHistoryList.size() - 1).getKeep_id();
                } else {
                    keepId = "0";
                }

                mIsRefresh = keepId.equals("0");
                FavouriteHttpDao.getInstance().getHistoryList(AccountUtils.sPtUid, keepId, mHttpCallback);
                // Call onRefreshComplete when the list has been refreshed.
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }
}
