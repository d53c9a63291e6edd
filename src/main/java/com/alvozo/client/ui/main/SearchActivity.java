/*
 * Keyword search over one of three kinds, chosen from the "type" extra: "video" maps to "2",
 * "live" to "3", and anything else to "1". Type "3" uses mLiveHttpCallback and
 * SearchLiveListAdapter, while the others use mHttpCallback and SearchListAdapter. A new page-0
 * search starts on every text change, on the search button, on the keyboard's search action and on
 * pull-down, and pull-up asks for the next page. Each adapter is created on its kind's first
 * successful response. Later responses replace or append rows depending on mIsRefresh, which is
 * set just after each request is sent.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.SearchHttpDao;
import com.alvozo.client.net.http.bean.SearchBean;
import com.alvozo.client.net.http.bean.SearchLiveBean;
import com.alvozo.client.ui.adapter.SearchListAdapter;
import com.alvozo.client.ui.adapter.SearchLiveListAdapter;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchActivity extends BaseActivity {
    public static final String VIEW_SCENE_TRANSITION = "view:search";

    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    @ViewInject(R.id.keyword)
    EditText mKeyWord;
    @ViewInject(R.id.clear)
    View mClear;

    private String mType;
    /**
     * Read by the callbacks when a response arrives, so the kind of the most recently sent request
     * decides whether rows are replaced or appended.
     */
    private boolean mIsRefresh = true;
    private SearchListAdapter mAdapter;
    private SearchLiveListAdapter mLiveAdapter;
    private SearchHttpDao mSearchHttpDao = SearchHttpDao.getInstance();
    /**
     * Starts at 1, but every path that sends the first search sets it to 0 beforehand.
     */
    private int mPage = 1;

    @Event({R.id.back, R.id.clear, R.id.search, R.id.cancel})
    private void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.cancel:
            case R.id.clear:
                // Clearing the text also fires afterTextChanged, which empties both adapters and
                // sends no request because the box is empty.
                mKeyWord.setText("");
                mClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.search: {
                String keyword = mKeyWord.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the results come in.
                    imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0);

                    mPage = 0;
                    // Live searches ("3") return a different bean, so they need their own
                    // callback.
                    if (mType.equals("3")) {
                        mSearchHttpDao.search(keyword, mType, mPage + "", mLiveHttpCallback);
                    } else {
                        mSearchHttpDao.search(keyword, mType, mPage + "", mHttpCallback);
                    }
                    mIsRefresh = true;
                }
            }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        x.view().inject(this);

        String type = getIntent().getStringExtra("type");
        // Any type other than "video" or "live", including a missing extra, searches kind "1".
        if (type != null && type.equals("video")) {
            mType = "2";
        } else if (type != null && type.equals("live")) {
            mType = "3";
        } else {
            mType = "1";
        }

        mKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit first empties the shown results, so rows from the previous keyword
                // are removed before new results load.
                if (mAdapter != null){
                    mAdapter.clearAll();
                }
                if (mLiveAdapter != null){
                    mLiveAdapter.clearAll();
                }

                // An empty box only hides the clear button and sends no request.
                if (TextUtils.isEmpty(editable)) {
                    mClear.setVisibility(View.INVISIBLE);
                } else {
                    // Each keystroke sends its own page-0 search. Typing "ab" sends "a" and then
                    // "ab", and each response replaces the rows, so the one that arrives last is
                    // what stays shown.
                    mPage = 0;
                    String keyword = editable.toString();
                    if (mType.equals("3")) {
                        mSearchHttpDao.search(keyword, mType, mPage + "", mLiveHttpCallback);
                    } else {
                        mSearchHttpDao.search(keyword, mType, mPage + "", mHttpCallback);
                    }
                    mIsRefresh = true;
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        String keyword = mKeyWord.getText().toString();
                        if (!TextUtils.isEmpty(keyword)) {
                            mPage = 0;
                            if (mType.equals("3")) {
                                mSearchHttpDao.search(keyword, mType, mPage + "", mLiveHttpCallback);
                            } else {
                                mSearchHttpDao.search(keyword, mType, mPage + "", mHttpCallback);
                            }
                            mIsRefresh = true;
                            // Shows the refreshing state for the search just sent.
                            mPullToRefreshListView.setRefreshing();
                        }
                    }
                    break;
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0);

                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                String keyword = mKeyWord.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    mPage = 0;
                    if (mType.equals("3")) {
                        mSearchHttpDao.search(keyword, mType, mPage + "", mLiveHttpCallback);
                    } else {
                        mSearchHttpDao.search(keyword, mType, mPage + "", mHttpCallback);
                    }
                    mIsRefresh = true;
                } else {
                    // With no keyword there is nothing to load, so the indicator is ended at once.
                    mPullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0);

                String keyword = mKeyWord.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // Load-more is used only when an adapter already shows rows. Otherwise the
                    // pull-up acts as a fresh page-0 search.
                    if ((mAdapter != null && mAdapter.getCount() > 0) ||
                            (mLiveAdapter != null && mLiveAdapter.getCount() > 0)) {
                        // After a page-0 search, the first pull-up requests page "1".
                        mPage++;
                        if (mType.equals("3")) {
                            mSearchHttpDao.search(keyword, mType, mPage + "", mLiveHttpCallback);
                        } else {
                            mSearchHttpDao.search(keyword, mType, mPage + "", mHttpCallback);
                        }
                        mIsRefresh = false;
                    } else {
                        mPage = 0;
                        if (mType.equals("3")) {
                            mSearchHttpDao.search(keyword, mType, mPage + "", mLiveHttpCallback);
                        } else {
                            mSearchHttpDao.search(keyword, mType, mPage + "", mHttpCallback);
                        }
                        mIsRefresh = true;
                    }
                } else {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Handles results for kinds "1" and "2". The first success builds the adapter with the result
     * as its data and attaches it to the list.
     */
    private HttpCallback<List<SearchBean>> mHttpCallback = new HttpCallback<List<SearchBean>>() {
        @Override
        public void onSuccess(List<SearchBean> result) {
            // A null result leaves the rows unchanged. onFinished still ends the indicator.
            if (result != null) {
                if (mAdapter == null) {
                    mAdapter = new SearchListAdapter(SearchActivity.this, mPullToRefreshListView.getRefreshableView(), result);
                    mPullToRefreshListView.setAdapter(mAdapter);
                } else {
                    if (mIsRefresh) {
                        mAdapter.setData(result);
                    } else {
                        mAdapter.addAll(result);
                    }
                }
                // Uses the keyword in the box when the response arrives, which can differ from the
                // keyword that was searched.
                mAdapter.setKeyWord(mKeyWord.getText().toString());
            }
        }

        @Override
        public void onFinished() {
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Same flow as mHttpCallback for live results, using the list inside the response.
     */
    private HttpCallback<SearchLiveBean> mLiveHttpCallback = new HttpCallback<SearchLiveBean>() {
        @Override
        public void onSuccess(SearchLiveBean result) {
            if (result != null) {
                if (mLiveAdapter == null) {
                    mLiveAdapter = new SearchLiveListAdapter(SearchActivity.this,
                            mPullToRefreshListView.getRefreshableView(), result.getList());
                    mPullToRefreshListView.setAdapter(mLiveAdapter);
                } else {
                    if (mIsRefresh) {
                        mLiveAdapter.setData(result.getList());
                    } else {
                        mLiveAdapter.addAll(result.getList());
                    }
                }
                mLiveAdapter.setKeyWord(mKeyWord.getText().toString());
            }
        }

        @Override
        public void onFinished() {
            // Runs after both success and failure, so the indicator never stays on.
            mPullToRefreshListView.onRefreshComplete();
        }
    };
}
