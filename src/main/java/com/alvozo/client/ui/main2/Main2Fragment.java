/*
 * Builds a home news tab: a pull-to-refresh list whose header stacks a colour-tinted banner
 * carousel, a paged grid of navigation icons, a scrolling headline ticker, one promo image and a
 * horizontal short-video strip, all above a cached news feed. onViewInited adds the first header
 * and starts getRollingImage2, which fires the header requests and rebuilds the promo and
 * short-video headers, while getLocNews fills the feed through mHttpCallback. The shared
 * mIsRefresh flag tells that callback whether a response replaces the category's stored rows or
 * appends a page that follows the last row's ar_id. After a refresh, setinsertzw attaches an
 * organization list to type "7" rows and stores them again. Taps on banners, icons, ticker items
 * and the promo image open screens or web pages chosen from each item's type, link or name.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gongwen.marqueen.MarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.MainPagerNewsDbDao;
import com.alvozo.client.net.dao.AdHttpDao;
import com.alvozo.client.net.dao.LocationHttpDao;
import com.alvozo.client.net.dao.MainPagerHttpDao;
import com.alvozo.client.net.dao.MainPagerRollingImageHttpDao;
import com.alvozo.client.net.dao.NavigationHttpDao;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.dao.TopColorDao;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.AdBean;
import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.net.http.bean.MainPagerRollingImageBean;
import com.alvozo.client.net.http.bean.NavigationBean;
import com.alvozo.client.net.http.bean.NavigationListBean2;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean.TopColorBean;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.net.http.bean3.MainPagerNews3Bean;
import com.alvozo.client.ui.adapter.MainPagerListAdapter;
import com.alvozo.client.ui.huati.HudongActivity;
import com.alvozo.client.ui.main.ActivesActivity;
import com.alvozo.client.ui.main.DirectActivity;
import com.alvozo.client.ui.main.FeedbackActivity;
import com.alvozo.client.ui.main.MovieActivity;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.PoliticsAffairServiceActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.main1.DianboActivity;
import com.alvozo.client.ui.main1.DianboListActivity;
import com.alvozo.client.ui.main1.FMActivity;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.client.ui.main1.LiveroomActivity;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.main1.MoKuaiActivity;
import com.alvozo.client.ui.main1.MyFragmentActivity;
import com.alvozo.client.ui.main1.ShipinjiActivity;
import com.alvozo.client.ui.main1.TVActivity;
import com.alvozo.client.ui.main1.WlwzActivity;
import com.alvozo.client.ui.main1.ZhihuiCityActivity;
import com.alvozo.client.ui.main1.xianqu.XianQuActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.profile.SignActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.WXUtils;
import com.alvozo.client.ui.utils.MySimpleMarqueeView;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Inherits mPullRefreshListView and mProgressDialog from BaseListFragment; everything else it
 * needs is built in onViewInited and the header setup methods.
 */
public class Main2Fragment extends BaseListFragment{
    /**
     * Static, so it is shared by every instance; set to the screen width in onViewInited and used
     * both as each banner image view's width and as the Glide override size in onBind.
     */
    public static int mImageWidth; // 设定的轮播图宽度
    /**
     * Derived as width * 9 / 16 with integer division, so a 1080 px screen gives 9720 / 16 =
     * 607.5, truncated to 607 px; also applied to the banner's own layout height.
     */
    public static int mImageHeight; // 设定的轮播图高度
    /**
     * Feed adapter; every later update goes through setData with either re-queried database rows
     * or the list built in setinsertzw.
     */
    private MainPagerListAdapter mAdapter;
    /**
     * Fixed to "11" in onViewInited; it scopes the stored rows, every getLocNews request, and the
     * cate_id extra passed to detail screens from the ticker.
     */
    private String mCateId;
    /**
     * Fixed to "0" in onViewInited and sent unchanged with every feed request.
     */
    private String mAreaId;
    /**
     * Only the initial data handed to the adapter constructor, read from the database before any
     * network response; later loads replace the adapter's data instead of this list.
     */
    private List<MainPagerNewsBean> mDataList;

    /**
     * Emptied in onViewInited but not filled; the banner is fed the response list directly in
     * updateRollingImage2.
     */
    private List<MainPagerRollingImageBean> mRollingList = new ArrayList<>();

    private LocationHttpDao mLocationHttpDao = LocationHttpDao.getInstance();

    private TopColorBean topColorBean;

    /**
     * Colour strings split on commas from the stored top colour; stays null when none is stored,
     * which makes updatetiocolor do nothing at all.
     */
    private String[] topColorBean_color = null;

    /**
     * True means the next feed response replaces this category's stored rows; false means it
     * appends a following page. It is set just before each getLocNews call and read when a
     * response arrives, so overlapping requests share one value.
     */
    private boolean mIsRefresh = true;

    /**
     * Inner list of the pull-to-refresh view; all header sections are added to it and their child
     * views are looked up through it.
     */
    private ListView listView;

    /**
     * Root view from onViewInited, used as the broadcast context in updatetiocolor and as the
     * Glide owner for the promo image.
     */
    View mroot;

