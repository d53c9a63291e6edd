/*
 * Shows a one-column list of slow-live entries loaded through LiveShowHttpDao and lets the user
 * open or share each one. The HTTP callback replaces mRelativeList and notifies mAdapter, and the
 * adapter reads that list on every bind and click. The list is the only data the two share.
 * Tapping an entry's title or picture opens WebViewActivity on a page URL built from the entry id
 * plus the signed-in account's id and encoded name. The share icon sends a local broadcast for
 * whatever receiver handles that action. mIsRefresh is set before each request so the callback
 * knows which kind of load it answers.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.LiveShowHttpDao;
import com.alvozo.client.net.http.bean.LiveShowBean;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main.common.BaseFavourSubscribeActivity;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveShowlistActivity extends BaseFavourSubscribeActivity {

    /**
     * Kept so the anonymous adapter and listeners can inflate views and build intents with this
     * activity as context.
     */
    private Context mcontext;

    @ViewInject(R.id.back)
    ImageView back;

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    /**
     * Built once in onCreate and shared by every bound row, so all pictures load at the same size
     * and corner radius.
     */
    ImageOptions mRelativeImageOptions;

    private LiveShowHttpDao mHttpDao = LiveShowHttpDao.getInstance();
    private List<LiveShowBean> mRelativeList = new ArrayList();
    /**
     * True for the first load or a pull-down, false after a pull-up; the callback reads it, though
     * both of its branches assign the list the same way.
     */
    private boolean mIsRefresh;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_live_show_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mcontext = this;

        title.setText("慢直播");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        x.view().inject(this);

        // Width is the screen width minus 21 dp on each side and height is a fixed 208 dp; on a
        // 1080 px wide screen at density 3, dip2px(21) is 63, giving 1080 - 126 = 954 px by 624 px
        // with a 15 px corner radius.
        mRelativeImageOptions = new ImageOptions.Builder()
                .setSize(getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(21) * 2, DensityUtil.dip2px(208))
                .setCrop(true)
                .setRadius(DensityUtil.dip2px(5))
                .build();
        mIsRefresh = true;
        // The first load starts here, before the adapter is attached; its result lands in
        // mRelativeList whenever the callback runs.
        mHttpDao.getList(mHttpCallback);

        GridLayoutManager manager = new GridLayoutManager(mcontext, 1);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPadding(0, 0, 0, 0);

        mPullRefreshLayout.setDisableLoadMore(false);
        mPullRefreshLayout.setFooterView(new ClassicFooter<>(mcontext));
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(mcontext));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Only a pull-down (isRefresh true) sends a new request; a pull-up just records
                // false and fetches nothing.
                mIsRefresh = isRefresh;
                if (isRefresh) {
                    mHttpDao.getList(mHttpCallback);
                }
                // Completion is reported right away instead of from the HTTP callback, so the
                // header or footer closes without waiting for the response.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccess) {

            }

        });
        mPullRefreshLayout.autoRefresh();
    }

    /**
     * Receives the parsed list for every request sent here; a null list leaves the current rows
     * untouched.
     */
    HttpCallback mHttpCallback = new HttpCallback<List<LiveShowBean>>() {
        @Override
        public void onSuccess(List<LiveShowBean> newsList) {
            if (newsList == null) {
                return;
            }
            // Both branches assign the whole response, so the rows always show exactly what the
            // last non-null response held.
            if (mIsRefresh) {
                mRelativeList = newsList;
            } else {
                mRelativeList = newsList;
            }
            mAdapter.notifyDataSetChanged();
        }

        // Closes the progress dialog held by the base class once the request ends.
        public void onFinished() {
            mProgressDialog.dismiss();
        }
    };

    /**
     * Rows use the fragment's static holder type, so both screens bind the same item layout
     * fields.
     */
    RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<LiveShowlistFragment.RelativeHolder>() {

        @Override
        public LiveShowlistFragment.RelativeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.activity_live_show_item_view, parent, false);
            return new LiveShowlistFragment.RelativeHolder(view);
        }

        @Override
        public void onBindViewHolder(final LiveShowlistFragment.RelativeHolder holder, final int position) {
            // Each bind reads the entry at position from mRelativeList, which getItemCount has
            // sized to the list in use.
            holder.location.setText(mRelativeList.get(position).getLocation());
            x.image().bind(holder.pic, mRelativeList.get(position).getPic(), mRelativeImageOptions);
            holder.title.setText(mRelativeList.get(position).getTitle());

            // The account is read on every bind, so a login or logout between binds changes the
            // ids put into later URLs; with no account or no ptuid, both values stay empty.
            Account account = AccountUtils.getAccount();
            String userid = "";
            String username = "";
            if(null!=account && null!=AccountUtils.getAccount().getPtuid()) {
                userid = AccountUtils.getAccount().getPtuid();
                username = AccountUtils.getAccount().getUsername();
            }

            final String finalUserid = userid;
            // Only the username is percent-encoded, so a name like "a b" goes into the query as
            // "a%20b"; the user id is appended as is.
            final String finalUsername = Uri.encode(username);
            // Title and picture clicks build the same intent; each listener keeps the bind-time
            // position and looks it up in whatever list mRelativeList holds at click time.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, WebViewActivity.class);
                    intent.putExtra("title",mRelativeList.get(position).getTitle());
                    intent.putExtra("url", "http://livestream.example/appmzb/slowlive.html?id=" + mRelativeList.get(position).getZhiboslow_type_id()
                            + "&userid="+ finalUserid
                            + "&username=" + finalUsername);
                    intent.putExtra("pic_url",mRelativeList.get(position).getPic());
                    startActivity(intent);
                }
            });
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, WebViewActivity.class);
                    intent.putExtra("title",mRelativeList.get(position).getTitle());
                    intent.putExtra("url", "http://livestream.example/appmzb/slowlive.html?id=" + mRelativeList.get(position).getZhiboslow_type_id()
                            + "&userid="+ finalUserid
                            + "&username=" + finalUsername);
                    intent.putExtra("pic_url",mRelativeList.get(position).getPic());
                    startActivity(intent);
                }
            });

            // Sharing goes out as a local broadcast with action Constants.SHARE_KEY, carrying the
            // title, the same page URL, the picture and a fixed summary text; the receiver
            // registered for that action does the actual share.
            holder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Constants.SHARE_KEY);
                    intent.putExtra("title", mRelativeList.get(position).getTitle());
                    intent.putExtra("summary", "简介");
                    intent.putExtra("share_url", "http://livestream.example/appmzb/slowlive.html?id=" + mRelativeList.get(position).getZhiboslow_type_id()
                            + "&userid="+ finalUserid
                            + "&username=" + finalUsername);
                    intent.putExtra("pic_url", mRelativeList.get(position).getPic());
                    ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Zero until the first non-null response arrives, so the list starts empty.
            return mRelativeList.size();
        }
    };

    /**
     * Binds the root, location, picture, title and share views of one item view through xUtils
     * injection in its constructor.
     */
    class RelativeHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.root)
        public View root;
        @ViewInject(R.id.location)
        public TextView location;
        @ViewInject(R.id.pic)
        public ImageView pic;
        @ViewInject(R.id.title)
        public TextView title;
        @ViewInject(R.id.share)
        public ImageView share;

        public RelativeHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
