/*
 * Builds a home screen around a pull-to-refresh ListView whose header rows hold a strip of up to
 * three headlines, an image carousel with a dot indicator, a paged grid of navigation icons, an ad
 * carousel and a horizontal short-video row, each filled from its own HTTP request. News rows for
 * category mCateId are read from a local database cache first. Every news reply goes through
 * mHttpCallback, which rewrites that cache and gives the re-queried rows to the adapter. The
 * shared flag mIsRefresh, set just before each request, decides whether a reply replaces the
 * cached category or is appended to it. Clicks on headlines, banner pages, grid icons and ads are
 * routed by type codes, URL markers and label text to activities or a WebView.
 */
package com.alvozo.client.ui.main3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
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
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.AdBean;
import com.alvozo.client.net.http.bean.AdListBean;
import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.net.http.bean.MainPagerRollingImageBean;
import com.alvozo.client.net.http.bean.NavigationBean;
import com.alvozo.client.net.http.bean.NavigationListBean2;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.net.http.bean3.MainPagerNews3Bean;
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
import com.alvozo.client.ui.main2.HandyServiceActivity;
import com.alvozo.client.ui.main2.LiveShowlistActivity;
import com.alvozo.client.ui.main2.PoliticsAffair2Activity;
import com.alvozo.client.ui.main2.ShortVideoActivity;
import com.alvozo.client.ui.main2.ShortVideoListActivity;
import com.alvozo.client.ui.main3.adapter.Main3PagerListAdapter;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.profile.SignActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.WXUtils;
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
 * mPullRefreshListView and mProgressDialog are not declared here, so they come from
 * BaseListFragment; this class only supplies the layout ids and fills the list they hold.
 */
