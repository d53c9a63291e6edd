package com.alvozo.client.ui.main1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.net.http.bean.WlwzSearchBean;
import com.alvozo.client.ui.main.ProblemDetailsActivity;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ACache;
import com.alvozo.z.common.KeywordUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Searches messages by number or title. Results are paged and grow on pull-up, and keyword matches
 * are highlighted in red.
 */
public class WlwzSearchActivity extends BaseActivity {

    @Event({R.id.back, R.id.clear, R.id.cancel, R.id.search})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.clear:
            case R.id.cancel:
                // Emptying the text runs afterTextChanged, which also clears the shown results.
                mKeyWord.setText("");
                mClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.search:
                String keyword = mKeyWord.getText().toString();
                // A blank keyword sends no request.
                if(!TextUtils.isEmpty(keyword))
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0); //强制隐藏键盘
                    mPage = 0;
                    ProblemHttpDao.getInstance().wlwzSearch(keyword, mPage+"", newSearchCallback());
                    mIsRefresh = true;
                }
                break;

        }
    }

    @ViewInject(R.id.keyword)
    EditText mKeyWord;
    @ViewInject(R.id.clear)
    View mClear;
    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;

    private boolean mIsRefresh = true;
    /**
     * Every search path resets this to 0 before its first request, so the initial 1 is never sent.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        x.view().inject(this);

        mKeyWord.setHint("请输入留言编号或留言标题");
        mKeyWord.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit drops the shown results and searches again with the full current
                // text.
                if(mAdapter != null){
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if(TextUtils.isEmpty(s)) {
                    mClear.setVisibility(View.INVISIBLE);
                }else{
                    mPage = 0;
                    ProblemHttpDao.getInstance().wlwzSearch(s.toString(), mPage+"", newSearchCallback());
                    mIsRefresh = true;
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    case EditorInfo.IME_ACTION_SEARCH:
                        String keyword = mKeyWord.getText().toString();
                        if(!TextUtils.isEmpty(keyword))
                        {
                            mPage = 0;
                            ProblemHttpDao.getInstance().wlwzSearch(keyword, mPage+"", newSearchCallback());
                            mIsRefresh = true;
                            mPullToRefreshListView.setRefreshing();
                        }
                        break;
                }
                // Returning false leaves the IME action to its default handling.
                return false;
            }
        });
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 可上拉、下拉刷新
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0); //强制隐藏键盘
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                String keyword = mKeyWord.getText().toString();
                if(!TextUtils.isEmpty(keyword))
                {
                    mPage = 0;
                    ProblemHttpDao.getInstance().wlwzSearch(keyword, mPage+"", newSearchCallback());
                    mIsRefresh = true;
                }else{
                    // With no keyword no request goes out and onFinished will not run, so the
                    // spinner must be stopped here.
                    mPullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0); //强制隐藏键盘
                String keyword = mKeyWord.getText().toString();
                if(!TextUtils.isEmpty(keyword))
                {
                    // With rows already shown, the next page is appended. With none, the search
                    // restarts at page 0 and replaces the list.
                    if(mAdapter != null && mAdapter.getCount() > 0) {
                        mPage++;
                        ProblemHttpDao.getInstance().wlwzSearch(keyword, mPage+"", newSearchCallback());
                        mIsRefresh = false;
                    }else{
                        mPage = 0;
                        ProblemHttpDao.getInstance().wlwzSearch(keyword, mPage+"", newSearchCallback());
                        mIsRefresh = true;
                    }
                }else{
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WlwzSearchBean.Data data = mData.get(position);
                Intent intent = new Intent(ZApplication.getAppContext(), ProblemDetailsActivity.class);
                intent.putExtra("id", data.getMessage_id());
                intent.putExtra("title", data.getTitle());
                startActivity(intent);
                // Marks the message read in the "problem_items" cache, which the article list also
                // uses. The refresh that follows greys the title at once.
                ACache.get(WlwzSearchActivity.this, "problem_items").put(data.getMessage_id(), true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private HttpCallback mHttpCallback = new HttpCallback<WlwzSearchBean>() {
        @Override
        public void onSuccess(WlwzSearchBean bean) {
            // A null bean leaves the current results untouched.
            if (bean != null) {
                if (mIsRefresh) {
                    // Replacing mData is enough because the adapter reads the field on every call.
                    mData = bean.getData();
                } else {
                    mData.addAll(bean.getData());
                }

                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFinished() {
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    private int mRequestId;

    /** Wraps mHttpCallback so that only the most recent request updates the list. */
    private HttpCallback newSearchCallback() {
        final int requestId = ++mRequestId;
        return new HttpCallback<WlwzSearchBean>() {
            @Override
            public void onSuccess(WlwzSearchBean bean) {
                if (requestId == mRequestId) mHttpCallback.onSuccess(bean);
            }

            @Override
            public void onFinished() {
                if (requestId == mRequestId) mHttpCallback.onFinished();
            }
        };
    }

    private List<WlwzSearchBean.Data> mData = new ArrayList<WlwzSearchBean.Data>();
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public WlwzSearchBean.Data getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_wlwz_search_item, null);
            }
            View header = convertView.findViewById(R.id.header);
            TextView number = (TextView) convertView.findViewById(R.id.number);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView status = (TextView) convertView.findViewById(R.id.status);
            // The header shows only above the first row. Other rows hide it explicitly, since they
            // may be recycled from the first.
            if(position == 0){
                header.setVisibility(View.VISIBLE);
            }else{
                header.setVisibility(View.GONE);
            }

            WlwzSearchBean.Data data = getItem(position);
            if(data != null) {
                // Any part of the number or title matching the current keyword is highlighted in
                // #cc0000.
                number.setText(KeywordUtil.matcherSearchTitle(Color.parseColor("#cc0000"), data.getNumber()+"", mKeyWord.getText().toString()));

                // Red is set first for every row because a recycled "已回复" row would otherwise stay
                // blue.
                status.setTextColor(getResources().getColor(R.color.red));
                if(data.getStatus() == 1){
                    status.setText("待审核");
                }else if(data.getStatus() == 2){
                    status.setText("未回复");
                }else if(data.getStatus() == 3){
                    status.setText("已回复");
                    status.setTextColor(getResources().getColor(R.color.blue));
                }else if(data.getStatus() == 4){
                    status.setText("未通过");
                }

                String contentTitle = data.getTitle()+"";
                title.setText(KeywordUtil.matcherSearchTitle(Color.parseColor("#cc0000"), contentTitle, mKeyWord.getText().toString()));
            }

            // Titles of messages already opened from this screen are shown grey.
            Boolean isRead = (Boolean) ACache.get(WlwzSearchActivity.this, "problem_items").getAsObject(data.getMessage_id());
            if(isRead != null && isRead){
                title.setTextColor(Color.parseColor("#999999"));
            }else{
                title.setTextColor(getResources().getColor(R.color.text));
            }
            return convertView;
        }
    };


    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Date DATE = new Date();

    private String getTimeString(long time){
        DATE.setTime(time*1000);
        return SDF.format(DATE);
    }
}
