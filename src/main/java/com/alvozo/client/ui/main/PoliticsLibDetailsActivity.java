/*
 * Shows one entry, chosen by the "id" extra, on two switchable pull-to-refresh tabs: personal-info
 * rows and related-news rows. onCreate fills the header from Intent extras, shows each tab's rows
 * cached in its local database table at once, and then requests fresh data through
 * PoliticsLibHttpDao. Each tab's callback writes the response into the database and reloads its
 * adapter from there, so the list shows what is in the database, not the raw response. Pull-down
 * replaces the cached rows for this id, while pull-up adds a page using the last row's id as a
 * cursor. Each tab has its own replace-or-append flag, set just before its request and read only
 * by its own callback.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.PoliticsLibPersonalInfoDbDao;
import com.alvozo.client.database.PoliticsLibRelativeNewsDbDao;
import com.alvozo.client.net.dao.PoliticsLibHttpDao;
import com.alvozo.client.net.http.bean.PoliticsLibPersonalInfoBean;
import com.alvozo.client.net.http.bean.PoliticsLibRelativeNewsBean;
import com.alvozo.client.ui.adapter.PoliticsLibPersonalInfoAdapter;
import com.alvozo.client.ui.adapter.PoliticsLibRelativeNewsAdapter;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.RoundImageView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings({"rawtypes","unchecked","SpellCheckingInspection"})
public class PoliticsLibDetailsActivity extends BaseActivity {
    /**
     * 过渡动画中的View: 头像
     * */
    public static final String VIEW_SCENE_TRANSITION_AVATAR = "view:avatar";
    /**
     * 过渡动画中的View: 姓名
     * */
    public static final String VIEW_SCENE_TRANSITION_NAME = "view:name";
    /**
     * 过渡动画中的View: 职位
     * */
    public static final String VIEW_SCENE_TRANSITION_JOB = "view:job";
    /**
     * 过渡动画中的View: ContentBar
     * */
    public static final String VIEW_SCENE_TRANSITION_CONTENT_BAR = "view:content_bar";

    /*
     * 网络请求支持类
     * */
    private PoliticsLibHttpDao mHttpDao = PoliticsLibHttpDao.getInstance();
    // Views
    @ViewInject(R.id.pull_refresh_list1)
    private PullToRefreshListView mPersonalList;
    @ViewInject(R.id.pull_refresh_list2)
    private PullToRefreshListView mRelativeNewsList;
    @ViewInject(R.id.avatar)
    private RoundImageView mAvatar;
    @ViewInject(R.id.name)
    private TextView mName;
    @ViewInject(R.id.content)
    private TextView mContent;
    // Adapter
    private PoliticsLibPersonalInfoAdapter mPersonalInfoAdapter;
    private PoliticsLibRelativeNewsAdapter mRelativeNewsAdapter;
    // Attrs
    private String mId;
    // One flag per list. True means the next successful response replaces the cached rows for
    // mId; false means it is added to them. Each list sets its own flag when it starts a request,
    // and only its own callback reads it.
    private boolean mIsRefresh;
    private boolean mIsNewsRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the injection below, because x.view().inject looks up
        // each @ViewInject field by its id in this content view.
        setContentView(R.layout.activity_politicslib_details);
        /*
        * 注入框架
        * */
        x.view().inject(this);
        /*
        * 根据Intent填充内容
        * */
        Intent intent = getIntent();
        // 防止意外param
        if (intent == null) {
            // Without an Intent there is no id to load, so the screen closes before any view is
            // filled or request sent, and the return keeps the rest of onCreate from running.
            finish();
            return;
        }
        // Header values come straight from the extras; a missing name or job extra is null, which
        // setText shows as empty text.
        x.image().bind(mAvatar, intent.getStringExtra("avatar"), MyApplication.sW100_H100_Circle_ImageOptions);
        mName.setText(intent.getStringExtra("name"));
        mContent.setText(intent.getStringExtra("job"));
        // Mode.BOTH turns on both gestures on each list: pull-down for a full reload and pull-up
        // for the next page.
        mPersonalList.setMode(PullToRefreshBase.Mode.BOTH);
        mRelativeNewsList.setMode(PullToRefreshBase.Mode.BOTH);
        // A which_page of 0, or no such extra at all, opens the personal-info tab; any other value
        // opens the news tab, reusing onClick for the switch.
        if (intent.getIntExtra("which_page", 0) == 0) {
            // 直接显示第一页
            onClick(findViewById(R.id.personal_info));
        } else {
            // 直接显示第二页
            onClick(findViewById(R.id.relative_news));
        }
        // mId is read here, before the first database query and the first request that depend on
        // it.
        mId = intent.getStringExtra("id");
        /*
        * 人物信息
        * */
        // 初始化Adapter并绑定
        List<PoliticsLibPersonalInfoBean> list = PoliticsLibPersonalInfoDbDao.getInstance().queryAll(mId);
        // Cached rows are shown at once so the list is not blank while the network request is in
        // flight.
        mPersonalInfoAdapter = new PoliticsLibPersonalInfoAdapter(this, list);
        mPersonalList.getRefreshableView().setAdapter(mPersonalInfoAdapter);
        // 联网查询最新数据
        mIsRefresh = true;
        // "0" is the cursor used whenever the cached rows are to be replaced; with mIsRefresh
        // true, the callback deletes this id's rows before inserting the response.
        mHttpDao.getPoliticsDetails(mId, "0", mPoliticsHttpCallback);
        mPersonalList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the date and time of this pull in abbreviated form.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                mIsRefresh = true;
                mHttpDao.getPoliticsDetails(mId, "0", mPoliticsHttpCallback);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                if (mPersonalInfoAdapter.getCount() > 0) {
                    // With rows present, pull-up appends: the cursor is the zk_lvli_id of the last
                    // adapter row, for example getItem(2) when the adapter holds three rows.
                    mIsRefresh = false;
                    mHttpDao.getPoliticsDetails(
                            mId,
                            ((PoliticsLibPersonalInfoBean) mPersonalInfoAdapter.getItem(mPersonalInfoAdapter.getCount() - 1)).getZk_lvli_id(),
                            mPoliticsHttpCallback);
                } else {
                    // With no rows there is nothing to page from, so pull-up falls back to a full
                    // first-page reload.
                    mIsRefresh = true;
                    mHttpDao.getPoliticsDetails(mId, "0", mPoliticsHttpCallback);
                }
            }
        });
        /*
        * 相关文章
        * */
        List<PoliticsLibRelativeNewsBean> list2 = PoliticsLibRelativeNewsDbDao.getInstance().queryAll(mId);
        // Unlike the personal-info adapter, the news adapter is also handed the inner ListView.
        mRelativeNewsAdapter = new PoliticsLibRelativeNewsAdapter(this, mRelativeNewsList.getRefreshableView(), list2);
        mRelativeNewsList.setAdapter(mRelativeNewsAdapter);
        // 联网查询最新数据
        mIsNewsRefresh = true;
        mHttpDao.getPoliticsNews(mId, "0", mRelativeNewsHttpCallback);
        mRelativeNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                mIsNewsRefresh = true;
                mHttpDao.getPoliticsNews(mId, "0", mRelativeNewsHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                if (mRelativeNewsAdapter.getCount() > 0) {
                    // Same paging rule as the personal tab, with the last news row's ar_id as the
                    // cursor.
                    mIsNewsRefresh = false;
                    mHttpDao.getPoliticsNews(
                            mId,
                            ((PoliticsLibRelativeNewsBean) mRelativeNewsAdapter.getItem(mRelativeNewsAdapter.getCount() - 1)).getAr_id(),
                            mRelativeNewsHttpCallback);
                } else {
                    // An empty news list makes pull-up a full reload from cursor "0".
                    mIsNewsRefresh = true;
                    mHttpDao.getPoliticsNews(mId, "0", mRelativeNewsHttpCallback);
                }
            }
        });
    }

    @SuppressWarnings("UnusedParameters")
    @Event(value = {
            R.id.personal_info,
            R.id.relative_news,
    })
    private void onClick(View view) {
        // Both tabs are cleared first so that just the tapped one ends up selected; an unknown id
        // leaves both cleared and the visibility unchanged.
        findViewById(R.id.personal_info).setSelected(false);
        findViewById(R.id.relative_news).setSelected(false);
        switch (view.getId()) {
            case R.id.personal_info:
                mPersonalList.setVisibility(View.VISIBLE);
                // INVISIBLE hides a list but keeps it laid out with its data, and switching tabs
                // never sends a request.
                mRelativeNewsList.setVisibility(View.INVISIBLE);
                view.setSelected(true);
                break;
            case R.id.relative_news:
                mPersonalList.setVisibility(View.INVISIBLE);
                mRelativeNewsList.setVisibility(View.VISIBLE);
                view.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Event(R.id.back)
    private void onBack(View view) {
        // The on-screen back button behaves exactly like the system back key.
        onBackPressed();
    }

    private HttpCallback mPoliticsHttpCallback = new HttpCallback<List<PoliticsLibPersonalInfoBean>>() {
        @Override
        public void onSuccess(List<PoliticsLibPersonalInfoBean> result) {
            // A null result leaves both the cache and the list as they were; the spinner still
            // stops in onFinished.
            if (result != null) {
                // A refresh first deletes the rows stored for mId. The list is then reloaded when
                // the insert reports rows or when refreshing, so an empty refresh response clears
                // the list, while an append that inserts nothing leaves it unchanged.
                if (mIsRefresh) {
                    PoliticsLibPersonalInfoDbDao.getInstance().delete(mId);
                }
                // 保存到数据库
                if (PoliticsLibPersonalInfoDbDao.getInstance().insert(result, mId) > 0 || mIsRefresh) {
                    // 数据库已成功保存最新数据
                    // 从数据库获取最新数据
                    List<PoliticsLibPersonalInfoBean> list = PoliticsLibPersonalInfoDbDao
                            .getInstance().queryAll(mId);
                    // 显示最新数据
                    mPersonalInfoAdapter.setData(list);
                    mPersonalList.onRefreshComplete();
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The exception message is shown in a toast and the pull animation is stopped.
            Toast.makeText(MyApplication.getAppContext(), "ERROR(" + ex.getMessage() + ")", Toast.LENGTH_SHORT).show();
            mPersonalList.onRefreshComplete();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mPersonalList.onRefreshComplete();
        }

        @Override
        public void onFinished() {
            // onFinished follows success, error and cancel alike, so the spinner stops even when
            // onSuccess skipped the reload; mProgressDialog is inherited from BaseActivity.
            mPersonalList.onRefreshComplete();
            mProgressDialog.dismiss();
        }
    };

    // Mirrors the personal-info callback but reads mIsNewsRefresh and the news table, so the two
    // tabs never touch each other's flag or cached rows.
    private HttpCallback mRelativeNewsHttpCallback = new HttpCallback<List<PoliticsLibRelativeNewsBean>>() {
        @Override
        public void onSuccess(List<PoliticsLibRelativeNewsBean> result) {
            if (result != null) {
                if (mIsNewsRefresh) {
                    PoliticsLibRelativeNewsDbDao.getInstance().delete(mId);
                }
                // 保存到数据库
                if (PoliticsLibRelativeNewsDbDao.getInstance().insert(result, mId) > 0 || mIsNewsRefresh) {
                    // 数据库已成功保存最新数据
                    // 从数据库获取最新数据
                    List<PoliticsLibRelativeNewsBean> list = PoliticsLibRelativeNewsDbDao
                            .getInstance().queryAll(mId);
                    // 显示最新数据
                    mRelativeNewsAdapter.setData(list);
                    mRelativeNewsList.onRefreshComplete();
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(MyApplication.getAppContext(), "ERROR(" + ex.getMessage() + ")", Toast.LENGTH_SHORT).show();
            mRelativeNewsList.onRefreshComplete();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mRelativeNewsList.onRefreshComplete();
        }

        @Override
        public void onFinished() {
            mRelativeNewsList.onRefreshComplete();
            // The progress dialog is dismissed after every news request too, whichever of the two
            // requests finishes first.
            mProgressDialog.dismiss();
        }
    };
}