public class Main3Fragment extends BaseListFragment  {
    /**
     * Static, so every instance shares the last values set in onViewInited: the full screen width
     * and a 16:9 height from it, for example 1080 px wide gives 1080 * 9 / 16 = 607 px after
     * integer division. The banner height and each carousel page are sized from these.
     */
    public static int mImageWidth;
    public static int mImageHeight;
    /**
     * The root view passed to onViewInited; the carousel indicator is looked up in it and the
     * short-video "more" click uses its context.
     */
    View mroot;
    /**
     * First list header, inflated once; getindextuijian finds its three headline rows and their
     * text views inside it.
     */
    ViewGroup mTopicLayout;
    /**
     * The ad carousel header; setupTopicLayout removes the old one and inflates a new one on every
     * call, so this always points at the latest instance.
     */
    ViewGroup mTopAdLayout;
    /**
     * Fixed to "11" in onViewInited; it keys the database cache, the news requests and the cate_id
     * extra passed to detail screens.
     */
    private String mCateId;
    private String mAreaId;
    /**
     * Rounded-corner image options built in setupTopicLayout before the ad pages are bound;
     * AdCustomViewHolder reads this field when it loads each ad image.
     */
    private RequestOptions ad_requestOptions;
    ViewGroup mShortVideoLayout;
    private List<MainPagerRollingImageBean> mRollingList = new ArrayList<MainPagerRollingImageBean>();
    private Banner banner;
    private LocationHttpDao mLocationHttpDao = LocationHttpDao.getInstance();
    LinearLayout indicator;
    /**
     * One dot ImageView per carousel page, in page order, built by initIndicator; onPageSelected
     * indexes it by page position modulo the list size.
     */
    private List<ImageView> indicatorImages = new ArrayList<ImageView>();
    private int mIndicatorSelectedResId = R.drawable.indicator;
    private int mIndicatorUnselectedResId = R.drawable.indicator2;
    /**
     * The carousel position reported by the previous onPageSelected, kept so that its dot can be
     * switched back to the unselected image.
     */
    private int lastPosition = 0;
    private ListView listView;
    /**
     * Rows from the database cache, so stored news is shown before any network reply arrives.
     */
    private List<MainPagerNewsBean> mDataList;
    private Main3PagerListAdapter mAdapter;
    /**
     * True when the next reply to mHttpCallback is a first page that replaces the cached category,
     * false when it is a further page to append. There is one flag for all requests, so each
     * getLocNews call sets it right before it starts, and overlapping requests all see whichever
     * value was set last.
     */
    private boolean mIsRefresh = true;
    //module
    ViewGroup mModuleLayout;
    /**
     * Prebuilt grid pages, one per ten navigation entries; setUpModule clears and refills this
     * list before it attaches mModuleAdapter.
     */
    private List<View> mModuleData = new ArrayList<View>();
    /**
     * Serves the prebuilt views in mModuleData rather than inflating new ones: instantiateItem
     * attaches the stored view and returns it as its own key, destroyItem detaches it, and
     * isViewFromObject compares by identity. Because views are reused, a page is only added to the
     * container when it is not already attached.
     */
    private PagerAdapter mModuleAdapter = new PagerAdapter() {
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

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);
        mroot=view;
        // Read further down for the "rolling" flag.
        Bundle arguments = getArguments();
        mCateId = "11";
        mAreaId = "0";
        listView=this.mPullRefreshListView.getRefreshableView();
        mTopicLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.main3fragmenttop, null);
        // Adding the header first lets listView.findViewById reach views inside it, which the
        // module layout lookup below relies on.
        listView.addHeaderView(mTopicLayout);
        mRollingList.clear();
        // get module……
        mModuleLayout = (ViewGroup) listView.findViewById(R.id.module_layout);
        getindextuijian();
        getRollingImage2();

        mImageWidth = DensityUtil.getScreenWidth();
        mImageHeight = (mImageWidth * 9 / 16);
        mIsRefresh = true;
        indicator = (LinearLayout)mroot.findViewById(R.id.indicator);
        indicatorImages.clear();
        // Whatever an earlier session stored for this category is shown right away.
        mDataList = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
        mAdapter = new Main3PagerListAdapter(getActivity(), mPullRefreshListView.getRefreshableView(), mDataList, mCateId);
        // "0" asks for the first page; pull-up passes the last row's ar_id instead. mIsRefresh is
        // true, so the reply replaces the cached category.
        mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);

        // When the caller sets the "rolling" argument to true, a further first-page request is
        // started with mIsRefresh still true.
        boolean rolling = arguments.getBoolean("rolling", false);
        if (rolling == true) {
            mIsRefresh = true;
            mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
        }

        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Label with the current date and time, abbreviated, shown as the last-updated
                // text under the pull indicator.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down reloads the first page of news and, through getRollingImage2, rebuilds
                // every header section as well.
                mIsRefresh = true;
                mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);

                getRollingImage2();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up uses the last row's ar_id as a cursor and clears mIsRefresh so the reply
                // is appended; for example a last row with ar_id "123" calls getLocNews(mCateId,
                // "123", ...). With an empty adapter there is no cursor, so it falls back to a
                // first-page request that replaces the cache.
                if (mAdapter.getCount() > 0) {
                    mIsRefresh = false;
                    mLocationHttpDao.getLocNews(mCateId, mAdapter.getItem(mAdapter.getCount() - 1).getAr_id(), mAreaId, mHttpCallback);
                }else{
                    mIsRefresh = true;
                    mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main3_fragment_list;
    }

    @Override
    public void refresh() {
        mIsRefresh = true;
        mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);



        getRollingImage2();
    }
    /**
     * Despite its name this refreshes four header sections: it starts the carousel and navigation
     * requests, then at once rebuilds the ad and short-video headers, which issue their own
     * requests. A null carousel or navigation reply returns early and leaves the earlier content
     * as it was.
     */
    private void getRollingImage2() {
        //请求轮播图片
        MainPagerRollingImageHttpDao.getInstance().get(new HttpCallback<List<MainPagerRollingImageBean>>() {
            @Override
            public void onSuccess(List<MainPagerRollingImageBean> result) {

                if (result == null) {
                    return;
                }
                // initIndicator only appends dots, so the list must be empty before it runs;
                // updateRollingImage2 clears it again as well.
                indicatorImages.clear();
                updateRollingImage2(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取轮播图片错误!(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        NavigationHttpDao.getInstance().getList2(new HttpCallback<NavigationListBean2>() {
            @Override
            public void onSuccess(NavigationListBean2 result) {

                if (result == null) {
                    return;
                }
                List<NavigationBean> mList = result.getData();
                // The navigation entries go straight into the icon grid; setUpModule rebuilds all
                // pages from this list.
                setUpModule(mList);
            }
            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        // Each of these removes its previous header and adds a new one at the end of the header
        // list, so after a refresh they sit below the other headers.
        setupTopicLayout();
        setupShortVideo();
    }

    public void getindextuijian() {
        // Fills up to three headline rows in mTopicLayout from the reply: a row is made visible,
        // titled and made clickable only when the item at index 0, 1 or 2 exists and is not null.
        // With two items, rows one and two are shown and row three keeps the visibility it already
        // had; items past the third are ignored.
        MainPagerHttpDao.getInstance().getindextuijian(new HttpCallback<MainPagerNews3Bean>() {
            @Override
            public void onSuccess(MainPagerNews3Bean result) {
                if (result == null) {
                    return;
                }
                // Final so the click listeners can capture the list; each listener reads its item
                // when clicked.
                final List<BaseNewsBean> reslist = result.getData();
                LinearLayout lineartuijian1 = mTopicLayout.findViewById(R.id.lineartuijian1);
                LinearLayout lineartuijian2 = mTopicLayout.findViewById(R.id.lineartuijian2);
                LinearLayout lineartuijian3 = mTopicLayout.findViewById(R.id.lineartuijian3);
                TextView indextuijian1 = mTopicLayout.findViewById(R.id.indextuijian1);
                TextView indextuijian2 = mTopicLayout.findViewById(R.id.indextuijian2);
                TextView indextuijian3 = mTopicLayout.findViewById(R.id.indextuijian3);
                if(reslist.size() > 0 && reslist.get(0)!=null){
                    lineartuijian1.setVisibility(View.VISIBLE);
                    indextuijian1.setText(reslist.get(0).getAr_title());
                    lineartuijian1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indextuijianOnclick(reslist.get(0));
                        }
                    });
                }
                if(reslist.size() > 1 && reslist.get(1)!=null){
                    lineartuijian2.setVisibility(View.VISIBLE);
                    indextuijian2.setText(reslist.get(1).getAr_title());
                    lineartuijian2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indextuijianOnclick(reslist.get(1));
                        }
                    });
                }
                if(reslist.size() > 2 && reslist.get(2)!=null){
                    lineartuijian3.setVisibility(View.VISIBLE);
                    indextuijian3.setText(reslist.get(2).getAr_title());
                    lineartuijian3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indextuijianOnclick(reslist.get(2));
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Routing order: a non-empty ar_wl wins over any type and opens the WebView with that URL.
     * Otherwise type "5" opens the gallery screen, "4" the video screen with its time, "6" the
     * WebView, and every other type the news detail screen. Each branch returns, so exactly one
     * screen starts per click.
     */
    public void indextuijianOnclick(BaseNewsBean data) {
        if(!TextUtils.isEmpty(data.getAr_wl())){
            Intent intent1 = new Intent(getContext(), WebViewActivity.class);
            intent1.putExtra("title", data.getAr_title());
            intent1.putExtra("url", data.getAr_wl());
            getContext().startActivity(intent1);
            return;
        }
        if ("5".equals(data.getAr_type())) {
            Intent intent = new Intent(getContext(), NewsDetailsGalleryActivity.class);
            intent.putExtra("id", data.getId());
            intent.putExtra("type", data.getAr_type());
            intent.putExtra("title", data.getAr_title());
            intent.putExtra("cate_id", mCateId);
            intent.putExtra("userpic", data.getAr_userpic());
            intent.putExtra("ly", data.getAr_ly());
            intent.putExtra("pic", data.getAr_pic());
            getContext().startActivity(intent);
            return;
        }

        if ("4".equals(data.getAr_type())) {
            Intent intent = new Intent(getContext(), VideoDetails2Activity.class);
            intent.putExtra("id", data.getId());
            intent.putExtra("type", data.getAr_type());
            intent.putExtra("title", data.getAr_title());
            intent.putExtra("cate_id", mCateId);
            intent.putExtra("userpic", data.getAr_userpic());
            intent.putExtra("ly", data.getAr_ly());
            intent.putExtra("pic", data.getAr_pic());
            intent.putExtra("time", data.getAr_time());
            getContext().startActivity(intent);
            return;
        }

        if ("6".equals(data.getAr_type())) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", data.getAr_title());
            intent.putExtra("url", data.getAr_wl());
            getContext().startActivity(intent);
            return;
        }
        // Stays false unless state equals "1"; a null state throws inside the try and is caught,
        // so it also yields false.
        boolean isPoliticsAffair = false;
        try {
            isPoliticsAffair = data.getState().equals("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
        intent.putExtra("id", data.getId());
        intent.putExtra("type", data.getAr_type());
        intent.putExtra("title", data.getAr_title());
        intent.putExtra("cate_id", mCateId);
        intent.putExtra("userpic", data.getAr_userpic());
        intent.putExtra("ly", data.getAr_ly());
        intent.putExtra("pic", data.getAr_pic());
        intent.putExtra("is_politics_affair", isPoliticsAffair);
        getContext().startActivity(intent);
    }

    /**
     * The banner view lives in a list header, so it is found through listView and given the shared
     * 16:9 height. The dots are rebuilt for the new list, then the banner is started with autoplay
     * every 4000 ms, the Scale page transformer and pages built by CustomViewHolder.
     */
    private void updateRollingImage2(final List<MainPagerRollingImageBean> list) {
        banner = (Banner) listView.findViewById(R.id.banner2);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = mImageHeight;
        banner.setLayoutParams(params);
        indicatorImages.clear();
        initIndicator(list);
        banner.setAutoPlay(true)
                .setDelayTime(4 * 1000)
                .setPages(list, new CustomViewHolder())
                .setBannerStyle(0)
                .setBannerAnimation(Transformer.Scale)
                .start();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Adding the size before the modulo maps any position from minus size upward into
                // 0..size-1; with 3 pages, position 4 gives (4 + 3) % 3 = 1. The previous dot is
                // reset first so exactly one dot shows the selected image.
                indicatorImages.get((lastPosition + list.size()) % list.size()).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position + list.size()) % list.size()).setImageResource(mIndicatorSelectedResId);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returning false lets the banner handle the touch itself; asking the parent not to
        // intercept keeps the list from taking horizontal swipes away from the carousel.
        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //请求父view不要拦截子view的事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Removes the old dots and adds one per page, with the first selected to match the first page
     * shown; margins are 4 raw pixels, not dp.
     */
    private void initIndicator(List<MainPagerRollingImageBean> list) {
        indicator.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }
    }

    /**
     * Builds each carousel page from a bean: an image sized to the shared width and height and
     * loaded with a placeholder and error image, a title, and a click handler. The fields are
     * overwritten for every page, so they only refer to the most recently built one; the click
     * handler uses the captured bean rather than these fields.
     */
    class CustomViewHolder implements BannerViewHolder<MainPagerRollingImageBean> {

        private TextView mTitle;
        private ImageView imageView1;

        @Override
        public View createView(Context context, int position, final MainPagerRollingImageBean data) {
            View v = LayoutInflater.from(context).inflate(R.layout.main2fragment_banner_item, null);
            imageView1 = v.findViewById(R.id.imageView1);
            imageView1.setAdjustViewBounds(true);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a non-empty ar_wl, type "100" opens the live screen by id; any other
                    // type opens the link in the WebView after the account parameters are added.
                    // This branch returns, so the type checks below only run for items without a
                    // link.
                    if(!TextUtils.isEmpty(data.getAr_wl())){
                        if(data.getAr_type().equals("100")){
                            Intent intent = new Intent(getContext(), LiveActivity.class);
                            intent.putExtra("id", data.getId());
                            startActivity(intent);
                        }else{
                            String locUrl = data.getAr_wl();
                            // Links marked "apptp" need a logged-in account: without one a toast
                            // is shown, the login screen opens and nothing else starts. With one,
                            // userid and renzheng, an MD5 of the ptuid with a fixed suffix, are
                            // appended with "&", so the link must already carry a query string;
                            // for example "a?x=1" becomes "a?x=1&userid=<ptuid>&renzheng=<hash>".
                            if(locUrl.contains("apptp")){
                                if (AccountUtils.getAccount() == null) {
                                    ToastUtil.showShort(getContext(), "请先登录!");
                                    startActivity(new Intent(getContext(), LoginActivity.class));
                                    return;
                                } else {
                                    String ptuid = AccountUtils.getAccount().getPtuid();
                                    locUrl += "&userid=" + ptuid + "&renzheng=" + Utils.toMD5(ptuid + "RENZHENG_SALT_PLACEHOLDER");
                                }
                            }else if(locUrl.contains("appnblogin")){
                                locUrl += "&userid=" + (AccountUtils.getAccount() == null ? "" : AccountUtils.getAccount().getPtuid());
                            }

                            Intent intent1 = new Intent(getContext(), WebViewActivity.class);
                            intent1.putExtra("title", data.getAr_title());
                            intent1.putExtra("url", locUrl);
                            startActivity(intent1);
                        }
                        return;
                    }
                    if ("5".equals(data.getAr_type())) {
                        Intent intent = new Intent(getContext(), NewsDetailsGalleryActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("type", data.getAr_type());
                        intent.putExtra("title", data.getAr_title());
                        intent.putExtra("cate_id", mCateId);
                        intent.putExtra("userpic", data.getAr_userpic());
                        intent.putExtra("ly", data.getAr_ly());
                        intent.putExtra("pic", data.getAr_pic());
                        getContext().startActivity(intent);
                        return;
                    }

                    if ("4".equals(data.getAr_type())) {
                        Intent intent = new Intent(getContext(), VideoDetails2Activity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("type", data.getAr_type());
                        intent.putExtra("title", data.getAr_title());
                        intent.putExtra("cate_id", mCateId);
                        intent.putExtra("userpic", data.getAr_userpic());
                        intent.putExtra("ly", data.getAr_ly());
                        intent.putExtra("pic", data.getAr_pic());
                        intent.putExtra("time", data.getAr_time());
                        getContext().startActivity(intent);
                        return;
                    }

                    if ("6".equals(data.getAr_type())) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("title", data.getAr_title());
                        intent.putExtra("url", data.getAr_wl());
                        getContext().startActivity(intent);
                        return;
                    }
                    boolean isPoliticsAffair = false;
                    try {
                        isPoliticsAffair = data.getState().equals("1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
                    intent.putExtra("id", data.getId());
                    intent.putExtra("type", data.getAr_type());
                    intent.putExtra("title", data.getAr_title());
                    intent.putExtra("cate_id", mCateId);
                    intent.putExtra("userpic", data.getAr_userpic());
                    intent.putExtra("ly", data.getAr_ly());
                    intent.putExtra("pic", data.getAr_pic());
                    intent.putExtra("is_politics_affair", isPoliticsAffair);
                    getContext().startActivity(intent);
                }
            });
            ViewGroup.LayoutParams lp = imageView1.getLayoutParams();
            lp.width = mImageWidth;
            lp.height = mImageHeight;
            imageView1.setLayoutParams(lp);


            mTitle = (TextView) v.findViewById(R.id.banner_item_title);
            // Of the two placeholder calls, the one made last is applied; the request is resized
            // to the shared width and height and center-cropped.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_launcher_background);
            RequestOptions.circleCropTransform();
            requestOptions.placeholder(R.drawable.image);
            requestOptions.error(R.drawable.image);
            requestOptions.override(mImageWidth, mImageHeight);
            requestOptions.centerCrop();

            Glide.with(context).load(data.getAr_pic()).apply(requestOptions).into(imageView1);
            mTitle.setText(data.getAr_title());

            return v;
        }
    }
    /**
     * Splits the entries into pages of ten icons laid out as two rows of five. The page count
     * rounds up: 23 entries give (23 + 9) / 10 = 3 pages, the last holding three icons, and zero
     * entries give no pages, leaving the layout's visibility unchanged and the pager empty. Dot
     * indicators are only shown once there is more than one page.
     */
    private void setUpModule(List<NavigationBean> data) {
        mModuleData.clear();
        ViewPager viewPage = (ViewPager) mModuleLayout.findViewById(R.id.module);
        LinearLayout indicateLayout = (LinearLayout) mModuleLayout.findViewById(R.id.indicator_layout);
        indicateLayout.removeAllViews();
        indicateLayout.setVisibility(View.GONE);
        int pageSize = (data.size() + 9) / 10;
        for (int i = 0; i < pageSize; i++) {
            mModuleLayout.setVisibility(View.VISIBLE);
            LinearLayout pageLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.module_layout_item, null);
            for (int j = 0; j < 10; j++) {
                int index = i * 10 + j;
                // Stops filling the last page at the end of the data; the remaining template slots
                // keep their layout visibility.
                if (index == data.size()) {
                    break;
                }
                // j / 5 picks the row and j % 5 the column, so j = 7 fills row 1, column 2.
                LinearLayout rowLayout = (LinearLayout) pageLayout.getChildAt(j / 5);
                LinearLayout item = (LinearLayout) rowLayout.getChildAt(j % 5);
                item.setVisibility(View.VISIBLE);
                ImageView icon = (ImageView) item.findViewById(R.id.icon);
                final TextView text = (TextView) item.findViewById(R.id.text);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.image);
                requestOptions.error(R.drawable.image);
                requestOptions.dontAnimate();
                Glide.with(this).load(data.get(index).getNlogo()).apply(requestOptions).into(icon);
                // && binds tighter than ||, so an entry matches when its URL contains
                // "location_news" or its name equals the fixed label. Its URL is rewritten to the
                // in-app form so a click reaches the location branch of setOnClickEvents, and when
                // the location request reports a non-null city, the label shows that city instead
                // of the name set just below.
                if (data.get(index).getNurl() != null && data.get(index).getNurl().contains("location_news") || data.get(index).getNname().equals("定位新闻")) {
                    data.get(index).setNurl("zmdtt:location_news");
                    ZApplication.getAppContext().requestLocation(new ZApplication.LocationCallback() {
                        @Override
                        public void onLocation(String city) {
                            if (city == null) {
                                return;
                            }
                            text.setText(city);
                        }
                    });
                }
                text.setText(data.get(index).getNname());
                // Read after the rewrite above, so the click handler gets the in-app URL.
                final String url = data.get(index).getNurl();
                final String name = data.get(index).getNname();

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOnClickEvents(name, url);
                    }
                });
            }
            mModuleData.add(pageLayout);
            final ImageView indicate = new ImageView(getActivity());
            indicate.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            indicate.setImageResource(R.drawable.mian3ic_ad_dotgray_selected);
            if (i != 0) {
                indicate.setImageResource(R.drawable.mian3ic_ad_dotgray_unselected);
            }
            float cal1 = 16f;
            float cal2 = 4f;
            int width = DensityUtil.dip2px(cal2);
            int height = DensityUtil.dip2px(cal1);
            // LinearLayout.LayoutParams takes width first, so each dot is laid out 16 dp wide and
            // 4 dp tall, with a 15-pixel top margin.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(height, width);
            param.gravity = Gravity.TOP;
            param.topMargin = 15;
            indicateLayout.addView(indicate, param);
            // Only set once a second page exists, so a single page shows no dots.
            if (i > 0) {
                indicateLayout.setVisibility(View.VISIBLE);
            }
        }
        // The adapter is attached after mModuleData has been filled, so the pager reads the
        // finished page count.
        viewPage.setAdapter(mModuleAdapter);
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks the dot whose index equals the selected page and resets all the others.
                for (int i = 0; i < indicateLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) indicateLayout.getChildAt(i);
                    if (position != i) {
                        imageView.setImageResource(R.drawable.mian3ic_ad_dotgray_unselected);
                    } else {
                        imageView.setImageResource(R.drawable.mian3ic_ad_dotgray_selected);
                    }
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Every scroll-state change ends any running pull-to-refresh indicator.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });
    }
    /**
     * Checks run in a fixed order: web links first, then labels matched exactly or by substring,
     * then in-app "zmdtt:" targets. The labels with longer text are tested before the shorter
     * label they contain, so a name matching both opens the earlier branch. A name that matches
     * nothing and a URL without a known form do nothing.
     */
    private void setOnClickEvents(String name, String url) {
        // Only links starting with "http" open directly in the WebView; null, empty or other URLs
        // fall through to the label checks.
        if (url != null && !url.equals("") && url.startsWith("http")) {
            if (url.contains("apptp")) {
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(getContext(), "请先登录!");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                String ptuid = AccountUtils.getAccount().getPtuid();
                // Same account rule as the carousel: "apptp" links need a login and get userid
                // plus an MD5 renzheng value, and "appnblogin" links get only userid, which may be
                // empty.
                url += "&userid=" + ptuid + "&renzheng=" + Utils.toMD5(ptuid + "RENZHENG_SALT_PLACEHOLDER");
            } else if (url.contains("appnblogin")) {
                url += "&userid=" + (AccountUtils.getAccount() == null ? "" : AccountUtils.getAccount().getPtuid());
            }
            Intent webIntent = new Intent(getContext(), WebViewActivity.class);
            webIntent.putExtra("title", name);
            webIntent.putExtra("url", url);
            getActivity().startActivity(webIntent);
        } else if (name.equals("书记")) {
            Intent shujienintent = new Intent(getActivity(), ShipinjiActivity.class);
            // The two labels above open the same screen and differ only in the fixed id extra they
            // pass.
            shujienintent.putExtra("id", "38");
            startActivity(shujienintent);
        } else if (name.equals("市长")) {
            Intent shujienintent = new Intent(getActivity(), ShipinjiActivity.class);
            shujienintent.putExtra("id", "39");
            startActivity(shujienintent);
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
        }else if (name.contains("专题")) {
            Intent intent1 = new Intent(getContext(), WebViewActivity.class);
            intent1.putExtra("title", "专题");
            intent1.putExtra("url", "http://news.example/Public/zt/list.html");
            getActivity().startActivity(intent1);
        }  else if (name.contains("微视频")) {
            Intent intent2 = new Intent(getActivity(), DianboListActivity.class);
            // The list screen is opened with a fixed category id and title rather than with values
            // from the entry.
            intent2.putExtra("cate_id", "33");
            intent2.putExtra("cate_name", "微视频");
            startActivity(intent2);
        } else if (name.contains("VR")) {
            Intent intent2 = new Intent(getActivity(), MyFragmentActivity.class);
            intent2.putExtra("cate_id", "107");
            intent2.putExtra("cate_name", name);
            intent2.putExtra("type", "vr");
            startActivity(intent2);
        } else if (name.contains("航拍")) {
            Intent intent2 = new Intent(getActivity(), MyFragmentActivity.class);
            intent2.putExtra("cate_id", "102");
            intent2.putExtra("cate_name", name);
            intent2.putExtra("type", "hp");
            startActivity(intent2);
        } else if (name.contains("视频")) {
            Intent intent2 = new Intent(getActivity(), MyFragmentActivity.class);
            intent2.putExtra("cate_id", "20");
            intent2.putExtra("cate_name", name);
            intent2.putExtra("type", "sp");
            startActivity(intent2);
        } else if (url != null && !url.endsWith("action=redirect") && url.startsWith("zmdtt")) {
            // in-app links of the form "zmdtt:<target>"
            String substring = url.substring(url.indexOf(":") + 1);
            if (substring.equals("sign")) {
                startActivity(new Intent(getActivity(), SignActivity.class));
            } else if (substring.equals("topic")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "专题");
                intent.putExtra("url", "");
                startActivity(intent);
            } else if (substring.equals("activity")) {
                startActivity(new Intent(getActivity(), ActivesActivity.class));
            } else if (substring.equals("broadcast")) {
                startActivity(new Intent(getActivity(), DirectActivity.class));
            } else if (substring.equals("bm")) {
                startActivity(new Intent(getActivity(), PoliticsAffairServiceActivity.class));
            } else if (substring.equals("road")) {
                ToastUtil.showShort(getContext(), "系统调试中...");
            } else if (substring.equals("service")) {
                startActivity(new Intent(getActivity(), PoliticsAffair2Activity.class));
            } else if (substring.equals("movie")) {
                startActivity(new Intent(getActivity(), MovieActivity.class));
            }else if (substring.equals("location_news")) {
                // These targets switch a fragment inside the Main1Activity instance held in its
                // static field instead of starting a new activity.
                Main1Activity.sMain1Activity.showLocNewsFragment();
            } else if (substring.equals("zhcs")) {
                startActivity(new Intent(getActivity(), ZhihuiCityActivity.class));
            } else if (substring.equals("mzb")) {
                startActivity(new Intent(getActivity(), LiveShowlistActivity.class));
            } else if (substring.equals("wlwz")) {
                startActivity(new Intent(getActivity(), WlwzActivity.class));
            } else if (substring.equals("bl")) {
                ToastUtil.showShort(getContext(), "系统开发中...");
            } else if (substring.equals("zbj")) {
                Main1Activity.sMain1Activity.showLiveroomFragment();
            } else if (substring.equals("db")) {
                startActivity(new Intent(getActivity(), DianboActivity.class));
            } else if (substring.equals("vr")) {
                ToastUtil.showShort(getContext(), "系统开发中...");
            } else if (substring.equals("bmfw")) {
                startActivity(new Intent(getActivity(), HandyServiceActivity.class));
            }
        }
    }


    /**
     * Shared by every news request. A first-page reply replaces the cached category, hands the
     * re-queried rows to the adapter and then calls setinsertzw, which may rewrite the cache again
     * once the organization list arrives. A further page is inserted, and the adapter is only
     * updated when insert reports a positive count. A null reply returns before touching anything.
     */
    private HttpCallback<List<MainPagerNewsBean>> mHttpCallback = new HttpCallback<List<MainPagerNewsBean>>() {
        @Override
        public void onSuccess(List<MainPagerNewsBean> result) {
            if (result == null) {
                return;
            }
            // Ends the pull indicator as soon as data is in hand; onFinished ends it again.
            mPullRefreshListView.onRefreshComplete();

            if (mIsRefresh) {
                MainPagerNewsDbDao.getInstance().delete(mCateId);
                MainPagerNewsDbDao.getInstance().insert(result, mCateId);
                List<MainPagerNewsBean> mAllDataList = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
                mAdapter.setData(mAllDataList);
                setinsertzw(result);
                return;
            }

            // A count of zero or less leaves the adapter showing what it had.
            if (MainPagerNewsDbDao.getInstance().insert(result, mCateId) <= 0) {

                return;
            }
            List<MainPagerNewsBean> mAllDataList = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
            mAdapter.setData(mAllDataList);
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (!TextUtils.isEmpty(ex.getMessage())) {
                LogUtil.e(ex.getMessage());
            }
        }

        @Override
        public void onFinished() {
            // Runs after success or error alike, so the pull indicator and progress dialog are
            // closed either way.
            mPullRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    };

    /**
     * Replaces the short-video header: the old one is removed, a new one with a horizontal
     * RecyclerView is inflated and added at the end of the header list, and the list's adapter is
     * only set when the video request starting at "0" returns a non-null list. Until then the row
     * is empty.
     */
    private void setupShortVideo() {
        listView.removeHeaderView(mShortVideoLayout);
        mShortVideoLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpage3_short_viedo, null);
        RecyclerView recyclerView = (RecyclerView) mShortVideoLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        TextView header_more2 = (TextView) mShortVideoLayout.findViewById(R.id.header_more2);
        header_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看短视频列表
                Intent intent = new Intent(mroot.getContext(), ShortVideoListActivity.class);
                startActivity(intent);
            }
        });

        VideoHttpDao.getInstance().getShortVideoList("0", new HttpCallback<List<VideoBean>>() {
            @Override
            public void onSuccess(final List<VideoBean> list) {
                if (list == null) {
                    return;
                }
                // Binds straight to the returned list: each row gets its title, an image
                // center-cropped with 15-pixel rounded corners, and a click that opens the player.
                RecyclerView.Adapter adapter = new RecyclerView.Adapter<ShortVideoHolder>() {
                    @NonNull
                    @Override
                    public ShortVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpage3_short_video_item, parent, false);
                        ShortVideoHolder holder = new ShortVideoHolder(itemView);
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(@NonNull ShortVideoHolder holder, final int position) {

                        // Any exception while binding one row is printed and that row is left
                        // partly bound rather than crashing the list.
                        try {
                            holder.title.setText(list.get(position).getAr_title());

                            Glide.with(getContext()).load(list.get(position).getAr_pic()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15))).into(holder.title_pic);

                            holder.layout1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击item
                                    Intent intent = new Intent(getContext(), ShortVideoActivity.class);
                                    // position is captured at bind time and sent as a string next
                                    // to the video's ar_id.
                                    intent.putExtra("id", list.get(position).getAr_id());
                                    intent.putExtra("position", position + "");
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return list.size();
                    }
                };
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

        listView.addHeaderView(mShortVideoLayout, null, true);
        listView.setHeaderDividersEnabled(true);
    }

    /**
     * The annotated fields are filled by xUtils view injection in the constructor by matching ids
     * in itemView, so they stay null until inject runs.
     */
    class ShortVideoHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.layout1)
        LinearLayout layout1;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.title_pic)
        ImageView title_pic;

        public ShortVideoHolder(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }


    private void setupTopicLayout() {
        // The options are stored in a field because AdCustomViewHolder reads them when the pages
        // are bound, which happens after this method returns.
        this.ad_requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(20));

        listView.removeHeaderView(mTopAdLayout);
        mTopAdLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_topic, null);
        Banner bannertopic = mTopAdLayout.findViewById(R.id.banner_topic);
        ViewGroup.LayoutParams params1 = bannertopic.getLayoutParams();
        bannertopic.setLayoutParams(params1);
        listView.addHeaderView(mTopAdLayout);
        // The ad header is added before the reply and taken out again when the reply is null, its
        // code is not "200", or its data is null or empty, so a failed load leaves no blank
        // header.
        AdHttpDao.getInstance().getAdlist("404", new HttpCallback<AdListBean>() {
            @Override
            public void onSuccess(AdListBean result) {
                if (result == null) {
                    listView.removeHeaderView(mTopAdLayout);
                    return;
                }
                if (!result.getCode().equals("200") || result.getData() == null || result.getData().size() == 0) {
                    listView.removeHeaderView(mTopAdLayout);
                    return;
                }
                bannertopic
                        .setAutoPlay(true)
                        .setDelayTime(4 * 1000)
                        .setPages(result.getData(), new AdCustomViewHolder())
                        .setBannerAnimation(Transformer.Default)
                        .start();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Builds each ad page and routes its click by media_type: 1 opens the live screen by liveid, 2
     * hands liveid and ad_link to WXUtils for a WeChat mini program, and any other value opens
     * ad_link in the WebView after the same account parameter rules as the other links.
     */
    public class AdCustomViewHolder implements BannerViewHolder<AdBean> {

        private ImageView imageView2;

        @Override
        public View createView(Context context, int position, final AdBean adBean) {
            View v = LayoutInflater.from(context).inflate(R.layout.main2fragment_ad_topic_item, null);
            imageView2 = (ImageView) v.findViewById(R.id.image);
            Glide.with(context).load(adBean.getAd_code()).apply(ad_requestOptions).into(imageView2);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adBean.getMedia_type() == 1) {
                        Intent intent = new Intent(getContext(), LiveActivity.class);
                        intent.putExtra("id", adBean.getLiveid());
                        startActivity(intent);
                    } else if (adBean.getMedia_type() == 2) {
                        WXUtils.shareToWechatMiniProgram(getContext(), adBean.getLiveid(), adBean.getAd_link());
                    } else {
                        String locUrl = adBean.getAd_link();
                        if (locUrl.contains("apptp")) {
                            if (AccountUtils.getAccount() == null) {
                                ToastUtil.showShort(getContext(), "请先登录!");
                                startActivity(new Intent(getContext(), LoginActivity.class));
                                return;
                            } else {
                                String ptuid = AccountUtils.getAccount().getPtuid();
                                locUrl += "&userid=" + ptuid + "&renzheng=" + Utils.toMD5(ptuid + "RENZHENG_SALT_PLACEHOLDER");
                            }
                        } else if (locUrl.contains("appnblogin")) {
                            locUrl += "&userid=" + (AccountUtils.getAccount() == null ? "" : AccountUtils.getAccount().getPtuid());
                        }
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("title", adBean.getAd_name());
                        intent.putExtra("url", locUrl);
                        startActivity(intent);
                    }
                }
            });
            return v;
        }
    }


    /**
     * Resumes carousel autoplay only when the banner has been built, is prepared and is not
     * already running, so repeated calls have no extra effect.
     */
    public void onStartbanner() {
        if (banner != null && banner.isPrepare() && !banner.isStart()) {
            banner.startAutoPlay();
        }

    }

    /**
     * Mirror of onStartbanner: stops autoplay only when the banner is prepared and currently
     * running.
     */
    public void onStopbanner() {
        if (banner != null && banner.isPrepare() && banner.isStart()) {
            banner.stopAutoPlay();
        }

    }

    /**
     * Called after a first-page refresh: it fetches the organization list and attaches it to every
     * row whose ar_type is "7", changing the beans in place. It then rewrites the cached category
     * with the same rows in their original order and gives that list to the adapter directly. A
     * null reply leaves what mHttpCallback already stored and displayed.
     */
    public void setinsertzw(final List<MainPagerNewsBean> list) {
        //获取问政部门数据
        PoliticsAffairHttpDao.getInstance().getOrganizationAllList(new HttpCallback<List<OrganizationBean>>() {
            @Override
            public void onSuccess(List<OrganizationBean> result) {
                if (result == null) {
                    return;
                }
                List<MainPagerNewsBean> mAllData = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    MainPagerNewsBean mdata = list.get(i);
                    if (list.get(i).getAr_type().equals("7")) {
                        mdata.setOrganizationlist(result);
                    }
                    mAllData.add(mdata);
                }
                //存数据 mAllData
                MainPagerNewsDbDao.getInstance().delete(mCateId);
                MainPagerNewsDbDao.getInstance().insert(mAllData, mCateId);
                mAdapter.setData(mAllData);
            }
        });
    }

}
