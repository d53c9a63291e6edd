/*
 * Shows a paged list of notices inside a SmoothRefreshLayout. A pull-down refresh resets the page
 * to 0 and clears mList, while load-more increments the page. Both paths call HttpDao.articleList
 * with the shared mCallback, which appends results to mList and ends the refresh state. The
 * adapter renders mList, and tapping a row opens WlwzNoticeDetailsActivity with that row's title
 * and article id. The autoRefresh call at the end of onCreate triggers the first fetch.
 */
package com.alvozo.asklib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.ListNoticeBean;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.x;

public class WlwzNoticeListActivity extends BaseActivity implements View.OnClickListener {
    protected SmoothRefreshLayout mPullRefreshListView;
    protected ListView mListView;

    /**
     * Zero-based page index; it advances once per load-more request.
     */
    private int mPage;

    /**
     * mList is the single backing store read by the adapter, the callback and the item click
     * listener. It only grows by appending and is cleared only on a refresh.
     */
    private List<ListNoticeBean.Bean> mList = new ArrayList<ListNoticeBean.Bean>();


    /**
     * The callback finishes the refresh in every branch. It passes true only when code 200 comes
     * with a non-empty page, and passes false for a null body, an empty page or any other code.
     * For other codes it also toasts the server's message.
     */
    private BaseHttpCallback mCallback = new BaseHttpCallback<ListNoticeBean>() {

        @Override
        public void onSuccess(final ListNoticeBean listNoticeBean) {
            super.onSuccess(listNoticeBean);
            if (listNoticeBean == null) {
                mPullRefreshListView.refreshComplete(false);
                return;
            }

            if (listNoticeBean.getCode() == 200) {
                List<ListNoticeBean.Bean> list = listNoticeBean.getData();

                mPullRefreshListView.isRefreshing();

                // An empty page appends nothing and reports failure, which ends load-more without
                // changing the list.
                if (list.size() > 0) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.refreshComplete(true);
                } else {
                    mPullRefreshListView.refreshComplete(false);
                }
            } else {
                ToastUtil.showShort(getApplicationContext(), listNoticeBean.getMsg());
                mPullRefreshListView.refreshComplete(false);
            }
        }
    };
    private BaseAdapter mAdapter = new BaseAdapter() {

        private Date DATE = new Date();
        private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int position) {

            // The click listener reads mList directly, so getItem and getItemId are not used for
            // navigation.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view. The ViewHolder stored in its
            // tag saves repeated findViewById calls when the view is reused.
            if (convertView == null) {

                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wlwz_activity_noticelist_item, null);

                ViewHolder viewHolder = new ViewHolder();

                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);

                convertView.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            ListNoticeBean.Bean bean = mList.get(position);
            holder.title.setText(bean.getTitle());

            holder.time.setText(getTime(bean));

            holder.remark.setText(bean.getRemark());

            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's state.
            if (TextUtils.isEmpty(bean.getPhoto())) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                // getPhoto() supplies only the file name, which is appended to a fixed base URL.
                x.image().bind(holder.image, "http://images.example/uploads/images/" + bean.getPhoto());
            }

            return convertView;
        }

        private String getTime(ListNoticeBean.Bean bean) {

            // The list shows update_time, while the details screen shows create_time; both are
            // seconds converted to milliseconds.
            long time = bean.getUpdate_time() * 1000L;
            DATE.setTime(time);
            return "更新时间: " + SDF.format(DATE);
        }

        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView remark;
            public ImageView image;
        }
    };

    @Override
    public void onClick(View v) {

        onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wlwz_activity_noticelist);

        mPullRefreshListView = (SmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout);
        mListView = (ListView) findViewById(R.id.listview);

        ((TextView) findViewById(R.id.title)).setText("公示公告");

        findViewById(R.id.back).setOnClickListener(this);

        ClassicHeader<?> header = new ClassicHeader<>(this);
        mPullRefreshListView.setHeaderView(header);
        ClassicFooter<?> footer = new ClassicFooter<>(this);
        mPullRefreshListView.setFooterView(footer);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mList directly; this lines up because the ListView has no
                // header rows.
                ListNoticeBean.Bean bean = mList.get(position);

                Intent intent = new Intent(WlwzNoticeListActivity.this, WlwzNoticeDetailsActivity.class);
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("article_id", bean.getArticle_id());
                startActivity(intent);
            }
        });

        mPullRefreshListView.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // The true branch resets the list before fetching page 0, and the false branch
                // requests the next page onto the existing list.
                if (isRefresh) {
                    mPage = 0;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPage++;
                }
                // All arguments are passed as strings, and the page number is converted by
                // concatenation; for example, mPage 2 becomes "2".
                HttpDao.articleList("3", "15", mPage + "", mCallback);
            }

            @Override
            public void onRefreshComplete(boolean isSuccess) {

            }
        });

        // Starts the refresh path programmatically, so the first page loads without a user
        // gesture.
        mPullRefreshListView.autoRefresh(true, true);
    }
}
