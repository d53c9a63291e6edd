/*
 * Shows a paged list of videos for the id passed in the launching intent, with a header of photo,
 * name and job filled from the same response. onCreate injects the views, picks one of two fixed
 * titles from the id, wires pull-down (restart at page 1) and pull-up (next page) to the same DAO
 * call, and then requests the first page. Both paths share mIsRefresh and mPage, which the single
 * callback reads to decide between replacing and appending mList before it advances the page.
 * Tapping a row copies that item's fields into an intent for the video detail screen.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.PoliticsLibHttpDao;
import com.alvozo.client.net.http.bean.PoliticsLibRelativeVideoBean;
import com.alvozo.client.ui.adapter.BaseNewsAdapter;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShipinjiActivity extends BaseActivity {
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView mPullToRefreshListView;

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.avatar)
    ImageView mAvatar;

    @ViewInject(R.id.name)
    TextView mName;

    @ViewInject(R.id.news)
    TextView mNews;

    @ViewInject(R.id.content)
    TextView mContent;


    /**
     * Backing data for mAdapter; the callback either replaces it on refresh or appends to it on
     * load-more, then notifies the adapter.
     */
    private List<PoliticsLibRelativeVideoBean.Bean> mList = new ArrayList<>();
    private PoliticsLibHttpDao mHttpDao = PoliticsLibHttpDao.getInstance();

    /**
     * Set just before each request: true means the next successful response replaces mList, false
     * means it is appended.
     */
    private boolean mIsRefresh;
    /**
     * Page number sent with the next request; reset to 1 on refresh and raised by one after each
     * successful response, so once page 1 has loaded it holds 2 and a pull-up asks for page 2.
     */
    private int mPage;
    /**
     * Sent with every request and compared with "38" to choose between the two fixed titles.
     */
    private String mId;

    /**
     * The initial load, pull-down and pull-up all report here; onError, onCancelled and onFinished
     * each stop the refresh indicator.
     */
    private HttpCallback<PoliticsLibRelativeVideoBean> mVideoHttpCallback = new HttpCallback<PoliticsLibRelativeVideoBean>() {
        @Override
        public void onSuccess(PoliticsLibRelativeVideoBean result) {
            // A null response leaves the list, the page counter and the header unchanged.
            if (result == null) {
                return;
            }
            if (mIsRefresh) {
                mList = result.getData().getList();
            } else {
                mList.addAll(result.getData().getList());
            }

            // Advanced only on success, so a failed pull-up requests the same page again next
            // time.
            mPage ++;

            // The header views are refilled from every page's response, not only from the first.
            x.image().bind(mAvatar, result.getData().getZk_photo() , MyApplication.sW100_H100_Circle_ImageOptions);
            mName.setText(result.getData().getZk_name());
            mContent.setText(result.getData().getZk_job());

            // Same id test as in onCreate, applied here to the section label.
            if (mId.equals("38")) {
                mNews.setText("书记视频集");
            } else {
                mNews.setText("市长视频集");
            }

            mAdapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(MyApplication.getAppContext(), "ERROR(" + ex.getMessage() + ")", Toast.LENGTH_SHORT).show();
            mPullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mPullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onFinished() {
            mPullToRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipinji);
        x.view().inject(this);

        mId = getIntent().getStringExtra("id");

        if (mId.equals("38")) {
            mTitle.setText("书记视频集");
        } else {
            mTitle.setText("市长视频集");
        }


        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);

        // BOTH enables pull-down at the top and pull-up at the bottom, which map to the two
        // listener methods below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update last update label
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull-down switches to replace mode and restarts from page 1.
                mIsRefresh = true;

                mPage = 1;

                mHttpDao.getPoliticsVideo(mId, mPage + "", mVideoHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsRefresh = false;

                // mPage still holds the page after the last one that loaded successfully.
                mHttpDao.getPoliticsVideo(mId, mPage + "", mVideoHttpCallback);
            }
        });

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions count its header views, so the header count is subtracted
                // to index mList; with one header, position 1 maps to index 0.
                PoliticsLibRelativeVideoBean.Bean item = mList.get(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());

                Intent i = new Intent(ShipinjiActivity.this, VideoDetails2Activity.class);
                i.putExtra("id", item.getAr_id());
                i.putExtra("type", item.getAr_type());
                i.putExtra("title", item.getAr_title());
                i.putExtra("cate_id", item.getAr_cateid());
                i.putExtra("userpic", item.getAr_userpic());
                i.putExtra("ly", item.getAr_ly());
                i.putExtra("pic", item.getAr_pic());
                i.putExtra("time", item.getAr_time());
                startActivity(i);
            }
        });

        // The first load uses the same state as a pull-down, so its response replaces the empty
        // list.
        mIsRefresh = true;
        mPage = 1;
        mHttpDao.getPoliticsVideo(mId, mPage + "", mVideoHttpCallback);
    }

    @Event(R.id.back)
    private void onBack(View view) {
        finish();
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        // One formatter and one Date are reused for every row instead of being created on each
        // getView call.
        private SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm");
        private Date DATE = new Date();

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows already carry their inflated layout and holder tag; only new rows get
            // them here.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_one_pic_item, null);
            }
            BaseNewsAdapter.OnePicViewHolder holder = (BaseNewsAdapter.OnePicViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new BaseNewsAdapter.OnePicViewHolder(convertView);
                convertView.setTag(holder);
            }

            PoliticsLibRelativeVideoBean.Bean item = mList.get(position);
            x.image().bind(holder.pic, item.getAr_pic(), MyApplication.sW120_H80_ImageOptions);
            holder.title.setText(item.getAr_title());

            x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
            holder.name.setText(item.getAr_ly());

            // The time is treated as seconds and scaled to milliseconds; the long literal makes
            // the product a long, so 2,000,000,000 seconds becomes 2,000,000,000,000 ms without
            // int overflow before it is formatted as month-day hour:minute.
            long l = item.getAr_time() * 1000L;
            DATE.setTime(l);
            String date = SDF.format(DATE);
            holder.time.setText(date);
            holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));
            return convertView;
        }
    };
}
