/*
 * Fragment form of the slow-live list: it loads entries through LiveShowHttpDao, shows them in a
 * single column, and opens or shares each entry's page. The HTTP callback replaces mRelativeList
 * and notifies mAdapter, which reads that list on every bind and click. Unlike the activity, page
 * URLs carry only the entry id, and sharing goes through the public share method. Its static
 * RelativeHolder is also used by LiveShowlistActivity.
 */
package com.alvozo.client.ui.main2;

import android.content.Intent;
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
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveShowlistFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    ImageOptions mRelativeImageOptions;

    private LiveShowHttpDao mHttpDao = LiveShowHttpDao.getInstance();
    private List<LiveShowBean> mRelativeList = new ArrayList();
    private boolean mIsRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dianbolist;
    }

    @Override
    protected void onViewInited(View view) {
        // Binds the annotated fields to views found inside the given root view, so this must run
        // before any of them is touched below.
        x.view().inject(this, view);

        // Multiplying by 2 and then dividing by 2 in integer arithmetic gives back the same width,
        // so pictures are the screen width minus 30 dp by 180 dp with a 30 dp corner radius; on a
        // 1080 px screen at density 3 that is 990 by 540 px with a 90 px radius.
        mRelativeImageOptions = new ImageOptions.Builder()
                .setSize((getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(30)) * 2 / 2, DensityUtil.dip2px(180))
                .setCrop(true)
                .setRadius(DensityUtil.dip2px(30))
                .build();
        mIsRefresh = true;
        // First load; mIsRefresh is set just before it so the callback treats the answer as a full
        // refresh.
        mHttpDao.getList(mHttpCallback);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPadding(0, 0, 0, 0);

        mPullRefreshLayout.setDisableLoadMore(false);
        mPullRefreshLayout.setFooterView(new ClassicFooter<>(getActivity()));
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(getActivity()));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // A pull-up only records false and sends nothing, so this list has no further
                // paging.
                mIsRefresh = isRefresh;
                if (isRefresh) {
                    mHttpDao.getList(mHttpCallback);
                }
                // Reported at once rather than when the response arrives, so the indicator can
                // close before the data is in.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccess) {

            }

        });
        mPullRefreshLayout.autoRefresh();
    }

    /**
     * Ignores a null list; otherwise both branches assign the response whole, so each answer
     * replaces the rows instead of adding to them.
     */
    private HttpCallback mHttpCallback = new HttpCallback<List<LiveShowBean>>() {
        @Override
        public void onSuccess(List<LiveShowBean> newsList) {
            if (newsList == null) {
                return;
            }
            if (mIsRefresh) {
                mRelativeList = newsList;
            } else {
                mRelativeList = newsList;
            }
            mAdapter.notifyDataSetChanged();
        }

        public void onFinished() {
            // Closes the progress dialog held by the base fragment once the request ends.
            mProgressDialog.dismiss();
        }
    };

    RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<RelativeHolder>() {

        @Override
        public RelativeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Same item layout as the activity, inflated without attaching so the RecyclerView
            // adds it itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_live_show_item_view, parent, false);
            return new RelativeHolder(view);
        }

        @Override
        public void onBindViewHolder(final RelativeHolder holder, final int position) {
            holder.location.setText(mRelativeList.get(position).getLocation());
            x.image().bind(holder.pic, mRelativeList.get(position).getPic(), mRelativeImageOptions);
            holder.title.setText(mRelativeList.get(position).getTitle());

            // Title and picture open the same WebViewActivity page; the bind-time position is
            // looked up in whichever list mRelativeList holds when the click happens.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title",mRelativeList.get(position).getTitle());
                    intent.putExtra("url", "http://livestream.example/appmzb/slowlive.html?id=" + mRelativeList.get(position).getZhiboslow_type_id());
                    intent.putExtra("pic_url",mRelativeList.get(position).getPic());
                    startActivity(intent);
                }
            });
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title",mRelativeList.get(position).getTitle());
                    intent.putExtra("url", "http://livestream.example/appmzb/slowlive.html?id=" + mRelativeList.get(position).getZhiboslow_type_id());
                    intent.putExtra("pic_url",mRelativeList.get(position).getPic());
                    startActivity(intent);
                }
            });

            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared URL is the same page address used for opening, with no user
                    // values added.
                    share(mRelativeList.get(position).getTitle(), "http://livestream.example/appmzb/slowlive.html?id=" + mRelativeList.get(position).getZhiboslow_type_id()
                            , mRelativeList.get(position).getPic());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRelativeList.size();
        }
    };

    /**
     * Static so LiveShowlistActivity can create it without a fragment instance; the constructor
     * injects the five item views from one row.
     */
    public static class RelativeHolder extends RecyclerView.ViewHolder {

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

    /**
     * Sends the share request as a local broadcast with action Constants.SHARE_KEY; the summary is
     * always the same fixed text, and the receiver registered for that action does the sharing.
     */
    public void share(String title, String shareUrl, String picUrl) {
        Intent intent = new Intent(Constants.SHARE_KEY);
        intent.putExtra("title", title);
        intent.putExtra("summary", "简介");
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("pic_url", picUrl);
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
    }
}
