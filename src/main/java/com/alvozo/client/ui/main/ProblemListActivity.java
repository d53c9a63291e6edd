/*
 * Shows a paged list of problem messages, either the hot list filtered by the "status" extra or
 * one department's list, chosen by the "hot" extra. Pull-down asks for page 0 and replaces the
 * list, while pull-up asks for the next page and appends to it. Each request gets its own wrapper
 * from callbackFor, which records whether it was a refresh before handing the response to the
 * shared mHttpCallback. Read state lives in the ACache store "problem_items", keyed by message id:
 * a tap marks the item read and opens its details, and the adapter greys out the titles of read
 * items.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.asklib.net.http.bean.ListMessageBean2;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ACache;
import com.alvozo.z.common.ToastUtil;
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
 * 部门问题列表
 */
public class ProblemListActivity extends BaseActivity {

    /**
     * The adapter reads this field directly, so a refresh can swap in the server's list object and
     * a load-more appends to it. Either way notifyDataSetChanged must follow before the rows
     * update.
     */
    private List<ListMessageBean2.Bean> mList = new ArrayList<ListMessageBean2.Bean>();
    private int mDepartmentId;
    private boolean mHot;
    private String mStatus;
    private ProblemHttpDao mProblemListHttpDao = ProblemHttpDao.getInstance();
    /**
     * Page index, sent as a string. 0 is the first page. A failed load-more steps it back, so the
     * next pull-up asks for the same page again.
     */
    private int mPage;
    /**
     * When true, the next successful response replaces mList instead of appending. The callbackFor
     * wrappers set it again when each response arrives.
     */
    private boolean mIsRefresh;

    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.image)
    ImageView mImage;

    /**
     * xUtils wires this to the back view during x.view().inject.
     */
    @Event(R.id.back)
    private void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problemlist);
        // Must run before any @ViewInject field is used, because the fields stay null until then.
        x.view().inject(this);

        // This is the same view as mTitle, so the "title" extra set further down replaces this
        // text.
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("部门列表");

        Intent i = getIntent();
        String title = i.getStringExtra("title");
        // The id defaults to 0 when the extra is absent, and "status" may be null. Both go to the
        // server unchanged.
        mDepartmentId = i.getIntExtra("id", 0);
        mHot = i.getBooleanExtra("hot", false);
        mStatus = i.getStringExtra("status");

        mTitle.setText(title);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull-down always restarts from the first page.
                mPage = 0;
                if (mHot) {
                    mProblemListHttpDao.getHotProblemList(mStatus, mPage + "", callbackFor(true));
                } else {
                    mProblemListHttpDao.getProblemByDepartment(mDepartmentId + "", mPage + "", callbackFor(true));
                }
                mIsRefresh = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With mPage at 0 after the first load, the first pull-up requests page "1".
                mPage++;
                if (mHot) {
                    mProblemListHttpDao.getHotProblemList(mStatus, mPage + "", callbackFor(false));
                } else {
                    mProblemListHttpDao.getProblemByDepartment(mDepartmentId + "", mPage + "", callbackFor(false));
                }
                mIsRefresh = false;
            }
        });

        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        // BOTH turns on pull-down refresh and pull-up load-more together.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the list's header views, so they are subtracted to get the
                // mList index. For example, with one header, position 1 maps to index 0.
                ListMessageBean2.Bean bean = mList.get(position - ((ListView) parent).getHeaderViewsCount());
                Intent i = new Intent(ZApplication.getAppContext(), ProblemDetailsActivity.class);
                i.putExtra("id", bean.getMessage_id());
                i.putExtra("title", bean.getTitle());
                startActivity(i);

                // The item is marked read in the cache, and the adapter is notified so the tapped
                // title is redrawn grey.
                ACache mCache = ACache.get(ProblemListActivity.this, "problem_items");
                mCache.put(bean.getMessage_id(), true);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Shows the refreshing state and then loads page 0 directly. mPage keeps its starting
        // value of 0.
        mPullRefreshListView.setRefreshing();
        if (mHot) {
            mProblemListHttpDao.getHotProblemList(mStatus, "0", callbackFor(true));
        } else {
            mProblemListHttpDao.getProblemByDepartment(mDepartmentId + "", "0", callbackFor(true));
        }
        mIsRefresh = true;
    }

    /**
     * Shared response handler. It reads mIsRefresh, so it is reached through the callbackFor
     * wrappers, which set that flag first.
     */
    private HttpCallback<ListMessageBean2> mHttpCallback = new HttpCallback<ListMessageBean2>() {
        @Override
        public void onSuccess(final ListMessageBean2 result) {
            // A null result leaves the list and mPage unchanged.
            if (result == null) {
                return;
            }

            ToastUtil.showShort(ZApplication.getAppContext(), result.getMsg());
            // Code 200 counts as success. Any other code is treated like an error for paging.
            if (result.getCode() == 200) {
                if (mIsRefresh) {
                    mList = result.getData().getMessage_list();
                } else {
                    mList.addAll(result.getData().getMessage_list());
                }
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();

                // The top picture is rebound on each success, and its click listener is replaced
                // so it opens the link URL from the latest response in WebViewActivity.
                x.image().bind(mImage, result.getData().getTop_pic().getImages());
                mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ProblemListActivity.this, WebViewActivity.class);
                        intent.putExtra("url", result.getData().getTop_pic().getLink_url());
                        startActivity(intent);
                    }
                });
            } else {
                // Only a load-more moves the page back. For example, if the request for page 2
                // fails, mPage returns to 1 and the next pull-up asks for 2 again.
                if (!mIsRefresh) {
                    mPage--;
                }
                mPullRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ToastUtil.showShort(getApplicationContext(), "获取出错");
            if (!mIsRefresh) {
                mPage--;
            }
            mPullRefreshListView.onRefreshComplete();
        }

        // Ends the refresh indicator whatever the outcome of the request.
        @Override
        public void onFinished() {
            mPullRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Captures the kind of request when it is sent and writes it to mIsRefresh only when the
     * response or error arrives. A page-0 response then replaces the list and a next-page response
     * appends, even if the other kind of request was started in between.
     */
    private HttpCallback<ListMessageBean2> callbackFor(final boolean isRefresh) {
        return new HttpCallback<ListMessageBean2>() {
            @Override
            public void onSuccess(ListMessageBean2 result) {
                mIsRefresh = isRefresh;
                mHttpCallback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mIsRefresh = isRefresh;
                mHttpCallback.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                mHttpCallback.onFinished();
            }
        };
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ListMessageBean2.Bean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Every item id is 0. The click handler works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Reuses recycled rows and inflates a new one only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_problemlist_item, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.title);
            TextView bumen = (TextView) convertView.findViewById(R.id.bumen);
            TextView time = (TextView) convertView.findViewById(R.id.time);

            String value = "";
            ListMessageBean2.Bean bean = getItem(position);
            if(null != bean) {
                // Types 1 to 4 add a category prefix to the title. Any other type leaves the text
                // empty.
                if (bean.getType() == 1) {
                    value = "【投诉】" + bean.getTitle();
                } else if (bean.getType() == 2) {
                    value = "【咨询】" + bean.getTitle();
                } else if (bean.getType() == 3) {
                    value = "【建议】" + bean.getTitle();
                } else if (bean.getType() == 4) {
                    value = "【其他】" + bean.getTitle();
                }
                tv.setText(value);
                bumen.setText(AccountUtils.getDepartmentName(bean.getUnit_group_id()));
                time.setText(getTimeString(bean.getCreate_time()));
            }

            //已读
            ACache mCache = ACache.get(ProblemListActivity.this, "problem_items");
            // The click handler stores this flag as a Boolean. A missing entry gives null, and the
            // title then keeps the normal text color.
            Boolean isRead = (Boolean) mCache.getAsObject(bean.getMessage_id());
            if (isRead != null && isRead == true) {
                tv.setTextColor(Color.parseColor("#999999"));
            } else {
                tv.setTextColor(getResources().getColor(R.color.text));
            }

            return convertView;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One Date and one formatter are reused for every row that getView draws.
     */
    private Date DATE = new Date();
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * create_time is in seconds, so it is multiplied by 1000 to get milliseconds. For example, 1
     * becomes 1000 ms and is formatted in the device's time zone.
     */
    private String getTimeString(long time) {
        DATE.setTime(time * 1000);
        return SDF.format(DATE);
    }
}