    /**
     * Container for the navigation pager; made visible only inside setUpModule's page loop, so an
     * empty navigation list leaves it as inflated.
     */
    ViewGroup mModuleLayout;
    /**
     * One inflated page view per ten navigation entries, read by mModuleAdapter; cleared at the
     * start of every setUpModule call before pages are rebuilt.
     */
    private List<View> mModuleData = new ArrayList<>();
    /**
     * Promo header currently in the list; setupTopicLayout removes it before inflating a new one,
     * so repeated refreshes don't stack copies.
     */
    ViewGroup mTopicLayout;


    /**
     * Short-video header currently in the list; setupShortVideo removes it before inflating a
     * replacement, for the same reason as the promo header.
     */
    ViewGroup mShortVideoLayout;


    /**
     * 首页顶部
     */
    LinearLayout mpull_refresh_list_top;
    /**
     * 头部滚动公告条
     */
    MarqueeView chargingTitle;
    /**
     * 背景颜色view
     */
    LinearLayout linerbackgrounds;

    /**
     * Layout the base fragment inflates; it must contain the pull-to-refresh list id returned
     * below and the pull_refresh_list_top view found in onViewInited.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mainpager_list;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    /**
     * Wires the tab once: tint, headers, cached rows and the first network load, then the pull
     * listeners that keep mIsRefresh in step with each request.
     */
    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);
        mroot=view;
        //获取topColor
        topColorBean = TopColorDao.getInstance().getTopColor(SPUtils.getPre(SPUtils.TOPCOLOR));
        // Only a non-empty colour string is split; for example "#FF0000,#00AA00" yields two
        // entries that updatetiocolor cycles by banner page index.
        if (topColorBean.getColor() != null && !topColorBean.getColor().equals("")) {
            topColorBean_color = topColorBean.getColor().split(",");
        }

        // Of the arguments only the "rolling" flag is read below, and the arguments bundle is used
        // without a null check.
        Bundle args = getArguments();
        mCateId = "11";
        mAreaId = "0";

        listView= mPullRefreshListView.getRefreshableView();
        mpull_refresh_list_top= view.findViewById(R.id.pull_refresh_list_top);
        // The header is added before setAdapter is called further down; ListView on older platform
        // levels rejects header views added after an adapter is set.
        ViewGroup lay= (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.main2fragmenttop, null);
        listView.addHeaderView(lay);
        mRollingList.clear();
        // These views belong to the header layout just added, which is why they are found through
        // listView rather than through the fragment's root view.
        mModuleLayout=listView.findViewById(R.id.module_layout);
        chargingTitle=listView.findViewById(R.id.chargingTitle);
        linerbackgrounds=listView.findViewById(R.id.linerbackgrounds);
        // Paints the top area with the first stored colour before any banner data arrives; an
        // empty item colour keeps the stored one.
        updatetiocolor(0,"");
        // Starts the banner, navigation and ticker requests and rebuilds the promo and short-video
        // headers.
        getRollingImage2();

        mImageWidth = DensityUtil.getScreenWidth();

        mImageHeight = mImageWidth * 9 / 16;

        mIsRefresh = true;
        // Shows this category's stored rows at once, so the list is not empty while the first
        // network page is loading.
        mDataList = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
        mAdapter = new MainPagerListAdapter(getActivity(), mPullRefreshListView.getRefreshableView(), mDataList, mCateId);
        // Passes "0" as the paging id, the value used for a first page; pull-up instead passes the
        // last row's ar_id.
        mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
        // A true "rolling" argument repeats the same first-page request with mIsRefresh set again.
        if (args.getBoolean("rolling", false)) {
            mIsRefresh = true;
            mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
        }
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time with date and time, abbreviated, as the "last updated"
                // label on the pull header.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                mIsRefresh = true;
                mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
                getRollingImage2();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // With rows present it requests the page after the last row's ar_id and appends;
                // with an empty adapter there is nothing to page from, so it falls back to a full
                // first-page refresh.
                if (mAdapter.getCount() > 0) {
                    mIsRefresh = false;
                    mLocationHttpDao.getLocNews(mCateId, mAdapter.getItem(mAdapter.getCount() - 1).getAr_id(), mAreaId, mHttpCallback);
                } else {
                    mIsRefresh = true;
                    mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
                }
            }
        });


    }

    /**
     * Same reload as pull-down, first feed page plus every header section, but without updating
     * the last-updated label.
     */
    @Override
    public void refresh() {
        mIsRefresh = true;
        mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
        getRollingImage2();
    }

    /**
     * Shared by every feed request; the mode is taken from mIsRefresh when the response lands, not
     * from the value it had when the request was sent.
     */
    private HttpCallback mHttpCallback = new HttpCallback<List<MainPagerNewsBean>>() {

        @Override
        public void onSuccess(List<MainPagerNewsBean> result) {
            // A null result returns before onRefreshComplete, leaving the indicator to be stopped
            // in onFinished.
            if (result == null) {
                return;
            }
            mPullRefreshListView.onRefreshComplete();
            if (mIsRefresh) { // 刷新是清空数据，不是刷新则加载更多数据
                // Refresh path: the category's rows are deleted and replaced by the response, then
                // re-read so the adapter shows what the database returns; setinsertzw then starts
                // one more request that may rewrite them.
                MainPagerNewsDbDao.getInstance().delete(mCateId);
                MainPagerNewsDbDao.getInstance().insert(result, mCateId);
                List<MainPagerNewsBean> list = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
                mAdapter.setData(list);
                setinsertzw(result);
            } else {
                // Append path: when insert reports 0 or fewer rows, the adapter is not reloaded;
                // otherwise the whole category is re-read and shown.
                if (MainPagerNewsDbDao.getInstance().insert(result, mCateId) <= 0) {
                    return;
                }
                List<MainPagerNewsBean> list = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
                mAdapter.setData(list);
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors are only logged when they carry a message; the user gets no feedback beyond
            // the indicator stopping in onFinished.
            if (!TextUtils.isEmpty(ex.getMessage())) {
                LogUtil.e(ex.getMessage());
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Stops the pull indicator and dismisses the base class's progress dialog, whatever
            // the outcome of the request.
            mPullRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        }
    };

    /**
     * 首页轮播图
     */
    private Banner banner;


    /**
     * 改变tio颜色
     *
     * @param position
     */
    private void updatetiocolor(int position, String a_color) {
        // Picks a colour for a banner page and paints the top area; with no stored colours nothing
        // happens. Stored colours cycle by index, e.g. with three colours page 4 uses 4 % 3 = 1;
        // an item colour replaces the stored one unless it is empty, "0" or "-1".
        if (topColorBean_color != null) {
            String rgb = "";
            if (position < topColorBean_color.length) {
                rgb = topColorBean_color[position];
            } else {
                rgb = topColorBean_color[position % topColorBean_color.length];
            }
            // An empty entry, such as the middle one in "a,,b", skips all painting for that page
            // even when the item supplies its own colour.
            if (!rgb.equals("")) {

                if (a_color != null) {
                    if (!a_color.equals("") && !a_color.equals("0")&&!a_color.equals("-1")) {
                        rgb = a_color;
                    }
                }
                // Color.parseColor throws IllegalArgumentException on text it cannot read, so both
                // stored and item colours must be in a form it accepts, such as "#RRGGBB".
                int rgb2 = Color.parseColor(rgb);

                // Broadcasts the chosen colour string under the "MainPager2Fragment.ChangeColor"
                // action so receivers elsewhere can match the tint.
                Intent mIntent = new Intent();
                mIntent.putExtra("color", rgb);
                mIntent.setAction("MainPager2Fragment.ChangeColor");
                mroot.getContext().sendBroadcast(mIntent);

                // Two stops, the colour at the top fading to 0, which is fully transparent, at the
                // bottom of the header background.
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,   //渐变方向
                        new int[]{rgb2, 0});

                linerbackgrounds.setBackground(drawable);

                int dian1 = Color.parseColor("#FFFFFF");

                // Four evenly spaced stops, colour twice then transparent twice: the top view is
                // solid for its upper third, fades over the middle third and is clear in the lower
                // third.
                GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,   //渐变方向
                        new int[]{rgb2, rgb2, 0,0});
                mpull_refresh_list_top.setBackground(drawable2);

            }
        }
    }


    /**
     * 设置轮播图
     *
     * @param images
     */
    private void updateRollingImage2(List<MainPagerRollingImageBean> images) {

        // Runs on each successful banner response, so every refresh calls setPages and start again
        // on the same banner view and replaces its listeners.
        banner = listView.findViewById(R.id.banner2);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Forces the banner height to the 16:9 value computed in onViewInited, matching the image
        // views the holder creates.
        layoutParams.height = mImageHeight;
        banner.setLayoutParams(layoutParams);
        // Auto-plays with a 4000 ms delay between pages, each page built and bound by a
        // CustomViewHolder.
        banner.setAutoPlay(true)
                .setDelayTime(4000)
                .setPages(images, new CustomViewHolder())
                .setBannerStyle(2)
                .setBannerAnimation(Transformer.Default)
                .start();
        // Page 0's item colour is applied at once; an empty list skips it and leaves the stored
        // colour painted in onViewInited.
        if (!images.isEmpty()) {
            updatetiocolor(0, images.get(0).getAr_tj_color());
        }
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page repaints the top area, using the same position both for the
                // cyclic stored colour and as the index into images.
                updatetiocolor(position, images.get(position).getAr_tj_color());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // On any touch the banner asks its parents not to intercept the gesture, so the list and
        // pull-to-refresh don't take over swipes; returning false still lets the banner handle the
        // event itself.
        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }


    /**
     * onBind fills imageView1 and mTitle, the views saved by the most recent createView call, and
     * stores the bound item as a tag for the click handler.
     */
    class CustomViewHolder implements BannerViewHolder<MainPagerRollingImageBean> {

        private ImageView imageView1;
        private TextView mTitle;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.main2fragment_banner_item, null);

            imageView1 = view.findViewById(R.id.imageView1);
            imageView1.setAdjustViewBounds(true);
            // The item is read from the tag written in onBind rather than captured here, so a
            // click always follows the data bound last to this view.
            imageView1.setOnClickListener((v) -> {
                        MainPagerRollingImageBean nowdata = (MainPagerRollingImageBean) v.getTag(R.id.imageView1);
                        // Without an external link a detail screen opens: the gallery screen for
                        // type "5", the article screen for any other type.
                        if (TextUtils.isEmpty(nowdata.getAr_wl())) {
                            Intent intent = null;
                            if (nowdata.getAr_type().equals("5")) {//图集
                                intent = new Intent(getContext(), NewsDetailsGalleryActivity.class);
                            } else {
                                intent = new Intent(getContext(), NewsDetailsActivity.class);
                            }

                            intent.putExtra("id", nowdata.getId());
                            intent.putExtra("type", nowdata.getAr_type());
                            intent.putExtra("title", nowdata.getAr_title());
                            intent.putExtra("userpic", nowdata.getAr_userpic());
                            intent.putExtra("ly", nowdata.getCname());
                            intent.putExtra("pic", nowdata.getAr_pic());
                            startActivity(intent);
                        } else {
                            // With a link, type "100" opens the live screen by id and does not use
                            // the link.
                            if (nowdata.getAr_type().equals("100")) {//是直播
                                Intent intent = new Intent(getContext(), LiveActivity.class);
                                intent.putExtra("id", nowdata.getId());
                                startActivity(intent);
                            } else {
                                String wl = nowdata.getAr_wl();
                                // Links containing "apptp" need a signed-in account: the user id
                                // and an MD5 of the id plus a fixed salt are appended as userid
                                // and renzheng with "&", so the link must already carry a query.
                                // Without an account a toast shows and login opens instead.
                                if (wl.contains("apptp")) {
                                    if (AccountUtils.getAccount() == null) {
                                        ToastUtil.showShort(getContext(), "请先登录!");
                                        startActivity(new Intent(getContext(), LoginActivity.class));
                                        return;
                                    }
                                    String ptuid = AccountUtils.getAccount().getPtuid();
                                    wl = wl + "&userid=" + ptuid + "&renzheng=" + Utils.toMD5(ptuid + "SIGN_SALT_PLACEHOLDER");
                                }
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("title", nowdata.getAr_title());
                                intent.putExtra("url", wl);
                                startActivity(intent);
                            }
                        }
                    }
            );
            // Sizes each page image to the same width and 16:9 height as the banner so pages fill
            // it exactly.
            ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
            layoutParams.width = mImageWidth;
            layoutParams.height = mImageHeight;
            imageView1.setLayoutParams(layoutParams);
            mTitle = (TextView) view.findViewById(R.id.banner_item_title);
            return view;
        }

        @Override
        public void onBind(Context context, int position, MainPagerRollingImageBean data) {
            // 数据绑定
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_launcher_background);
            RequestOptions.circleCropTransform();
            options.placeholder(R.drawable.image);
            options.error(R.drawable.image);
            // Loads at the banner size and center-crops, showing the same drawable while loading
            // and on failure.
            options.override(mImageWidth, mImageHeight);
            options.centerCrop();
            Glide.with(context).load(data.getAr_pic()).apply(options).into(imageView1);

            // Tags the view with its item under R.id.imageView1, the key the click listener above
            // reads.
            imageView1.setTag(R.id.imageView1, data);

            mTitle.setText(data.getAr_title());
        }

    }


    /**
     * 模块pager adapter
     */
    private PagerAdapter mModuleAdapter = new PagerAdapter() {
        // Pages are the prebuilt views in mModuleData: instantiateItem attaches the stored view
        // and returns it as its own key, isViewFromObject compares by identity, and destroyItem
        // detaches it again.
        @Override
        public int getCount() {
            return mModuleData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mModuleData.get(position));
            return mModuleData.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    };

    /**
     * Rebuilds the navigation pager: every ten entries make one page of two rows of five cells,
     * with one dot per page. Pages round up, e.g. 23 entries give (23 + 9) / 10 = 3 pages, the
     * last filling 3 cells; an empty list builds no page and no dot.
     */
    private void setUpModule(List<NavigationBean> list) {

        mModuleData.clear();
        ViewPager moduleViewPager = (ViewPager) mModuleLayout.findViewById(R.id.module);
        final LinearLayout indicateLayout = (LinearLayout) mModuleLayout.findViewById(R.id.indicator_layout);
        indicateLayout.removeAllViews();
        // Dots start hidden and are shown only once a second page exists.
        indicateLayout.setVisibility(View.GONE);

        for (int i = 0; i < (list.size() + 9) / 10; i++) {
            mModuleLayout.setVisibility(View.VISIBLE);

            LinearLayout moduleLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.module_layout_item, null);
            for (int j = 0; j < 10; j++) {
                int index = i * 10 + j;
                // Stops at the end of the list on the last page; cells not reached keep the
                // visibility the item layout gives them.
                if (index == list.size()) {
                    break;
                }

                // Cell j sits in row j / 5 and column j % 5, e.g. j = 7 is row 1, column 2; this
                // needs module_layout_item to hold two row layouts of five cell layouts each.
                LinearLayout linearLayout = (LinearLayout) moduleLayout.getChildAt(j / 5);

                linearLayout = (LinearLayout) linearLayout.getChildAt(j % 5);

                linearLayout.setVisibility(View.VISIBLE);

                ImageView view = (ImageView) linearLayout.findViewById(R.id.icon);
                TextView text = (TextView) linearLayout.findViewById(R.id.text);

                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.image);
                options.error(R.drawable.image);
                options.dontAnimate();
                Glide.with(this).load(list.get(index).getNlogo()).apply(options).into(view);

                // Entries whose link contains "location_news" or whose name is "定位新闻" get the
                // "zmdtt:location_news" key that setOnClickEvents routes, and a location request
                // starts whose non-null address replaces the cell's label.
                if ((list.get(index).getNurl() != null && list.get(index).getNurl().contains("location_news")) ||
                        list.get(index).getNname().equals("定位新闻")) {
                    list.get(index).setNurl("zmdtt:location_news");

                    ZApplication.getAppContext().requestLocation(new ZApplication.LocationCallback() {
                        @Override
                        public void onLocation(String addrStr) {
                            if (addrStr == null) {
                                return;
                            }
                            text.setText(addrStr);
                        }
                    });
                }

                text.setText(list.get(index).getNname());

                // Read after the rewrite above, so the click handler receives the replaced link
                // for location entries.
                final String url = list.get(index).getNurl();
                final String name = list.get(index).getNname();
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOnClickEvents(name, url);
                    }
                });


            }
            mModuleData.add(moduleLayout);
            // indicator
            ImageView indicatorView = new ImageView(getActivity());
            indicatorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The first page's dot starts selected and all later dots start unselected, matching
            // the pager opening on page 0.
            indicatorView.setImageResource(R.drawable.ic_ad_dotgray_selected);
            if (i != 0)
                indicatorView.setImageResource(R.drawable.ic_ad_dotgray_unselected);

            int px = DensityUtil.dip2px(6f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
            params.gravity = Gravity.TOP;
            // Margins are raw pixels, while the dot size is 6 dp converted to pixels.
            params.leftMargin = 5;
            params.rightMargin = 5;
            indicateLayout.addView(indicatorView, params);
            if (i > 0) {
                indicateLayout.setVisibility(View.VISIBLE);
            }

        }
        // Setting the adapter again after mModuleData changed makes the pager read the new page
        // count from getCount.
        moduleViewPager.setAdapter(mModuleAdapter);
        moduleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the dot whose index equals the selected page; dots are added in page
                // order, so indices line up.
                for (int i = 0; i < indicateLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) indicateLayout.getChildAt(i);
                    if (position != i)
                        imageView.setImageResource(R.drawable.ic_ad_dotgray_unselected);
                    else
                        imageView.setImageResource(R.drawable.ic_ad_dotgray_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state change ends a pending pull indicator, so swiping the icon pager
                // does not leave the list in a refreshing state.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Routes a navigation tap: web links first, then fixed names, then "zmdtt:" keys; the first
     * match wins, so a name match hides the entry's key. Names with no match and unknown keys do
     * nothing.
     */
    private void setOnClickEvents(String name, String url) {

        if (url != null && !url.equals("") && url.startsWith("http")) {

            // Links to "jfmall.php" need a signed-in account; the user's ptuid is appended with
            // "&", otherwise a toast shows and login opens.
            if (url.contains("jfmall.php")) {
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(getContext(), "请先登录!");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }

                url = url + "&ptuid=" + AccountUtils.getAccount().getPtuid();

            }

            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        } else if (name.equals("书记")) {
            Intent intent = new Intent(getActivity(), ShipinjiActivity.class);
            intent.putExtra("id", "38");
            startActivity(intent);
        } else if (name.equals("市长")) {
            Intent intent = new Intent(getActivity(), ShipinjiActivity.class);
            intent.putExtra("id", "39");
            startActivity(intent);
        } else if (name.equals("直播间")) {
            startActivity(new Intent(getActivity(), LiveroomActivity.class));
        } else if (name.equals("点播")) {
            startActivity(new Intent(getActivity(), DianboActivity.class));
        } else if (name.equals("活动")) {
            startActivity(new Intent(getActivity(), ActivesActivity.class));
        } else if (name.equals("融县区")) {
            startActivity(new Intent(getActivity(), XianQuActivity.class));
        } else if (name.equals("模块")) {
            startActivity(new Intent(getActivity(), MoKuaiActivity.class));
        } else if (name.equals("广播")) {
            startActivity(new Intent(getActivity(), FMActivity.class));
        } else if (name.equals("电视")) {
            startActivity(new Intent(getActivity(), TVActivity.class));
        } else if (name.equals("智慧城市")) {
            startActivity(new Intent(getActivity(), ZhihuiCityActivity.class));
        } else if (name.contains("互动")) {
            startActivity(new Intent(getActivity(), HudongActivity.class));
        } else if (name.contains("反馈")) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (name.contains("专题")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", "专题");
            intent.putExtra("url", "http://news.example/Public/zt/list.html");
            getActivity().startActivity(intent);
        } else if (name.contains("微视频")) {
            //微视频
            Intent intent = new Intent(getActivity(), DianboListActivity.class);
            intent.putExtra("cate_id", "33");
            intent.putExtra("cate_name", "微视频");
            startActivity(intent);
        } else if (name.contains("VR")) {
            Intent intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "107");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "vr");
            startActivity(intent);
        } else if (name.contains("航拍")) {
            Intent intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "102");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "hp");
            startActivity(intent);
        } else if (name.contains("视频")) {
            Intent intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "20");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "sp");
            startActivity(intent);
        } else if (url != null && url.startsWith("zmdtt")) {
            // The key is everything after the first colon, e.g. "zmdtt:location_news" gives
            // "location_news".
            String key = url.substring(url.indexOf(":") + 1);
            if (key.equals("sign")) {
                startActivity(new Intent(getActivity(), SignActivity.class));
            } else if (key.equals("topic")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "专题");
                intent.putExtra("url", "");
                startActivity(intent);
            } else if (key.equals("activity")) {
                startActivity(new Intent(getActivity(), ActivesActivity.class));
            } else if (key.equals("broadcast")) {
                startActivity(new Intent(getActivity(), DirectActivity.class));
            } else if (key.equals("bm")) {
                startActivity(new Intent(getActivity(), PoliticsAffairServiceActivity.class));
            } else if (key.equals("road")) {
                // Keys "road", "bl" and "vr" only show a status toast; "location_news" and "zbj"
                // switch fragments on the host through the static Main1Activity.sMain1Activity
                // instead of starting an activity.
                ToastUtil.showShort(getContext(), "系统调试中...");
            } else if (key.equals("service")) {
                startActivity(new Intent(getActivity(), PoliticsAffair2Activity.class));
            } else if (key.equals("movie")) {
                startActivity(new Intent(getActivity(), MovieActivity.class));
            } else if (key.equals("location_news")) {
                //定位新闻
                Main1Activity.sMain1Activity.showLocNewsFragment();
            } else if (key.equals("zhcs")) {
                //智慧城市
                startActivity(new Intent(getActivity(), ZhihuiCityActivity.class));
            } else if (key.equals("mzb")) {
                //名主播
                startActivity(new Intent(getActivity(), LiveShowlistActivity.class));
            } else if (key.equals("wlwz")) {
                startActivity(new Intent(getActivity(), WlwzActivity.class));
            } else if (key.equals("bl")) {
                //爆料
                ToastUtil.showShort(getContext(), "系统开发中...");
            } else if (key.equals("zbj")) {
                //直播间
                Main1Activity.sMain1Activity.showLiveroomFragment();
            } else if (key.equals("db")) {
                //点播
                startActivity(new Intent(getActivity(), DianboActivity.class));
            } else if (key.equals("vr")) {
                //VR
                ToastUtil.showShort(getContext(), "系统开发中...");
            } else if (key.equals("bmfw")) {
                //便民服务
                startActivity(new Intent(getActivity(), HandyServiceActivity.class));
            }
        }
    }

    /**
     * 首页导航
     *
     */
    private void getRollingImage2() {
        //获取图片
        MainPagerRollingImageHttpDao.getInstance().get(new HttpCallback<List<MainPagerRollingImageBean>>() {
            // Starts the banner, navigation and ticker requests, each ignoring a null result, then
            // rebuilds the promo and short-video headers synchronously. Only the banner request
            // logs errors.
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(List<MainPagerRollingImageBean> result) {

                if (result == null) {
                    return;
                }
                // Rebuilds the banner with the response list, which also repaints the top area
                // with the first item's colour.
                updateRollingImage2(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取轮播图片错误!(" + ex.getMessage() + ")");
            }
        });


        //首页导航（可滑动的图标）
        NavigationHttpDao.getInstance().getList2(new HttpCallback<NavigationListBean2>() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(NavigationListBean2 result) {
                if (result == null) {
                    return;
                }
                // The navigation entries drive setUpModule, which replaces every icon page and
                // dot.
                List<NavigationBean> list = result.getData();
                //创建导航数据
                setUpModule(list);
            }
        });

        //首页推荐
        MainPagerHttpDao.getInstance().getindextuijian(new HttpCallback<MainPagerNews3Bean>() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(MainPagerNews3Bean result) {
                if (result == null) {
                    return;
                }
                // Titles are collected in the same order as reslist, so a ticker position indexes
                // the matching item directly.
                List<BaseNewsBean> reslist=result.getData();
                List<String> list = new ArrayList<>();
                for(int i=0;i<reslist.size();i++){
                    list.add(reslist.get(i).getAr_title());
                }

                // A new marquee factory replaces the previous one on each refresh, and flipping
                // restarts with the new titles.
                MySimpleMarqueeView marqueeFactory3 = new MySimpleMarqueeView<String>(chargingTitle.getContext());
                marqueeFactory3.setData(list);
                chargingTitle.setMarqueeFactory(marqueeFactory3);
                chargingTitle.startFlipping();

                chargingTitle.setOnItemClickListener(new OnItemClickListener<TextView, String>() {
                    @Override
                    public void onItemClickListener(TextView mView, String mData, int mPosition) {
                        // Ticker clicks index reslist by the clicked position; an empty list opens
                        // nothing.
                        if(mPosition>reslist.size()) return;

                        if(reslist.size()>0) {
                            BaseNewsBean bean = reslist.get(mPosition);

                            //如果有外链就跳转外链
                            if(!TextUtils.isEmpty(bean.getAr_wl())) {
                                // An item with an external link always opens it in the web view,
                                // whatever its type.
                                Intent  intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("title", bean.getAr_title());
                                intent.putExtra("url", bean.getAr_wl());
                                getContext().startActivity(intent);
                            }else{
                                // Without a link, type "5" opens the gallery screen, "4" the video
                                // screen with the time extra, "6" the web view, and any other type
                                // the article screen.
                                if("5".equals(bean.getAr_type())){
                                    Intent  intent = new Intent(getContext(), NewsDetailsGalleryActivity.class);
                                    intent.putExtra("id", bean.getId());
                                    intent.putExtra("type", bean.getAr_type());
                                    intent.putExtra("title", bean.getAr_title());
                                    intent.putExtra("cate_id", mCateId);
                                    intent.putExtra("userpic", bean.getAr_userpic());
                                    intent.putExtra("ly", bean.getAr_ly());
                                    intent.putExtra("pic", bean.getAr_pic());
                                    getContext().startActivity(intent);

                                }else if("4".equals(bean.getAr_type())){
                                    Intent  intent = new Intent(getContext(), VideoDetails2Activity.class);
                                    intent.putExtra("id", bean.getId());
                                    intent.putExtra("type", bean.getAr_type());
                                    intent.putExtra("title", bean.getAr_title());
                                    intent.putExtra("cate_id", mCateId);
                                    intent.putExtra("userpic", bean.getAr_userpic());
                                    intent.putExtra("ly", bean.getAr_ly());
                                    intent.putExtra("pic", bean.getAr_pic());
                                    intent.putExtra("time", bean.getAr_time());
                                    getContext().startActivity(intent);
                                }else if("6".equals(bean.getAr_type())){
                                    Intent  intent = new Intent(getContext(), WebViewActivity.class);
                                    intent.putExtra("title", bean.getAr_title());
                                    intent.putExtra("url", bean.getAr_wl());
                                    getContext().startActivity(intent);
                                }else{
                                    // State "1" marks a politics-affair article; a null state
                                    // throws inside the try and leaves the flag false.
                                    boolean isPoliticsAffair=false;
                                    try {
                                        isPoliticsAffair=bean.getState().equals("1");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    Intent  intent = new Intent(getContext(), NewsDetailsActivity.class);
                                    intent.putExtra("id", bean.getId());
                                    intent.putExtra("type", bean.getAr_type());
                                    intent.putExtra("title", bean.getAr_title());
                                    intent.putExtra("cate_id", mCateId);
                                    intent.putExtra("userpic", bean.getAr_userpic());
                                    intent.putExtra("ly", bean.getAr_ly());
                                    intent.putExtra("pic", bean.getAr_pic());
                                    intent.putExtra("is_politics_affair", isPoliticsAffair);
                                    getContext().startActivity(intent);
                                }

                            }
                        }

                    }
                });
            }
        });

        // Both headers are rebuilt right away, not in a callback; each removes its old view and
        // appends a new one, so the header order stays top section, promo, short videos.
        setupTopicLayout();

        setupShortVideo();
    }

    /**
     * 设置短视频
     */
    private void setupShortVideo() {
        // Replaces the short-video header with a fresh horizontal list, filled when the first page
        // of short videos arrives; "more" opens the full short-video list.
        listView.removeHeaderView(mShortVideoLayout);
        mShortVideoLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpage2_short_viedo, null);

        RecyclerView recyclerView=mShortVideoLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        TextView header_more2=mShortVideoLayout.findViewById(R.id.header_more2);
        header_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), ShortVideoListActivity.class);
                startActivity(intent);
            }
        });

        // "0" asks for the first page of short videos.
        VideoHttpDao.getInstance().getShortVideoList("0",new HttpCallback<List<VideoBean>>() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(List<VideoBean> result) {
                if (result == null) {
                    return;
                }

                // A new adapter is built per response and captures that response list, so item
                // count and bindings always come from the same list.
                RecyclerView.Adapter adapter=new RecyclerView.Adapter<ShortVideoHolder>() {
                    @NonNull
                    @Override
                    public ShortVideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                        View view=LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpage2_short_video_item,viewGroup,false);
                        return new ShortVideoHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(@NonNull ShortVideoHolder shortVideoHolder, int i) {
                        // Any exception while binding one item is printed and that item may stay
                        // partly bound instead of breaking the list.
                        try {
                            shortVideoHolder.title.setText(result.get(i).getAr_title());
                            // Crops to the view first and then rounds corners with a 30 px radius,
                            // so the corners are cut from the final cropped image.
                            Glide.with(getContext()).load(result.get(i).getAr_pic()).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(30)))
                                    .into(shortVideoHolder.title_pic);

                            shortVideoHolder.layout1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(getContext(), ShortVideoActivity.class);
                                    // Passes the item's ar_id and its position, as a string, to
                                    // the short-video player.
                                    intent.putExtra("id",(result.get(i).getAr_id()));
                                    intent.putExtra("position",""+i);
                                    startActivity(intent);
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return result.size();
                    }
                };

                recyclerView.setAdapter(adapter);
            }
        });

        // Appended as a selectable header with no data object, after the promo header added just
        // before it.
        listView.addHeaderView(mShortVideoLayout,null,true);
        listView.setHeaderDividersEnabled(true);
    }

    class ShortVideoHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.title_pic)
        ImageView title_pic;
        @ViewInject(R.id.layout1)
        LinearLayout layout1;
        @ViewInject(R.id.title)
        TextView title;

        public ShortVideoHolder(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this,itemView);
        }
    }

    /**
     * 设置专题
     */
    private void setupTopicLayout() {
        // Replaces the promo header: width is the screen width and height 0.319 of it, e.g. 1080
        // px gives (int) 344.52 = 344 px; ad slot "404" supplies the image, an optional caption
        // and the click target.
        listView.removeHeaderView(mTopicLayout);
        mTopicLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_topic, null);
        final ImageView topic = (ImageView) mTopicLayout.findViewById(R.id.image);
        ViewGroup.LayoutParams layoutParams = topic.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth();
        layoutParams.height = (int) (0.319 * layoutParams.width);
        topic.setLayoutParams(layoutParams);
        final TextView extra_txt = (TextView) mTopicLayout.findViewById(R.id.extra_txt);

        AdHttpDao.getInstance().getAd("404", new HttpCallback<AdBean>() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(AdBean result) {
                if (result == null) {
                    return;
                }
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.image);
                options.error(R.drawable.image);
                options.dontAnimate();
                // Loads into the promo view through mroot, with the same drawable as placeholder
                // and error image and no fade animation.
                Glide.with(mroot).load(result.getAd_code()).apply(options).into(topic);
                // The caption is shown only when the ad carries non-empty text; otherwise it keeps
                // the layout's visibility.
                if (result.getShow_text() != null && !result.getShow_text().equals("")) {
                    extra_txt.setText(result.getShow_text());
                    extra_txt.setVisibility(View.VISIBLE);
                }
                topic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Media type 1 opens the live screen by liveid, type 2 hands liveid and
                        // ad_link to the mini-program share helper, and anything else opens
                        // ad_link in the web view, signed like banner links when it contains
                        // "apptp".
                        if (result.getMedia_type() == 1) {
                            Intent intent = new Intent(getContext(), LiveActivity.class);
                            intent.putExtra("id", result.getLiveid());
                            startActivity(intent);
                        } else if (result.getMedia_type() == 2) {
                            WXUtils.shareToWechatMiniProgram(getContext(), result.getLiveid(), result.getAd_link());
                        } else {
                            String url = result.getAd_link();
                            if (url.contains("apptp")) {
                                if (AccountUtils.getAccount() == null) {
                                    ToastUtil.showShort(getContext(), "请先登录!");
                                    startActivity(new Intent(getContext(), LoginActivity.class));
                                    return;
                                }
                                String ptuid = AccountUtils.getAccount().getPtuid();
                                url = url + "&userid=" + ptuid + "&renzheng=" + Utils.toMD5(ptuid + "SIGN_SALT_PLACEHOLDER");
                            }
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("title", result.getAd_name());
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                });

            }
        });

        // The new promo header is appended after any headers already in the list.
        listView.addHeaderView(mTopicLayout);
    }

    /**
     * Resumes auto-play only for a banner that exists, is prepared and is stopped; before the
     * first banner response banner is null and nothing happens.
     */
    public void onStartbanner() {
        if (banner != null) {
            if (banner.isPrepare()) {
                if (!banner.isStart()) {
                    banner.startAutoPlay();
                }
            }
        }

    }

    /**
     * Counterpart of onStartbanner: stops auto-play only when a prepared banner is running.
     */
    public void onStopbanner() {
        if (banner != null) {
            if (banner.isPrepare()) {
                if (banner.isStart()) {
                    banner.stopAutoPlay();
                }
            }
        }
    }

    /**
     * Runs after each refresh: fetches organization list "2", attaches it to rows of type "7",
     * then replaces the category's stored rows and shows the updated response list itself rather
     * than a re-query.
     */
    public void setinsertzw(List<MainPagerNewsBean> list) {
        PoliticsAffairHttpDao.getInstance().getOrganizationList("2", new HttpCallback<List<OrganizationBean>>() {
            @Override
            public void onSuccess(List<OrganizationBean> result) {
                if (result == null) {
                    return;
                }
                List<MainPagerNewsBean> list2 = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    MainPagerNewsBean bean = list.get(j);
                    // Only type "7" rows get the organization list; every row, changed or not,
                    // goes into list2 in response order.
                    if (list.get(j).getAr_type().equals("7")) {
                        bean.setOrganizationlist(result);
                    }
                    list2.add(bean);
                }
                // Deletes and re-inserts the category so the stored rows are replaced by the
                // updated list before the adapter shows it.
                MainPagerNewsDbDao.getInstance().delete(mCateId);
                MainPagerNewsDbDao.getInstance().insert(list2, mCateId);
                mAdapter.setData(list2);
            }
        });

    }
}
