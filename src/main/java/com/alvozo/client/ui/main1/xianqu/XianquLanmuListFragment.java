/*
 * Shows a two-column grid of videos for one category and loads them page by page through
 * XianquHttpDao. A pull from the top reloads starting from "0", and a pull from the bottom asks
 * for the items after the last loaded ar_id. Each request gets a callback from callbackFor, which
 * records whether its reply replaces or extends mRelativeList and then hands the reply to the
 * shared mHttpCallback. That handler parses the "data" array and notifies the adapter. Tapping a
 * cell opens XianquVideoDetails2Activity with that video's fields and the category id.
 */
package com.alvozo.client.ui.main1.xianqu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.XianquHttpDao;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XianquLanmuListFragment extends BaseFragment {

    private XianquHttpDao mHttpDao = XianquHttpDao.getInstance();
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter; it is replaced on refresh and appended to on load-more.
     */
    private List<VideoBean> mRelativeList = new ArrayList<>();

    /**
     * Built once in onViewInited and shared by every bound cell.
     */
    ImageOptions mRelativeImageOptions;

    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;
    private String mCateId;
    private String mCateName;

    /**
     * Mode of the reply being handled: true replaces the list and false appends to it; callbackFor
     * sets it for each reply.
     */
    private boolean mIsRefresh;

    @Override
    protected void onViewInited(View view) {
        x.view().inject(this,view);
        // Width (screen width - 30dp) * 2 / 2, which is screen width - 30dp, height 180dp, with
        // 5dp corners; e.g. 1080px at density 3 gives 990 x 540px.
        mRelativeImageOptions = new ImageOptions.Builder()
                .setSize((getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(30f)) * 2 / 2, DensityUtil.dip2px(180f))
                .setCrop(true).setRadius(DensityUtil.dip2px(5f)).build();
        Bundle bundle = getArguments();
        mCateId = bundle.getString("cate_id");
        mCateName = bundle.getString("cate_name");
        mIsRefresh = true;
        // The first page is requested right away, before the adapter is attached, and the
        // autoRefresh at the end asks for it again through the listener.
        mHttpDao.getList(mCateId,"0",callbackFor(true));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Padding only on the right, 10dp.
        mRecyclerView.setPadding(0,0,DensityUtil.dip2px(10f),0);
        // Enables footer loading, which reaches onRefreshBegin with isRefresh false.
        mPullRefreshLayout.setDisableLoadMore(false);
        mPullRefreshLayout.setFooterView(new ClassicFooter<>(getActivity()));
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(getActivity()));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                mIsRefresh = isRefresh;
                if(isRefresh){
                    mHttpDao.getList(mCateId,"0",callbackFor(true));
                }else{
                    // With items present, the next page is keyed by the last item's ar_id. With
                    // none there is no cursor, so a load-more becomes a full first-page load.
                    if(mRelativeList.size() >0){
                        mIsRefresh = false;
                        mHttpDao.getList(mCateId,mRelativeList.get(mRelativeList.size()-1).getAr_id(),callbackFor(false));
                    }else{
                        mIsRefresh = true;
                        mHttpDao.getList(mCateId,"0",callbackFor(true));
                    }
                }
                // Ends the header or footer animation at once, not when the reply arrives.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {

            }
        });
        mPullRefreshLayout.autoRefresh();

    }

    /**
     * Reuses the holder class from NewsDetailsGalleryActivity, so the item layout must supply its
     * name, image and root views.
     */
    RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<NewsDetailsGalleryActivity.RelativeHolder>() {
        @Override
        public NewsDetailsGalleryActivity.RelativeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_news_details_gallery_relative_item, parent, false);
            return new NewsDetailsGalleryActivity.RelativeHolder(view);

        }

        @Override
        public void onBindViewHolder(NewsDetailsGalleryActivity.RelativeHolder holder, final int  position) {

            holder.name.setText(mRelativeList.get(position).getAr_title());
            x.image().bind(holder.image, mRelativeList.get(position).getAr_pic(), mRelativeImageOptions);
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), XianquVideoDetails2Activity.class);
                    intent.putExtra("id",mRelativeList.get(position).getAr_id());
                    // Unlike on the section screen, type is taken from the item itself.
                    intent.putExtra("type",mRelativeList.get(position).getAr_type());
                    intent.putExtra("title", mRelativeList.get(position).getAr_title());
                    intent.putExtra("cate_id",mCateId);
                    intent.putExtra("userpic",mRelativeList.get(position).getAr_userpic());
                    intent.putExtra("ly",mRelativeList.get(position).getAr_ly());
                    intent.putExtra("pic",mRelativeList.get(position).getAr_pic());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRelativeList.size();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dianbolist;
    }



    /**
     * Shared reply handler, reached only through the wrappers from callbackFor, which set
     * mIsRefresh first.
     */
    private HttpCallback mHttpCallback = new HttpCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject responseBean) {
            if (responseBean == null) {
                return;
            }

            try {
                // org.json's getString throws if "data" is absent; the catch then leaves the list
                // unchanged, and the adapter is still notified.
                List<VideoBean> videoBeans = JSON.parseArray(responseBean.getString("data"), VideoBean.class);
                // A null parse result becomes an empty list, so a refresh without data clears the
                // grid and a load-more adds nothing.
                if (videoBeans == null) {
                    videoBeans = new ArrayList<>();
                }


                if(mIsRefresh){
                    // Swaps the reference; the adapter reads this field on every call, so it sees
                    // the new list.
                    mRelativeList = videoBeans;


                }else {
                    mRelativeList.addAll(videoBeans);

                }
            } catch (Exception e) {

            }

            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void onFinished() {
            // Runs when every request ends, whether or not a reply arrived.
            mProgressDialog.dismiss();
        }
    };

    /**
     * Captures the mode at request time, so when a refresh and a load-more overlap each reply is
     * applied with its own mode and not with the one set by the latest request.
     */
    private HttpCallback callbackFor(final boolean isRefresh) {
        return new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseBean) {
                // Must be set before delegating, since mHttpCallback chooses between replace and
                // append from this field.
                mIsRefresh = isRefresh;
                mHttpCallback.onSuccess(responseBean);
            }

            @Override
            public void onFinished() {
                mHttpCallback.onFinished();
            }
        };
    }


}
