/*
 * Shows a pull-to-refresh list of politics-affair news for one category, first filled from the
 * local database cache and then replaced or extended by server pages, with an optional image
 * carousel added as a list header. onViewInited reads the arguments, builds the shared image
 * options, adds the carousel header from cached rows, sets the adapter on cached news and starts
 * the first request; pull-down, pull-up and refresh() reuse the same request call. Every news
 * request goes through mHttpListener, and mIsRefresh, set just before each request, tells that
 * callback whether to replace or append. The carousel header is stored as the list view's tag so
 * updateRollingImage can find it and rebuild it.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.PoliticsAffairNewsDbDao;
import com.alvozo.client.database.PoliticsAffairRollingImageDbDao;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.http.bean.PoliticsAffairNewsBean;
import com.alvozo.client.net.http.bean.PoliticsAffairRollingImageBean;
import com.alvozo.client.ui.adapter.PoliticsAffairNewsAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.ACache;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.CycleViewPager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PoliticsAffairNewsFragment extends BaseListFragment
{
    private PoliticsAffairHttpDao mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();
    private PoliticsAffairNewsAdapter mPoliticsAffairNewsAdapter;
    /**
     * Read only when a news response arrives, so it reflects whichever request was started most
     * recently; true means replace the cache and list, false means append a page.
     */
    private boolean mIsRefresh = true;
    /**
     * Category id sent with every news request; an argument of "0" turns it into an empty string.
     */
    private String mDwId;
    /**
     * When true, no carousel header is built and getRollingImage returns at once.
     */
    private boolean mHideRollingImage = false;

    /**
     * Static, so every instance shares it and each onViewInited rebuilds it; carousel image
     * binding and gallery.start both use it.
     */
    public static ImageOptions mLargeOptions;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_politics_affair_news;
    }

    @Override
    protected int getPullToRefreshListId()
    {
        return R.id.pull_refresh_list;
    }

    @Override
    protected void onViewInited(View view)
    {
        super.onViewInited(view);

        Bundle args = getArguments();
        // Without arguments mDwId stays null and the carousel is shown; with arguments, "cate_id"
        // must be present because equals is called on it directly.
        if(args != null)
        {
            mHideRollingImage = args.getBoolean("hide_rolling_image");
            mDwId = args.getString("cate_id");
            // Category "0" always shows the carousel, whatever "hide_rolling_image" said, and is
            // requested with an empty category id.
            if(mDwId.equals("0"))
            {
                mHideRollingImage = false;
                mDwId = "";
            }
        }

        // Images are decoded at twice the card size; on a 1080-pixel-wide screen at density 3,
        // 20dp is 60px, giving (1080 - 60) * 2 = 2040 by 209 * 3 * 2 = 1254 pixels, with 20dp
        // rounded corners.
        mLargeOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setSize((getActivity().getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(20)) * 2, DensityUtil.dip2px(209) * 2)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(20)).build();

        // The header is added from cached rows before the adapter is set, because older Android
        // versions reject addHeaderView after setAdapter; the network call then refreshes it.
        if(!mHideRollingImage)
        {
            addRollingImage(PoliticsAffairRollingImageDbDao.getInstance().queryAll());
            getRollingImage();
        }

        // Cached news rows are shown straight away while the first page loads.
        List<PoliticsAffairNewsBean> cacheData = PoliticsAffairNewsDbDao.getInstance().queryAll();

        mPoliticsAffairNewsAdapter = new PoliticsAffairNewsAdapter(getActivity(), mPullRefreshListView.getRefreshableView(), cacheData);
        mPullRefreshListView.setAdapter(mPoliticsAffairNewsAdapter);

        mIsRefresh = true;
        // "0" as the first argument asks for the newest page; load-more passes the last item's id
        // in that place instead.
        mPoliticsAffairHttpDao.getOrganizatinoNews("0",mDwId, mHttpListener);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                mIsRefresh = true;
                mPoliticsAffairHttpDao.getOrganizatinoNews("0", mDwId, mHttpListener);

                getRollingImage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more uses the id of the last adapter row as the cursor, so a last row with
                // ar_id 1532 sends "1532"; an empty list falls back to a full refresh with "0".
                int count = mPoliticsAffairNewsAdapter.getCount();
                if(count>0){
                    mIsRefresh = false;
                    mPoliticsAffairHttpDao.getOrganizatinoNews(((PoliticsAffairNewsBean) mPoliticsAffairNewsAdapter.getItem(mPoliticsAffairNewsAdapter.getCount() - 1)).getAr_id()+"",
                                                                 mDwId, mHttpListener);
                }else{
                    mIsRefresh = true;
                    mPoliticsAffairHttpDao.getOrganizatinoNews("0",mDwId, mHttpListener);
                }
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header rows (the carousel and any header added by the
                // pull-to-refresh view), so it is shifted back to an adapter index; with one
                // header, position 1 becomes row 0.
                position = position - ((ListView)mPullRefreshListView.getRefreshableView()).getHeaderViewsCount();
                // Taps on headers or footers land outside the adapter range and are ignored.
                if (position < 0 || position >= mPoliticsAffairNewsAdapter.getCount()) {
                    return;
                }
                final PoliticsAffairNewsBean clickedNews = (PoliticsAffairNewsBean) mPoliticsAffairNewsAdapter.getItem(position);
                // An empty external link routes by article type ("4" video, "5" gallery, anything
                // else a plain article); a non-empty link opens it in the web view. getAr_type()
                // must be non-null on this path.
                if (TextUtils.isEmpty(clickedNews.getAr_wl())) {
                    if (clickedNews.getAr_type().equals("4")) {//视频新闻
                        Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                        intent.putExtra("id", clickedNews.getAr_id());
                        intent.putExtra("type", clickedNews.getAr_type());
                        intent.putExtra("title", clickedNews.getAr_title());
                        intent.putExtra("cate_id", clickedNews.getXwcid());
                        intent.putExtra("userpic", clickedNews.getDwlogo());
                        intent.putExtra("ly", clickedNews.getDwname());
                        intent.putExtra("pic", clickedNews.getAr_pic());
                        intent.putExtra("time", clickedNews.getAr_time());
                        intent.putExtra("is_politics_affair", true);

                        startActivity(intent);
                    } else if (clickedNews.getAr_type().equals("5")) { //图库
                        Intent intent = new Intent(getActivity(), NewsDetailsGalleryActivity.class);
                        intent.putExtra("id", clickedNews.getAr_id());
                        intent.putExtra("type", clickedNews.getAr_type());
                        intent.putExtra("title", clickedNews.getAr_title());
                        intent.putExtra("cate_id", clickedNews.getXwcid());
                        intent.putExtra("userpic", clickedNews.getDwlogo());
                        intent.putExtra("ly", clickedNews.getDwname());
                        intent.putExtra("pic", clickedNews.getAr_pic());
                        intent.putExtra("is_politics_affair", true);

                        startActivity(intent);
                    } else {    //其他新闻
                        Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
                        intent.putExtra("id", clickedNews.getAr_id());
                        // The detail screen gets a layout type computed from the picture: "1" when
                        // ar_pic is empty, "2" otherwise.
                        intent.putExtra("type", TextUtils.isEmpty(clickedNews.getAr_pic()) ? "1" : "2"); //无图是1，有图是2
                        intent.putExtra("title", clickedNews.getAr_title());
                        intent.putExtra("cate_id", clickedNews.getXwcid());
                        intent.putExtra("userpic", clickedNews.getDwlogo());
                        intent.putExtra("ly", clickedNews.getDwname());
                        intent.putExtra("pic", clickedNews.getAr_pic());
                        intent.putExtra("is_politics_affair", true);

                        startActivity(intent);
                    }
                } else {    //外链
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title", clickedNews.getAr_title());
                    intent.putExtra("url", clickedNews.getAr_wl());
                    startActivity(intent);
                }

                // The clicked item is stored as JSON under its id in the "clicked_items" cache,
                // then the adapter is told to redraw its rows.
                ACache.get(getContext(), "clicked_items").put(clickedNews.getAr_id(), JSON.toJSONString(clickedNews)); //将已点击的新闻保存在缓存中
                mPoliticsAffairNewsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refresh()
    {
        mIsRefresh = true;
        mPoliticsAffairHttpDao.getOrganizatinoNews("0", mDwId, mHttpListener);

        getRollingImage();
    }

    private HttpCallback<List<PoliticsAffairNewsBean>> mHttpListener = new HttpCallback<List<PoliticsAffairNewsBean>>() {

        @Override
        public void onSuccess(List<PoliticsAffairNewsBean> data) {
            // A null response leaves both the database cache and the list unchanged.
            if(data == null)
            {
                return;
            }
            // On a refresh the cached rows are deleted before the new page is inserted, so the
            // cache holds only the latest first page; an empty page on refresh therefore clears
            // both the cache and the list.
            if(mIsRefresh)
            {
                PoliticsAffairNewsDbDao.getInstance().deleteAll();//如果是刷新，先将原有的全部数据删除
            }
            PoliticsAffairNewsDbDao.getInstance().insert(data);//缓存数据

            // Load-more pages are appended to the adapter and to the database, so the cache grows
            // in step with the list.
            if(mIsRefresh)
            {
                mPoliticsAffairNewsAdapter.setData(data);
            }else {
                mPoliticsAffairNewsAdapter.addAll(data);
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
            // Ends the pull animation and dismisses the progress dialog owned by the base
            // fragment.
            mPullRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        }
    };

    /**
     * Fetches carousel items, sorts them and, if any arrived, replaces the cached rows and
     * rebuilds the header; with the carousel hidden no header exists, so it returns first.
     */
    private void getRollingImage()
    {
        if(mHideRollingImage)
        {
            return;
        }
        mPoliticsAffairHttpDao.getOrganizationNewsRollingImage(new HttpCallback<List<PoliticsAffairRollingImageBean>>() {
            @Override
            public void onSuccess(List<PoliticsAffairRollingImageBean> data) {
                if (data == null) {
                    return;
                }
                // Negating compareTo sorts from the largest ar_id to the smallest.
                Collections.sort(data, new Comparator<PoliticsAffairRollingImageBean>() {
                    @Override
                    public int compare(PoliticsAffairRollingImageBean lhs, PoliticsAffairRollingImageBean rhs) {
                        return - lhs.getAr_id().compareTo(rhs.getAr_id());
                    }
                });
                // An empty list keeps the previous cache and carousel instead of wiping them.
                if (data.size() > 0) {
                    PoliticsAffairRollingImageDbDao.getInstance().deleteAll();
                    PoliticsAffairRollingImageDbDao.getInstance().insert(data);
                    updateRollingImage(data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the carousel keeps whatever it showed before.
                LogUtil.e("获取轮播图片错误!(" + ex.getMessage() + ")");
            }
        });
    }

    /**
     * Builds the carousel header once: a 16:9 pager with a title view, one ImageView per item
     * bound to its picture URL and tagged with it, each opening the article or its external link
     * on click. An empty list still adds the header, so updateRollingImage has a view to fill
     * later.
     */
    private void addRollingImage(final List<PoliticsAffairRollingImageBean> list)
    {
        View rollingImageView = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.rollingimage_layout, null);
        CycleViewPager gallery = (CycleViewPager) rollingImageView.findViewById(R.id.gallery);
        ViewGroup.LayoutParams params = gallery.getLayoutParams();
        // Height comes from Utils.calc16_9_height so the pager keeps a 16:9 shape whatever the
        // screen width.
        params.height = Utils.calc16_9_height(getContext());
        gallery.setLayoutParams(params);
        gallery.setTitleView((TextView) rollingImageView.findViewById(R.id.title));

        for(int i=0; i<list.size(); ++i)
        {
            ImageView imageView = new ImageView(MyApplication.getAppContext());
            imageView.setTag(list.get(i).getAr_pic());
            x.image().bind(imageView, list.get(i).getAr_pic(), mLargeOptions);
            gallery.addAd(imageView, list.get(i).getAr_title());

            // bean and pos are captured per iteration so each click handler opens its own item;
            // list.get(pos) and bean refer to the same element.
            final PoliticsAffairRollingImageBean bean = list.get(i);
            final int pos = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (TextUtils.isEmpty(list.get(pos).getAr_wl())) {  //外链为空
                        Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
                        intent.putExtra("id",bean.getAr_id());
                        intent.putExtra("type", TextUtils.isEmpty(bean.getAr_pic()) ? "1" : "2"); //无图是1，有图是2
                        intent.putExtra("title",bean.getAr_title());
                        intent.putExtra("cate_id",bean.getXwcid());
                        intent.putExtra("userpic",bean.getDwlogo());
                        intent.putExtra("ly",bean.getDwname());
                        intent.putExtra("pic",bean.getAr_pic());
                        intent.putExtra("is_politics_affair", true);

                        startActivity(intent);
                    } else {    //外链
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("title",bean.getAr_title());
                        intent.putExtra("url", list.get(pos).getAr_wl());
                        startActivity(intent);
                    }
                }
            });
        }

        gallery.start(mLargeOptions);
        // The header is added to the list and also kept as the list view's tag, which is the only
        // way updateRollingImage finds it again.
        mPullRefreshListView.getRefreshableView().addHeaderView(rollingImageView);
        mPullRefreshListView.getRefreshableView().setTag(rollingImageView);
    }

    /**
     * Rebuilds the existing header's pages in place rather than adding a second header; it relies
     * on addRollingImage having set the list view's tag, which only happens when the carousel is
     * not hidden.
     */
    private void updateRollingImage(final List<PoliticsAffairRollingImageBean> list)
    {
        View rollingImageView = (View) mPullRefreshListView.getRefreshableView().getTag();
        CycleViewPager gallery = (CycleViewPager) rollingImageView.findViewById(R.id.gallery);
        // Old pages are cleared first so a refresh replaces the carousel contents instead of
        // appending to them.
        gallery.clear();
        gallery.setTitleView((TextView) rollingImageView.findViewById(R.id.title));

        for(int i=0; i<list.size(); ++i)
        {
            ImageView imageView = new ImageView(MyApplication.getAppContext());
            imageView.setTag(list.get(i).getAr_pic());
            x.image().bind(imageView, list.get(i).getAr_pic(), mLargeOptions);
            gallery.addAd(imageView, list.get(i).getAr_title());

            final PoliticsAffairRollingImageBean bean = list.get(i);
            final int pos = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (TextUtils.isEmpty(list.get(pos).getAr_wl())) {
                        Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
                        intent.putExtra("id",bean.getAr_id());
                        intent.putExtra("type", TextUtils.isEmpty(bean.getAr_pic()) ? "1" : "2"); //无图是1，有图是2
                        intent.putExtra("title",bean.getAr_title());
                        intent.putExtra("cate_id",bean.getXwcid());
                        intent.putExtra("userpic",bean.getDwlogo());
                        intent.putExtra("ly",bean.getDwname());
                        intent.putExtra("pic",bean.getAr_pic());
                        intent.putExtra("is_politics_affair", true);

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("title",bean.getAr_title());
                        intent.putExtra("url", list.get(pos).getAr_wl());
                        startActivity(intent);
                    }
                }
            });
        }

        // The pager is restarted with the same options after its pages are rebuilt.
        gallery.start(mLargeOptions);
    }
}
