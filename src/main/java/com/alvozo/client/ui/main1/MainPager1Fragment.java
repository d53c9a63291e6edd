/*
 * Builds the home screen as a vertical stack of nine sections: an auto-playing image banner with a
 * paged icon grid, three link buttons, a horizontal live-program list, an ad image, hot news,
 * video news, district news, an article with replied and unreplied entries, and a photo gallery.
 * onResume and refresh each inflate every section into a new off-screen LinearLayout and start at
 * least one network request per section. Each request's onFinished moves that container into the
 * on-screen root once it holds all nine children, then restores the scroll offset kept in
 * mScrollPos. Response callbacks fill their sections in place and attach click listeners that
 * start detail, list or web-view activities, with setOnClickEvents routing the grid icons by name
 * or URL. A static Handler advances a cover-flow view while the fragment is shown, and a local
 * broadcast received between onAttach and onDetach calls setRefresh.
 */
package com.alvozo.client.ui.main1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.MainPagerRollingImageDbDao;
import com.alvozo.client.net.dao.AdHttpDao;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.dao.MainHeaderHttpDao;
import com.alvozo.client.net.dao.MainHotHttpDao;
import com.alvozo.client.net.dao.MainPagerRollingImageHttpDao;
import com.alvozo.client.net.dao.NavigationHttpDao;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.net.http.bean.AdBean;
import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.client.net.http.bean.LiveRecommandBean;
import com.alvozo.client.net.http.bean.MainHotBean;
import com.alvozo.client.net.http.bean.MainPagerRollingImageBean;
import com.alvozo.client.net.http.bean.NavigationBean;
import com.alvozo.client.net.http.bean.NavigationListBean2;
import com.alvozo.client.net.http.bean.WlwzShouyeBean;
import com.alvozo.client.ui.adapter.BaseNewsAdapter;
import com.alvozo.client.ui.huati.HudongActivity;
import com.alvozo.client.ui.main.ActivesActivity;
import com.alvozo.client.ui.main.ComplaintActivity;
import com.alvozo.client.ui.main.DirectActivity;
import com.alvozo.client.ui.main.FeedbackActivity;
import com.alvozo.client.ui.main.MovieActivity;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.PoliticsAffairServiceActivity;
import com.alvozo.client.ui.main.ProblemDetailsActivity;
import com.alvozo.client.ui.main.ProblemListActivity;
import com.alvozo.client.ui.main.SearchActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.xianqu.XianQuActivity;
import com.alvozo.client.ui.profile.SignActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.CycleViewPager;
import com.alvozo.z.ui.imagecoverflow.CoverFlowAdapter;
import com.alvozo.z.ui.imagecoverflow.CoverFlowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainPager1Fragment extends BaseFragment {

    /**
     * The what code of the cover-flow advance message. onHiddenChanged and sHandler both remove
     * any pending copy before posting a new one, so at most one such message waits in the queue.
     */
    private static final int MSG_ROLLING_IMAGE = 100;
    /**
     * Banner image width is the screen width less 20dp of margin. With a 1080px screen at density
     * 3, dip2px(20) is 60, so the width is 1020. These statics are set again in onViewInited, so
     * every instance writes the same shared values.
     */
    public static int mImageWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(20);
    /**
     * 16:9 height through integer division: 1020 * 9 / 16 = 9180 / 16 = 573, with the fraction
     * dropped. The banner, CustomViewHolder and its Glide override all use this height.
     */
    public static int mImageHeight = mImageWidth * 9 / 16;
    /**
     * Shared static options, rebuilt on each onViewInited with a 20px corner radius, centre-crop
     * scaling at the banner size, and the same drawable for loading and failure.
     */
    public static ImageOptions mImageOptions;

    /**
     * Injected by x.view().inject in onViewInited, so it is null before then; refresh() checks it
     * for that reason.
     */
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;
    private ImageOptions mHeaderOptions = new ImageOptions.Builder().setSize(-1, -1).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).build();

    /**
     * The on-screen parent of the sections. It takes mContent only after mContent holds all nine
     * sections, so a half-built page is never shown in place of the previous one.
     */
    @ViewInject(R.id.mainpager1_content)
    LinearLayout mContentRoot;

    /**
     * Off-screen staging container. onResume and refresh replace it with a new LinearLayout before
     * adding sections, and the request callbacks test its child count to decide when to swap it
     * in.
     */
    LinearLayout mContent;
    /**
     * Must equal the number of setup calls in onResume and refresh that add to mContent: nine,
     * from setupRollingImageLayout2 through setupGalleryLayout. If a section is added or removed
     * without changing this value, the count check in every onFinished never passes and the page
     * is never shown.
     */
    private final int mContentChildCount = 9;
    ViewGroup mRollingImageLayout;
    ViewGroup mRollingImageLayout2;
    ViewGroup mHotNewsLayout;
    ViewGroup mXianquNewsLayout;
    ViewGroup mWlwzLayout;
    ViewGroup mGalleryLayout;
    ViewGroup mVideoNewsLayout;
    ViewGroup mRollingTextLayout;
    ViewGroup mTVLayout;
    ViewGroup mTop3Layout;
    /**
     * Host of the icon-grid ViewPager and its dots. addRollingImage2 points it at the view inside
     * the banner layout, and setUpModule reads it when the navigation list arrives.
     */
    ViewGroup mModuleLayout;
    ViewGroup mTopicLayout;

    @ViewInject(R.id.scrollView)
    ScrollView mScrollView;
    /**
     * Vertical scroll offset, saved in onPause and refresh and restored with scrollTo each time
     * mContent is swapped into mContentRoot.
     */
    private int mScrollPos;

    @ViewInject(R.id.avatar)
    ImageView mHeaderAvatar;

    @ViewInject(R.id.ai)
    ImageView mHeaderAi;

    @ViewInject(R.id.logo)
    ImageView mHeaderLogo;

    @ViewInject(R.id.search_bg)
    ImageView mSearchBg;

    @ViewInject(R.id.icon_search)
    ImageView mIconSearch;


    @ViewInject(R.id.title_bar)
    View mHeaderLayout;

    public List<NavigationBean> templistsun = new ArrayList<NavigationBean>();
    private int localstatus = 0;

    /**
     * Starts and stops the cover-flow auto-advance as the fragment is hidden or shown. It needs
     * mRollingImageLayout2, which onResume or refresh inflates, so it relies on one of them having
     * run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Removing the pending message ends the self-rescheduling loop in sHandler, so nothing
        // advances while the fragment is hidden.
        if (hidden) {
            sHandler.removeMessages(MSG_ROLLING_IMAGE);
        } else {
            CoverFlowView coverFlowView = (CoverFlowView) mRollingImageLayout2.findViewById(R.id.coverflow);
            // Returns early when the banner layout has no coverflow view or fewer than three
            // images are loaded. This also keeps the modulo in sHandler from dividing by zero.
            if (coverFlowView == null || mRollingList.size() < 3) {
                return;
            }
            MyCoverFlowAdapter adapter;
            // A new adapter is built each time the fragment is shown. It copies mRollingList, so
            // later changes to that list do not reach the view.
            coverFlowView.setAdapter(adapter = new MyCoverFlowAdapter(mRollingList));
            sHandler.removeMessages(MSG_ROLLING_IMAGE);
            // The view travels in msg.obj because sHandler is static and holds no reference to
            // this fragment. The first advance comes 4000 ms after the fragment is shown.
            Message m = Message.obtain(sHandler);
            m.obj = coverFlowView;
            m.what = MSG_ROLLING_IMAGE;
            sHandler.sendMessageDelayed(m, 4000);
        }
    }

    @Event(R.id.avatar)
    private void onAvatar(View view) {
        Intent loction = new Intent(getActivity(), HistoryActivity.class);
        startActivity(loction);
    }

    /**
     * Fires on the Constants.TITLES_REFRESH local broadcast and calls the inherited setRefresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setRefresh();
        }
    };

    /**
     * Registering here and unregistering in onDetach limits delivery to the time the fragment is
     * attached. Both use the application's LocalBroadcastManager, so the same manager removes the
     * receiver it added.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter(Constants.TITLES_REFRESH);
        ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mReceiver);
    }

    /**
     * One-time view setup: injection, image sizes, theme request, pull-to-refresh and search. The
     * sections themselves are built later, in onResume.
     */
    @Override
    protected void onViewInited(View view) {
        // Injection must come first. refreshLayout, mSearchBg and the other @ViewInject fields are
        // null until it runs, and the lines below use them.
        x.view().inject(this, view);

        // Recomputed here because the static initialisers ran once when the class loaded, and the
        // screen width may differ by now.
        mImageWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(20);
        mImageHeight = mImageWidth * 9 / 16;

        mImageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setRadius(20)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setSize(mImageWidth, mImageHeight)
                .setLoadingDrawable(getResources().getDrawable(R.drawable.image))
                .setFailureDrawable(getResources().getDrawable(R.drawable.image))
                .build();

        // Requests the header theme. Each getString throws JSONException when its key is missing;
        // the catch logs the trace and ends the callback without touching the views. The colour
        // value gets a leading '#'.
        MainHeaderHttpDao.getInstance().getTheme(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    return;
                }
                try {
                    String col = json.getString("color");
                    col = "#" + col;
                    String logo = json.getString("logo");
                    String mylogin = json.getString("mylogin");
                    String search = json.getString("search");
                    String searchbar = json.getString("searchbar");
                    String ai = json.getString("ai");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // A pull calls refresh() to rebuild every section. finishRefresh(2000) closes the header
        // after a 2000 ms delay, whatever state the requests are in.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
                refreshLayout.finishRefresh(2000);
            }
        });
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshLayout.setEnableLoadMore(false);
        // Tapping the search bar background opens SearchActivity.
        mSearchBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPager1Fragment.this.getContext(), SearchActivity.class);
                MainPager1Fragment.this.startActivity(intent);
            }
        });
    }

    /**
     * Saves the scroll offset, which the next swap of mContent restores after onResume rebuilds
     * the page.
     */
    @Override
    public void onPause() {
        super.onPause();
        mScrollPos = mScrollView.getScrollY();
    }

    /**
     * Rebuilds the whole page on every resume. The call order sets the order of sections from top
     * to bottom. mContentRoot keeps the old content until the request callbacks find all nine
     * sections in the new mContent.
     */
    @Override
    public void onResume() {
        super.onResume();
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        setupRollingImageLayout2();
        setupRollingTextLayout();
        setupTV();
        setupTopicLayout();
        setupHotNewsLayout();
        setupVideoNews();
        setupXianquNewsLayout();
        setupWlwzLayout();
        setupGalleryLayout();
    }

    /**
     * Runs the same nine setup calls as onResume, for pull-to-refresh and for callers of the
     * inherited refresh.
     */
    @Override
    public void refresh() {
        super.refresh();
        // Returns when the views are not injected yet, because every setup method needs the
        // injected views.
        if (refreshLayout == null) {
            return;
        }
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        setupRollingImageLayout2();
        setupRollingTextLayout();
        setupTV();
        setupTopicLayout();
        setupHotNewsLayout();
        setupVideoNews();
        setupXianquNewsLayout();
        setupWlwzLayout();
        setupGalleryLayout();
        // Records the offset, so the swap in the callbacks keeps the user where they were while
        // the new content replaces the old.
        mScrollPos = mScrollView.getScrollY();
    }

    /**
     * Inflates a new banner layout and resets mRollingList and mModuleLayout through
     * addRollingImage2 before the requests start, so their callbacks fill this new layout.
     */
    private void setupRollingImageLayout2() {
        addRollingImage2();
        getRollingImage2();
        if (mRollingImageLayout2.getParent() != null) {
            mContent.removeView(mRollingImageLayout2);
        }
        mContent.addView(mRollingImageLayout2);
    }

    private void setupRollingImageLayout() {
        addRollingImage(MainPagerRollingImageDbDao.getInstance().queryAll());
        getRollingImage();
        if (mRollingImageLayout.getParent() != null) {
            mContent.removeView(mRollingImageLayout);
        }
        mContent.addView(mRollingImageLayout);
    }

    /**
     * Three fixed link buttons that start activities with constant extras. The section makes no
     * request, so it never triggers the swap; the nine-child count still counts it.
     */
    private void setupRollingTextLayout() {
        mRollingTextLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_rollingtext, null);
        TextView wechat = (TextView) mRollingTextLayout.findViewById(R.id.wechat_link);
        TextView wap = (TextView) mRollingTextLayout.findViewById(R.id.wap_link);
        TextView liveroom = (TextView) mRollingTextLayout.findViewById(R.id.live_link);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ZhangShangzmdWebViewActivity with a fixed title and URL. The other two
                // buttons open WebViewActivity and GuangshiyunActivity.
                Intent webview = new Intent(MainPager1Fragment.this.getActivity(), ZhangShangzmdWebViewActivity.class);
                webview.putExtra("title", "移动资讯");
                webview.putExtra("url", "http://m.news-portal.example/listinfo-256-0.html");
                MainPager1Fragment.this.startActivity(webview);
            }
        });
        wap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webview = new Intent(MainPager1Fragment.this.getActivity(), WebViewActivity.class);
                webview.putExtra("title", "新闻门户网");
                webview.putExtra("url", "http://m.news-portal.example");
                MainPager1Fragment.this.startActivity(webview);
            }
        });
        liveroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localintent = new Intent(getActivity(), GuangshiyunActivity.class);
                startActivity(localintent);
            }
        });
        if (mRollingTextLayout.getParent() != null) {
            mContent.removeView(mRollingTextLayout);
        }
        mContent.addView(mRollingTextLayout);
    }

    /**
     * Ad image section. Its size is fixed before the request so the slot keeps its height while
     * the image loads.
     */
    private void setupTopicLayout() {
        mTopicLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_topic, null);
        final ImageView image = (ImageView) mTopicLayout.findViewById(R.id.image);
        ViewGroup.LayoutParams p = image.getLayoutParams();
        p.width = DensityUtil.getScreenWidth();
        // Height is 0.273 of the screen width, cut to an int: a 1080px screen gives 294.84, so
        // 294.
        p.height = (int) (0.273 * p.width);
        image.setLayoutParams(p);
        // Asks AdHttpDao for ad id "404". A null bean leaves the placeholder-free slot with no
        // click handler.
        AdHttpDao.getInstance().getAd("404", new HttpCallback<AdBean>() {
            @Override
            public void onFinished() {
                super.onFinished();
                // Once mContent holds all nine sections, mContentRoot drops its child, takes
                // mContent and scrolls back to mScrollPos. Every request callback repeats this
                // check, so the swap can run many times per rebuild. removeAllViews detaches
                // mContent before it is added again, which keeps addView from failing on a view
                // that already has a parent.
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(final AdBean bean) {
                if (bean == null) {
                    return;
                }
                // ad_code is loaded as the image URL. Placeholder and error both use the image
                // drawable, and dontAnimate skips Glide's crossfade.
                Glide.with(getContext()).load(bean.getAd_code())
                        .apply(new RequestOptions().placeholder(R.drawable.image).error(R.drawable.image).dontAnimate())
                        .into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A media_type of 1 opens LiveActivity with the ad's liveid. Any other
                        // value opens ad_link in WebViewActivity, titled with ad_name.
                        if (bean.getMedia_type() == 1) {
                            Intent live = new Intent(getContext(), LiveActivity.class);
                            live.putExtra("id", bean.getLiveid());
                            startActivity(live);
                        } else {
                            Intent webview = new Intent(getContext(), WebViewActivity.class);
                            webview.putExtra("title", bean.getAd_name());
                            webview.putExtra("url", bean.getAd_link());
                            startActivity(webview);
                        }
                    }
                });
            }
        });
        if (mTopicLayout.getParent() != null) {
            mContent.removeView(mTopicLayout);
        }
        mContent.addView(mTopicLayout);
    }

    /**
     * Hot-news list. The layout is inflated fresh each time, and rows are appended only when the
     * getHot response arrives.
     */
    private void setupHotNewsLayout() {
        mHotNewsLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_hotnews, null);
        final LinearLayout content = (LinearLayout) mHotNewsLayout.findViewById(R.id.content);
        content.removeAllViews();
        MainHotHttpDao.getInstance().getHot(new HttpCallback<MainHotBean>() {
            @Override
            public void onSuccess(MainHotBean result) {
                if (result == null) {
                    return;
                }
                // Iterates the newslist part of the getHot response. The district, video and
                // gallery sections issue their own getHot calls and read other lists from the same
                // kind of response.
                for (MainHotBean.Item item : result.getNewslist()) {
                    // A missing ar_type becomes "2", so setNewsLayout, which calls equals on the
                    // type, picks the one-picture layout instead of failing on null.
                    if (item.getAr_type() == null) {
                        item.setAr_type("2");
                    }
                    View v = setNewsLayout(item);
                    content.addView(v);
                    // A view 1px high, stretched to full width, separates consecutive rows.
                    View divider = new View(getContext());
                    divider.setBackground(getResources().getDrawable(R.drawable.divider));
                    content.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }
        });
        // Goes through the static Main1Activity.sMain1Activity, which must be set before this
        // click runs.
        mHotNewsLayout.findViewById(R.id.news_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main1Activity.sMain1Activity.showNewsFragment();
            }
        });

        if (mHotNewsLayout.getParent() != null) {
            mContent.removeView(mHotNewsLayout);
        }
        mContent.addView(mHotNewsLayout);
    }

    /**
     * Reuses the hot-news layout with a different heading and reads districtlist from its own
     * getHot request.
     */
    private void setupXianquNewsLayout() {
        mXianquNewsLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_hotnews, null);
        final LinearLayout content = (LinearLayout) mXianquNewsLayout.findViewById(R.id.content);
        TextView lanmu = (TextView) mXianquNewsLayout.findViewById(R.id.lanmu);
        lanmu.setText("县区新闻");
        content.removeAllViews();
        MainHotHttpDao.getInstance().getHot(new HttpCallback<MainHotBean>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(MainHotBean result) {
                if (result == null) {
                    return;
                }
                for (MainHotBean.Item item : result.getDistrictlist()) {
                    if (item.getAr_type() == null) {
                        item.setAr_type("2");
                    }
                    View newsView = setNewsLayout(item);
                    content.addView(newsView);
                    View divider = new View(getContext());
                    divider.setBackground(getResources().getDrawable(R.drawable.divider));
                    content.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
            }
        });
        mXianquNewsLayout.findViewById(R.id.news_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main1Activity.sMain1Activity.showNewsFragment();
            }
        });

        if (mXianquNewsLayout.getParent() != null) {
            mContent.removeView(mXianquNewsLayout);
        }

        mContent.addView(mXianquNewsLayout);
    }

    /**
     * Article and reply section. The listeners on the fixed buttons are set before the request, so
     * they work even when the request fails.
     */
    private void setupWlwzLayout() {
        mWlwzLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_wlwz, null);
        mWlwzLayout.findViewById(R.id.submit_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent complaint = new Intent(getContext(), ComplaintActivity.class);
                startActivity(complaint);
            }
        });
        final TextView text1 = (TextView) mWlwzLayout.findViewById(android.R.id.text1);
        final TextView article = (TextView) mWlwzLayout.findViewById(R.id.article);
        final ViewGroup reply1 = (ViewGroup) mWlwzLayout.findViewById(R.id.reply1);
        final ViewGroup reply2 = (ViewGroup) mWlwzLayout.findViewById(R.id.reply2);
        final ViewGroup unreply1 = (ViewGroup) mWlwzLayout.findViewById(R.id.unreply1);
        final ViewGroup unreply2 = (ViewGroup) mWlwzLayout.findViewById(R.id.unreply2);
        final View rmore = mWlwzLayout.findViewById(R.id.reply_more);
        final View urmore = mWlwzLayout.findViewById(R.id.unreply_more);
        // Both "more" buttons open ProblemListActivity with hot set to true, a status string and a
        // matching title: "3" for the replied list and "2" for the unreplied list.
        rmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent list = new Intent(getContext(), ProblemListActivity.class);
                list.putExtra("hot", true);
                list.putExtra("title", "已回复");
                list.putExtra("status", "3");
                startActivity(list);
            }
        });
        urmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent list = new Intent(getContext(), ProblemListActivity.class);
                list.putExtra("hot", true);
                list.putExtra("title", "未回复");
                list.putExtra("status", "2");
                startActivity(list);
            }
        });
        // Fetches the section data through ProblemHttpDao.shouye.
        ProblemHttpDao.getInstance().shouye(new HttpCallback<WlwzShouyeBean>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(final WlwzShouyeBean result) {
                if (result == null) {
                    return;
                }
                // Uses only the first article. Its title_pre goes to text1, its title to the
                // article text, and its id goes in the extras of the click.
                final String title = result.getData().getArticle().get(0).getTitle();
                text1.setText(result.getData().getArticle().get(0).getTitle_pre());
                article.setText(title);
                article.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent artice = new Intent(getActivity(), WlwzArticleActivity.class);
                        artice.putExtra("title", title);
                        artice.putExtra("article_id", result.getData().getArticle().get(0).getId());
                        startActivity(artice);
                    }
                });
                // Binds exactly two replied and two unreplied entries by index. Each list needs at
                // least two items, or get(1) throws inside the callback.
                setMessage(reply1, result.getData().getYes_reply().get(0));
                setMessage(reply2, result.getData().getYes_reply().get(1));
                setMessage(unreply1, result.getData().getNo_reply().get(0));
                setMessage(unreply2, result.getData().getNo_reply().get(1));
            }

            // Fills one entry row from its child views: title, round picture from zwt, group name
            // and create_time as given.
            private void setMessage(ViewGroup parent, final WlwzShouyeBean.Item item) {
                TextView title = (TextView) parent.findViewById(R.id.title);
                ImageView pic = (ImageView) parent.findViewById(R.id.pic);
                TextView name = (TextView) parent.findViewById(R.id.name);
                TextView time = (TextView) parent.findViewById(R.id.time);

                title.setText(item.getTitle());
                // Tapping the row opens ProblemDetailsActivity with the entry's id and title. The
                // intent is built on the application context but started through the fragment.
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ZApplication.getAppContext(), ProblemDetailsActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                    }
                });

                // Uses the shared round image options from MyApplication.
                x.image().bind(pic, item.getZwt(), MyApplication.sRoundImageOptions);
                name.setText(item.getGroup_name());
                time.setText(item.getCreate_time());
                // The picture has its own listener, which opens zwt_link in a web view with no
                // title extra. It takes taps on the picture that would otherwise go to the row.
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webview = new Intent(getActivity(), WebViewActivity.class);
                        webview.putExtra("url", item.getZwt_link());
                        startActivity(webview);
                    }
                });
            }
        });
        if (mWlwzLayout.getParent() != null) {
            mContent.removeView(mWlwzLayout);
        }
        mContent.addView(mWlwzLayout);
    }

    /**
     * Horizontal list of live programmes. A new adapter is built for each response over that
     * response's list.
     */
    private void setupTV() {
        mTVLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_recommand_tv, null);
        final RecyclerView recyclerView = (RecyclerView) mTVLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // While the horizontal list scrolls, refresh stays enabled. When it settles to idle, any
        // pending refresh header is closed.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.setEnableRefresh(true);
                }
            }
        });
        // Fetches the recommended live list through LiveHttpDao.getRecommand.
        LiveHttpDao.getInstance().getRecommand(new HttpCallback<LiveRecommandBean>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(LiveRecommandBean result) {
                if (result == null) {
                    return;
                }
                final List<LiveRecommandBean.LiveItem> list = result.getLivelist();
                // Reuses the TVHolder from LiveRecommandFragment with the item layout inflated
                // into the parent without attaching it, as RecyclerView requires.
                RecyclerView.Adapter adapter = new RecyclerView.Adapter<LiveRecommandFragment.TVHolder>() {
                    @Override
                    public LiveRecommandFragment.TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_recommand_tv_item, parent, false);
                        return new LiveRecommandFragment.TVHolder(v);
                    }

                    @Override
                    public void onBindViewHolder(final LiveRecommandFragment.TVHolder holder, final int position) {
                        try {
                            holder.groupname.setText(list.get(position).getGroupname());
                            holder.title.setText(list.get(position).getName());
                            holder.root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Ids "1" and "2" open FMDetailActivity, which also gets the
                                    // item name as content. Every other id opens TVDetailActivity.
                                    // Both get group name, id and rtmp path.
                                    if(list.get(position).getId().equals("1") || list.get(position).getId().equals("2")){
                                        Intent detail = new Intent(getContext(), FMDetailActivity.class);
                                        detail.putExtra("title", list.get(position).getGroupname());
                                        detail.putExtra("group_id", list.get(position).getId());
                                        detail.putExtra("content", list.get(position).getName());
                                        detail.putExtra("path", list.get(position).getRtmp());
                                        startActivity(detail);
                                    }else{
                                        Intent detail = new Intent(getActivity(), TVDetailActivity.class);
                                        detail.putExtra("title", list.get(position).getGroupname());
                                        detail.putExtra("group_id", list.get(position).getId());
                                        detail.putExtra("path", list.get(position).getRtmp());
                                        startActivity(detail);
                                    }
                                }
                            });
                            // Shows characters 5 to 9 of the date and the first five of starttime,
                            // joined by a space. A shorter string throws
                            // StringIndexOutOfBoundsException, and the catch logs it. The click
                            // listener was set above, so the row stays tappable with a stale time.
                            holder.time.setText(list.get(position).getDate().substring(5, 10) + " " + list.get(position).getStarttime().substring(0,5));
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
        });
        if (mTVLayout.getParent() != null) {
            mContent.removeView(mTVLayout);
        }
        mContent.addView(mTVLayout);
    }

    private void setupTop3() {
        mTop3Layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_recommand_top3, null);
        ImageView avatar1 = (ImageView) mTop3Layout.findViewById(R.id.avatar1);
        ImageView speaker1 = (ImageView) mTop3Layout.findViewById(R.id.speaker1);
        TextView name1 = (TextView) mTop3Layout.findViewById(R.id.name1);
        TextView score1 = (TextView) mTop3Layout.findViewById(R.id.score1);
        ImageView avatar2 = (ImageView) mTop3Layout.findViewById(R.id.avatar2);
        ImageView speaker2 = (ImageView) mTop3Layout.findViewById(R.id.speaker2);
        TextView name2 = (TextView) mTop3Layout.findViewById(R.id.name2);
        TextView score2 = (TextView) mTop3Layout.findViewById(R.id.score2);
        ImageView avatar3 = (ImageView) mTop3Layout.findViewById(R.id.avatar3);
        ImageView speaker3 = (ImageView) mTop3Layout.findViewById(R.id.speaker3);
        TextView name3 = (TextView) mTop3Layout.findViewById(R.id.name3);
        TextView score3 = (TextView) mTop3Layout.findViewById(R.id.score3);
        mContent.addView(mTop3Layout);
    }

    // Video news: shows the first five items of the movie list
    private void setupVideoNews() {
        mVideoNewsLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_videonews, null);
        ((ViewGroup) mVideoNewsLayout.findViewById(R.id.lanmu).getParent()).setVisibility(View.GONE);
        ((ViewGroup) mVideoNewsLayout.findViewById(R.id.more).getParent()).setVisibility(View.GONE);
        ((View) mVideoNewsLayout.findViewById(R.id.divider)).setVisibility(View.GONE);
        ((ViewGroup) mVideoNewsLayout.findViewById(R.id.more).getParent()).setVisibility(View.GONE);

        // The third child of the layout root holds the large lead item; the code relies on that
        // child order in fragment_mainpager1_videonews.
        View first = mVideoNewsLayout.getChildAt(2);
        // Opens DianboListActivity for cate_id "23", with a fixed category name.
        View more = mVideoNewsLayout.findViewById(R.id.video_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DianboListActivity.class);
                intent.putExtra("cate_id", "23");
                intent.putExtra("cate_name", "视频新闻");
                startActivity(intent);
            }
        });
        ImageView image1 = (ImageView) mVideoNewsLayout.findViewById(R.id.image1);
        ImageView image2 = (ImageView) mVideoNewsLayout.findViewById(R.id.image2);
        ImageView image3 = (ImageView) mVideoNewsLayout.findViewById(R.id.image3);
        ImageView image4 = (ImageView) mVideoNewsLayout.findViewById(R.id.image4);
        TextView title1 = (TextView) mVideoNewsLayout.findViewById(R.id.title1);
        TextView title2 = (TextView) mVideoNewsLayout.findViewById(R.id.title2);
        TextView title3 = (TextView) mVideoNewsLayout.findViewById(R.id.title3);
        TextView title4 = (TextView) mVideoNewsLayout.findViewById(R.id.title4);
        // Slot 0 is the lead item's image and title; slots 1 to 4 map to image1–image4 and
        // title1–title4, matching the list index i in the callback.
        final ImageView[] img = {
                (ImageView) first.findViewById(R.id.image),
                image1, image2, image3, image4
        };
        final TextView[] title = {
                (TextView) first.findViewById(R.id.title),
                title1, title2, title3, title4
        };
        // Width is the screen width less 30dp. The * 2 / 2 leaves it unchanged: 1080 − 90 = 990,
        // then 990 * 2 / 2 = 990. The height is 180dp and the corner radius 2dp.
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(30)) * 2 / 2;
        ImageOptions options = new ImageOptions.Builder()
                .setSize(width, DensityUtil.dip2px(180))
                .setCrop(true)
                .setRadius(DensityUtil.dip2px(2))
                .build();
        // Fetches the movie list through its own getHot request.
        MainHotHttpDao.getInstance().getHot(new HttpCallback<MainHotBean>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(MainHotBean result) {
                if (result == null) {
                    return;
                }
                final List<MainHotBean.Item> list = result.getMovielist();
                // Binds exactly five movielist items, so the list needs at least five, or get
                // throws inside the callback.
                for (int i = 0; i < 5; ++i) {
                    final MainHotBean.Item item = list.get(i);
                    // The lead title gets eight leading spaces, changing the item itself, so the
                    // title extra in its click intent carries the same padding. It is bound
                    // through bindLargePicView with options of size -1 by -1.
                    if (i == 0) {
                        item.setAr_title("        " + item.getAr_title());
                        bindLargePicView(first, item, false, new ImageOptions.Builder()
                                .setSize(-1, -1).setCrop(true).setRadius(DensityUtil.dip2px(2)).build());
                    } else {
                        // Items 1 to 4 are bound directly, with the smaller options built above.
                        x.image().bind(img[i], item.getAr_pic(), options);
                        title[i].setText(item.getAr_title());
                    }

                    ((View) title[i].getParent().getParent()).setVisibility(View.VISIBLE);
                    ((View) title[i].getParent()).setVisibility(View.VISIBLE);
                    ((View) img[i].getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The listener sits on the image's parent, so the whole card opens
                            // VideoDetails2Activity with the item's fields and ar_time.
                            Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("type", item.getAr_type());
                            intent.putExtra("title", item.getAr_title());
                            intent.putExtra("userpic", item.getAr_userpic());
                            intent.putExtra("ly", item.getAr_ly());
                            intent.putExtra("pic", item.getAr_pic());
                            intent.putExtra("time", item.getAr_time());
                            startActivity(intent);

                            BaseNewsBean bean = new BaseNewsBean();
                            bean.setId(item.getAr_id());
                            bean.setAr_type(item.getAr_type());
                            bean.setAr_title(item.getAr_title());
                            bean.setAr_userpic(item.getAr_userpic());
                            bean.setAr_ly(item.getAr_ly());
                            bean.setAr_pic(item.getAr_pic());
                            bean.setAr_time(item.getAr_time());
                        }
                    });
                }
            }
        });
        mContent.addView(mVideoNewsLayout);
    }

    /**
     * Photo gallery with one large item and two three-picture items. Both "more" links are wired
     * before the request.
     */
    private void setupGalleryLayout() {
        mGalleryLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager1_gallery, null);
        mGalleryLayout.findViewById(R.id.galary_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GalleryListActivity.class);
                startActivity(intent);
            }
        });
        final LinearLayout content = (LinearLayout) mGalleryLayout.findViewById(R.id.content);
        MainHotHttpDao.getInstance().getHot(new HttpCallback<MainHotBean>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(MainHotBean result) {
                if (result == null) {
                    return;
                }
                // content is cleared first, so getChildAt(i) in the loop returns the view just
                // added for item i.
                content.removeAllViews();
                final List<MainHotBean.Item> list = result.getPhotolist();
                // Reads exactly three photolist items; fewer makes get throw inside the callback.
                // Index 0 uses the large layout with round options, indexes 1 and 2 the
                // three-picture layout.
                for (int i = 0; i < 3; ++i) {
                    final MainHotBean.Item item = list.get(i);
                    if (i == 0) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_largepic_item, null);
                        content.addView(view);
                        bindLargePicView(view, item, false, MyApplication.sRoundImageOptions);
                    } else {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_threepic_item, null);
                        content.addView(view);
                        bindThreePicView(view, item);
                    }
                    // Each card opens NewsDetailsGalleryActivity with the item's id, type, title,
                    // user picture, ly and picture.
                    content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), NewsDetailsGalleryActivity.class);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("type", item.getAr_type());
                            intent.putExtra("title", item.getAr_title());
                            intent.putExtra("userpic", item.getAr_userpic());
                            intent.putExtra("ly", item.getAr_ly());
                            intent.putExtra("pic", item.getAr_pic());
                            startActivity(intent);

                            BaseNewsBean bean = new BaseNewsBean();
                            bean.setId(item.getAr_id());
                            bean.setAr_type(item.getAr_type());
                            bean.setAr_title(item.getAr_title());
                            bean.setAr_userpic(item.getAr_userpic());
                            bean.setAr_ly(item.getAr_ly());
                            bean.setAr_pic(item.getAr_pic());
                            bean.setAr_time(item.getAr_time());
                        }
                    });
                }
            }
        });
        // The second "more" link switches Main1Activity to the news fragment through the static
        // sMain1Activity reference.
        mGalleryLayout.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main1Activity.sMain1Activity.showNewsFragment();
            }
        });
        mContent.addView(mGalleryLayout);
    }

    /**
     * One dot view per banner page, rebuilt by initIndicator. onPageSelected in
     * updateRollingImage2 indexes into it by page.
     */
    private List<ImageView> indicatorImages = new ArrayList<ImageView>();
    /**
     * Static, so it outlives any single fragment. Each message carries the CoverFlowView it should
     * advance.
     */
    private static Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (msg.what == MSG_ROLLING_IMAGE) {
                CoverFlowView coverFlowView = (CoverFlowView) msg.obj;
                if (coverFlowView.getAdapter() != null) {
                    // Moves to the next image and wraps around: with 5 images and top index 4, (4
                    // + 1) % 5 = 0. The count must be nonzero, which onHiddenChanged ensures by
                    // requiring three images before the first post.
                    int index = (coverFlowView.getTopImageIndex() + 1) % ((MyCoverFlowAdapter) coverFlowView.getAdapter()).getCount();
                    coverFlowView.setSelection(index);
                }
                // Reschedules itself every 4000 ms until onHiddenChanged removes the pending
                // message.
                sHandler.removeMessages(MSG_ROLLING_IMAGE);
                Message m = Message.obtain(sHandler);
                m.obj = coverFlowView;
                m.what = MSG_ROLLING_IMAGE;
                sHandler.sendMessageDelayed(m, 4000);
            }
        }
    };

    private void getRollingImage() {
        MainPagerRollingImageHttpDao.getInstance().get(new HttpCallback<List<MainPagerRollingImageBean>>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(List<MainPagerRollingImageBean> result) {
                if (result == null) {
                    return;
                }
                Collections.sort(result, new Comparator<MainPagerRollingImageBean>() {
                    @Override
                    public int compare(MainPagerRollingImageBean lhs, MainPagerRollingImageBean rhs) {
                        return -lhs.getId().compareTo(rhs.getId());
                    }
                });
                updateRollingImage(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取轮播图片错误!(" + ex.getMessage() + ")");
            }
        });

        NavigationHttpDao.getInstance().getList2(new HttpCallback<NavigationListBean2>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(NavigationListBean2 bean) {
                if (bean == null) {
                    return;
                }
                List<NavigationBean> list = bean.getData();

                setUpModule(list);
            }
        });

    }

    /**
     * Cover-flow adapter over a private copy of the banner beans, built in onHiddenChanged from
     * mRollingList.
     */
    class MyCoverFlowAdapter extends CoverFlowAdapter {

        private List<MainPagerRollingImageBean> mList = new ArrayList<MainPagerRollingImageBean>();

        public MyCoverFlowAdapter(List<MainPagerRollingImageBean> list) {
            // Copying decouples the adapter from mRollingList, which addRollingImage2 clears on
            // each rebuild.
            mList.addAll(list);
        }

        @Override
        public Bitmap getImage(int position) {
            // Wraps the position by the count, so positions past the end cycle back to the start;
            // the bitmap comes from the bean's bm field.
            return mList.get(position % getCount()).bm;
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    private void addRollingImage(List<MainPagerRollingImageBean> list) {
        mRollingImageLayout = (ViewGroup) LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.rollingimage_layout, null);
        CycleViewPager gallery = ((CycleViewPager) mRollingImageLayout.findViewById(R.id.gallery));
        ViewGroup.LayoutParams params = gallery.getLayoutParams();
        params.height = Utils.calc16_9_height(getContext());
        gallery.setLayoutParams(params);
        TextView title = (TextView) mRollingImageLayout.findViewById(R.id.title);
        gallery.setTitleView(title);
        for (int i = 0; i < list.size(); ++i) {
            ImageView v = new ImageView(MyApplication.getAppContext());
            v.setTag(list.get(i).getAr_pic());
            x.image().bind(v, list.get(i).getAr_pic(), MyApplication.sImageOptions);
            gallery.addAd(v, list.get(i).getAr_title());
            final int pos = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(list.get(pos).getAr_wl())) {
                        Intent intent = new Intent(MainPager1Fragment.this.getContext(), (list.get(pos).getAr_type().equals("5")) ? NewsDetailsGalleryActivity.class : NewsDetailsActivity.class);
                        intent.putExtra("id", list.get(pos).getId());
                        intent.putExtra("type", list.get(pos).getAr_type());
                        intent.putExtra("title", list.get(pos).getAr_title());
                        intent.putExtra("userpic", list.get(pos).getAr_userpic());
                        intent.putExtra("ly", list.get(pos).getCname());
                        intent.putExtra("pic", list.get(pos).getAr_pic());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainPager1Fragment.this.getContext(), WebViewActivity.class);
                        intent.putExtra("title", list.get(pos).getAr_title());
                        intent.putExtra("url", list.get(pos).getAr_wl());
                        MainPager1Fragment.this.startActivity(intent);
                    }
                }
            });
        }
        gallery.start(MyApplication.sImageOptions);

        mModuleLayout = (ViewGroup) mRollingImageLayout.findViewById(R.id.module_layout);

    }

    private void updateRollingImage(final List<MainPagerRollingImageBean> list) {
        CycleViewPager gallery = ((CycleViewPager) mRollingImageLayout.findViewById(R.id.gallery));
        gallery.clear();
        ViewGroup.LayoutParams params = gallery.getLayoutParams();
        params.height = Utils.calc16_9_height(getContext());
        gallery.setLayoutParams(params);
        TextView title = (TextView) mRollingImageLayout.findViewById(R.id.title);
        gallery.setTitleView(title);
        for (int i = 0; i < list.size(); ++i) {
            ImageView v = new ImageView(MyApplication.getAppContext());
            v.setTag(list.get(i).getAr_pic());
            x.image().bind(v, list.get(i).getAr_pic(), MyApplication.sImageOptions);
            gallery.addAd(v, list.get(i).getAr_title());
            final int pos = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(list.get(pos).getAr_wl())) {
                        Intent intent = new Intent(MainPager1Fragment.this.getContext(), (list.get(pos).getAr_type().equals("5")) ? NewsDetailsGalleryActivity.class : NewsDetailsActivity.class);
                        intent.putExtra("id", list.get(pos).getId());
                        intent.putExtra("type", list.get(pos).getAr_type());
                        intent.putExtra("title", list.get(pos).getAr_title());
                        intent.putExtra("userpic", list.get(pos).getAr_userpic());
                        intent.putExtra("ly", list.get(pos).getCname());
                        intent.putExtra("pic", list.get(pos).getAr_pic());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainPager1Fragment.this.getContext(), WebViewActivity.class);
                        intent.putExtra("title", list.get(pos).getAr_title());
                        intent.putExtra("url", list.get(pos).getAr_wl());
                        MainPager1Fragment.this.startActivity(intent);
                    }
                    BaseNewsBean bean = new BaseNewsBean();
                    bean.setId(list.get(pos).getAr_id());
                    bean.setAr_type(list.get(pos).getAr_type());
                    bean.setAr_title(list.get(pos).getAr_title());
                    bean.setAr_userpic(list.get(pos).getAr_userpic());
                    bean.setAr_pic(list.get(pos).getAr_pic());
                    bean.setAr_time(Long.parseLong(list.get(pos).getAr_time()));
                }
            });
        }
        gallery.start(MyApplication.sImageOptions);
    }

    /**
     * Lays out the navigation items as pages of ten icons in a 2×5 grid, one page per ViewPager
     * item, with one dot per page. mModuleData is shared with mModuleAdapter, so it is refilled
     * before setAdapter.
     */
    private void setUpModule(final List<NavigationBean> list) {
        // Clearing first removes pages from a previous response, so rebuilding does not stack
        // pages.
        mModuleData.clear();
        ViewPager viewPager = (ViewPager) mModuleLayout.findViewById(R.id.module);
        final LinearLayout indicateLayout = (LinearLayout) mModuleLayout.findViewById(R.id.indicator_layout);
        // Old dots are removed and the row is hidden. It is shown again below only when a second
        // page exists.
        indicateLayout.removeAllViews();
        indicateLayout.setVisibility(View.GONE);

        // Rounds the page count up: 23 items give (23 + 9) / 10 = 3 pages. An empty list gives 0
        // pages and leaves mModuleLayout as it was.
        for (int n = 0; n < (list.size() + 9) / 10; ++n) {
            mModuleLayout.setVisibility(View.VISIBLE);
            LinearLayout moduleLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.module_layout_item, null);
            for (int i = 0; i < 10; ++i) {
                // On the last page the index reaches list.size() and the loop stops. For 23 items,
                // page 2 holds indices 20 to 22 and breaks at 23, leaving the rest of that page's
                // cells as the layout defines them.
                final int index = (n * 10) + i;
                if (index == list.size()) {
                    break;
                }
                // Row i / 5 and column i % 5 of the page: i = 7 is row 1, column 2.
                LinearLayout p = (LinearLayout) ((LinearLayout) moduleLayout.getChildAt(i / 5)).getChildAt(i % 5);
                p.setVisibility(View.VISIBLE);
                ImageView icon = (ImageView) p.findViewById(R.id.icon);
                final TextView text = (TextView) p.findViewById(R.id.text);

                RequestOptions locad_options = new RequestOptions();
                locad_options.placeholder(R.drawable.image);
                locad_options.error(R.drawable.image);
                locad_options.dontAnimate();
                // Glide.with(this) ties the icon request to this fragment's lifecycle.
                Glide.with(this).load(list.get(index).getNlogo()).apply(locad_options).into(icon);

                // An item counts as location news when its URL contains "location_news" or its
                // name equals the given label. The URL is rewritten to the scheme form so
                // setOnClickEvents routes it to showLocNewsFragment. nname must be non-null unless
                // the URL already matched.
                if ((list.get(index).getNurl() != null && list.get(index).getNurl().contains("location_news")) || list.get(index).getNname().equals("定位新闻")) {
                    list.get(index).setNurl("zmdtt:location_news");
                    ZApplication.getAppContext().requestLocation(new ZApplication.LocationCallback() {
                        @Override
                        public void onLocation(String addr) {
                            if (addr == null) {
                                return;
                            }
                            text.setText(addr);
                        }
                    });
                }
                // Sets the name straight away. If the location callback runs later with a non-null
                // address, the address replaces it.
                text.setText(list.get(index).getNname());
                // Read after the rewrite above, so the click uses the rewritten scheme URL for
                // location items.
                final String url = list.get(index).getNurl();
                final String name = list.get(index).getNname();

                p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOnClickEvents(name, url);
                    }
                });
            }
            // The finished page goes into mModuleData, which mModuleAdapter serves by position.
            mModuleData.add(moduleLayout);

            // One dot per page, with page 0 marked selected, to match the ViewPager's starting
            // page.
            final ImageView signImageView = new ImageView(getActivity());
            signImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            signImageView.setImageResource(R.drawable.ic_ad_dotgray_selected);
            if (n != 0) {
                signImageView.setImageResource(R.drawable.ic_ad_dotgray_unselected);
            }
            final int size = DensityUtil.dip2px(6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.gravity = Gravity.TOP;
            // These margins are raw pixels; the dot size is converted from 6dp.
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            indicateLayout.addView(signImageView, lp);
            // The row stays hidden with a single page and is shown as soon as a second page
            // exists.
            if (n > 0) {
                indicateLayout.setVisibility(View.VISIBLE);
            }
        }
        // Assigned after mModuleData is filled, so getCount sees every page.
        viewPager.setAdapter(mModuleAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks the dot whose index equals the selected page and clears all the others.
                for (int i = 0; i < indicateLayout.getChildCount(); i++) {
                    ImageView image = (ImageView) indicateLayout.getChildAt(i);
                    if (position != i) {
                        image.setImageResource(R.drawable.ic_ad_dotgray_unselected);
                    } else {
                        image.setImageResource(R.drawable.ic_ad_dotgray_selected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The RecyclerView idle constant is 0, the same value as ViewPager's, so it works
                // as the ViewPager idle state. A settled grid closes the refresh header; dragging
                // keeps refresh enabled.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.setEnableRefresh(true);
                }
            }
        });
    }

    /**
     * Routes a tapped grid icon. An http URL wins first, then exact name matches, then substring
     * name matches, then the scheme URL's suffix. A name and URL that match nothing do nothing.
     * name must be non-null unless the URL starts with "http".
     */
    private void setOnClickEvents(String name, String url) {
        // Any URL starting with "http", which includes https, opens WebViewActivity titled with
        // the icon name.
        if (url != null && !url.equals("") && url.startsWith("http")) {
            Intent webview = new Intent(getContext(), WebViewActivity.class);
            webview.putExtra("title", name);
            webview.putExtra("url", url);
            getActivity().startActivity(webview);
        } else if (name.equals("网络问政")) {
            Intent intent = new Intent(getActivity(), WlwzActivity.class);
            startActivity(intent);
        } else if (name.equals("直播间")) {
            Intent intent = new Intent(getActivity(), LiveroomActivity.class);
            startActivity(intent);
        } else if (name.equals("点播")) {
            Intent dianbo = new Intent(getActivity(), DianboActivity.class);
            startActivity(dianbo);
        } else if (name.equals("便民")) {
            Intent intent = new Intent(getActivity(), PoliticsAffairServiceActivity.class);
            startActivity(intent);
        } else if (name.equals("活动")) {
            Intent intent = new Intent(getActivity(), ActivesActivity.class);
            startActivity(intent);
        } else if (name.equals("融县区")) {
            Intent intent = new Intent(getActivity(), XianQuActivity.class);
            startActivity(intent);
        }
        // 书记，市长
        else if (name.equals("书记")) {
            // Both labels open ShipinjiActivity, with id "38" or "39".
            Intent intent = new Intent(getActivity(), ShipinjiActivity.class);
            intent.putExtra("id","38");
            startActivity(intent);
        }else if (name.equals("市长")) {
            Intent intent = new Intent(getActivity(), ShipinjiActivity.class);
            intent.putExtra("id","39");
            startActivity(intent);
        }
        else if (name.equals("模块")) {
            Intent sp = new Intent(getActivity(), MoKuaiActivity.class);
            startActivity(sp);
        } else if (name.equals("广播")) {
            Intent guangbo = new Intent(getActivity(), FMActivity.class);
            startActivity(guangbo);
        } else if (name.equals("电视")) {
            Intent tv = new Intent(getActivity(), TVActivity.class);
            startActivity(tv);
        } else if (name.equals("智慧城市")) {
            Intent hudong = new Intent(getActivity(), ZhihuiCityActivity.class);
            startActivity(hudong);
        } else if (name.contains("互动")) {
            // From here the checks use contains, so a name holding several keywords takes the
            // first branch that matches in this order.
            Intent hudong = new Intent(getActivity(), HudongActivity.class);
            startActivity(hudong);
        } else if (name.contains("反馈")) {
            Intent fankui = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(fankui);

        }
        // 专题
        else if (name.contains("专题")) {
            // Opens a fixed topic list URL in WebViewActivity with a fixed title.
            Intent zhuanti = new Intent(getContext(), WebViewActivity.class);
            zhuanti.putExtra("title", "专题");
            zhuanti.putExtra("url", "http://app.news-portal.example/Public/zt/list.html");
            getActivity().startActivity(zhuanti);
        }
        /* 微视频 */
        else if (name.contains("微视频")) {
            // Checked before the generic "视频" branch below, because "微视频" contains it and would
            // otherwise land there. It opens DianboListActivity for cate_id "33".
            Intent vod = new Intent(getActivity(), DianboListActivity.class);
            vod.putExtra("cate_id", "33");
            vod.putExtra("cate_name", "微视频");
            startActivity(vod);
        }
        /* VR */
        else if (name.contains("VR")) {
            // The VR and aerial branches both open MyFragmentActivity with their own cate_id and
            // type extras, and pass the icon name through as cate_name.
            Intent vod = new Intent(getActivity(), MyFragmentActivity.class);
            vod.putExtra("cate_id", "107");
            vod.putExtra("cate_name", name);     //VR频道
            vod.putExtra("type", "vr");
            startActivity(vod);
        }
        /* 航拍 */
        else if (name.contains("航拍")) {
            Intent vod = new Intent(getActivity(), MyFragmentActivity.class);
            vod.putExtra("cate_id", "102");
            vod.putExtra("cate_name", name);     //航拍频道
            vod.putExtra("type", "hp");        //航拍
            startActivity(vod);
        }
        /* 视频 */
        else if (name.contains("视频")) {
            // Catch-all for any remaining name that contains "视频": cate_id "20", type "sp".
            Intent vod = new Intent(getActivity(), MyFragmentActivity.class);
            vod.putExtra("cate_id", "20");
            vod.putExtra("cate_name", name);     //视频频道
            vod.putExtra("type", "sp");        //视频
            startActivity(vod);
        } else if (url != null && url.startsWith("zmdtt")) {
            // Takes the text after the first colon: "zmdtt:location_news" gives "location_news",
            // which calls showLocNewsFragment. A URL without a colon has indexOf return -1, so the
            // whole URL is compared.
            String typeString = url.substring(url.indexOf(":") + 1);
            if (typeString.equals("sign")) {
                Intent wo = new Intent(getActivity(), SignActivity.class);
                startActivity(wo);
            } else if (typeString.equals("topic")) {
                Intent zhuanti = new Intent(getActivity(), WebViewActivity.class);
                zhuanti.putExtra("title", "专题");
                // The topic scheme opens WebViewActivity with an empty URL extra.
                zhuanti.putExtra("url", "");
                startActivity(zhuanti);
            } else if (typeString.equals("activity")) {
                Intent huodong = new Intent(getActivity(), ActivesActivity.class);
                startActivity(huodong);
            } else if (typeString.equals("broadcast")) {
                Intent zhibo = new Intent(getActivity(), DirectActivity.class);
                startActivity(zhibo);
            } else if (typeString.equals("road")) {
                // "road", "bl" and "vr" only show a short toast and open nothing.
                ToastUtil.showShort(getContext(), "系统调试中...");
            } else if (typeString.equals("service")) {
                Intent intent = new Intent(getActivity(), PoliticsAffairServiceActivity.class);
                startActivity(intent);
            } else if (typeString.equals("movie")) {
                Intent movie = new Intent(getActivity(), MovieActivity.class);
                startActivity(movie);
            } else if (typeString.equals("location_news")) {
                // The location, and later zbj, entries switch fragments inside Main1Activity
                // through its static instance instead of starting an activity.
                Main1Activity.sMain1Activity.showLocNewsFragment();
            } else if (typeString.equals("wlwz")) {
                Intent intent = new Intent(getActivity(), WlwzActivity.class);
                startActivity(intent);
            } else if (typeString.equals("bl")) {
                ToastUtil.showShort(getContext(), "系统开发中...");
            } else if (typeString.equals("zbj")) {
                Main1Activity.sMain1Activity.showLiveroomFragment();
            } else if (typeString.equals("db")) {
                Intent vod = new Intent(getActivity(), DianboActivity.class);
                startActivity(vod);
            } else if (typeString.equals("vr")) {
                ToastUtil.showShort(getContext(), "系统开发中...");
            } else if (typeString.equals("bm")) {
                Intent bm = new Intent(getActivity(), PoliticsAffairServiceActivity.class);
                startActivity(bm);
            }
        }
    }

    /**
     * Prebuilt grid pages, filled by setUpModule and read by mModuleAdapter.
     */
    private List<View> mModuleData = new ArrayList<View>();
    /**
     * Pager adapter over ready-made views. Each page object is the view itself, so no inflation
     * happens here.
     */
    private PagerAdapter mModuleAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mModuleData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the prebuilt page and returns it as the key that isViewFromObject matches.
            container.addView(mModuleData.get(position));
            return mModuleData.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page without discarding it, so mModuleData can attach it again when the
            // page comes back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity check, because each page's key is its own view.
            return view == o;
        }
    };

    /**
     * Inflates a new banner layout and repoints mModuleLayout into it, so a later setUpModule
     * fills this layout's grid, not the one being replaced.
     */
    private void addRollingImage2() {
        mRollingImageLayout2 = (ViewGroup) LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.rollingimage_layout2, null);
        // Emptied on each rebuild. onHiddenChanged builds the cover flow only when this list holds
        // at least three beans.
        mRollingList.clear();
        mModuleLayout = (ViewGroup) mRollingImageLayout2.findViewById(R.id.module_layout);
    }

    /**
     * Starts the banner request and the navigation request. Each one's onFinished runs the shared
     * nine-section swap check.
     */
    private void getRollingImage2() {
        MainPagerRollingImageHttpDao.getInstance().get(new HttpCallback<List<MainPagerRollingImageBean>>() {
            @Override
            public void onSuccess(List<MainPagerRollingImageBean> result) {
                if (result == null) {
                    return;
                }
                // Sorts by getId().compareTo with the sign flipped, so the highest id comes first
                // and becomes the first banner page.
                Collections.sort(result, new Comparator<MainPagerRollingImageBean>() {
                    @Override
                    public int compare(MainPagerRollingImageBean lhs, MainPagerRollingImageBean rhs) {
                        return -lhs.getId().compareTo(rhs.getId());
                    }
                });
                updateRollingImage2(result);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are logged with the exception message; the banner keeps whatever it
                // showed before.
                LogUtil.e("获取轮播图片错误!(" + ex.getMessage() + ")");
            }
        });

        // The navigation list feeds setUpModule, which pages the icons into the grid inside
        // mModuleLayout.
        NavigationHttpDao.getInstance().getList2(new HttpCallback<NavigationListBean2>() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (mContent.getChildCount() == mContentChildCount) {
                    mContentRoot.removeAllViews();
                    mContentRoot.addView(mContent);
                    mScrollView.scrollTo(0, mScrollPos);
                }
            }

            @Override
            public void onSuccess(NavigationListBean2 bean) {
                if (bean == null) {
                    return;
                }
                List<NavigationBean> list = bean.getData();
                setUpModule(list);
            }
        });
    }

    /**
     * This builds banner pages. nowdata keeps the item from the most recent onBind, and the click
     * handler routes on the item bound to the tapped image. An empty ar_wl opens details (the
     * gallery for type "5"), type "100"
     * opens the live screen, and anything else opens ar_wl in a web view.
     */
    class CustomViewHolder implements BannerViewHolder<MainPagerRollingImageBean> {

        private TextView mPosition;
        private TextView mTitle;
        private ImageView imageView1;

        private MainPagerRollingImageBean nowdata;

        /**
         * Inflates one banner page and installs a click listener that reads the bound bean from
         * the view tag at tap time, not from a field. A reused page view therefore opens the item
         * shown on it.
         */
        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.rollingimage_layout2_banner_item, null);
            int screenWidth = DensityUtil.getScreenWidth() / 2;
            int screenHeight = DensityUtil.getScreenWidth() / 10;
            imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            imageView1.setAdjustViewBounds(true);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag key R.id.imageView1 is set in onBind. Tapping before any bind would give
                    // a null bean.
                    MainPagerRollingImageBean nowdata = (MainPagerRollingImageBean) v.getTag(R.id.imageView1);
                    if (TextUtils.isEmpty(nowdata.getAr_wl())) {
                        Intent intent = new Intent(MainPager1Fragment.this.getContext(), (nowdata.getAr_type().equals("5")) ? NewsDetailsGalleryActivity.class : NewsDetailsActivity.class);
                        intent.putExtra("id", nowdata.getId());
                        intent.putExtra("type", nowdata.getAr_type());
                        intent.putExtra("title", nowdata.getAr_title());
                        intent.putExtra("userpic", nowdata.getAr_userpic());
                        intent.putExtra("ly", nowdata.getCname());
                        intent.putExtra("pic", nowdata.getAr_pic());
                        startActivity(intent);
                    }
                    else if(nowdata.getAr_type().equals("100")){
                        Intent intent = new Intent(MainPager1Fragment.this.getContext(), LiveActivity.class);
                        intent.putExtra("id", nowdata.getId());
                        MainPager1Fragment.this.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(MainPager1Fragment.this.getContext(), WebViewActivity.class);
                        intent.putExtra("title", nowdata.getAr_title());
                        intent.putExtra("url", nowdata.getAr_wl());
                        MainPager1Fragment.this.startActivity(intent);
                    }
                }
            });
            // Page image size is the shared mImageWidth × mImageHeight, matching the banner height
            // set in updateRollingImage2.
            ViewGroup.LayoutParams p = imageView1.getLayoutParams();
            p.width = mImageWidth;
            p.height = mImageHeight;
            imageView1.setLayoutParams(p);
            return view;
        }

        /**
         * Loads the page image with Glide and tags the view with its bean.
         */
        @Override
        public void onBind(Context context, int position, MainPagerRollingImageBean data) {

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_launcher_background);
            RequestOptions.circleCropTransform();
            options.centerCrop();
            // transforms applies CenterCrop and then 30px rounded corners, replacing the
            // centerCrop set just above. Of the placeholder calls, the last one, the image
            // drawable, is used.
            options.transforms(new CenterCrop(), new RoundedCorners(30));
            options.placeholder(R.drawable.image);
            options.error(R.drawable.image);
            // override decodes at the banner size, so the rounded corners are drawn at display
            // scale.
            options.override(mImageWidth, mImageHeight);
            Glide.with(context).load(data.getAr_pic()).apply(options).into(imageView1);
            // The tag pairs this view with its bean; the click listener from createView reads it.
            imageView1.setTag(R.id.imageView1, data);
            nowdata = data;
        }
    }

    /**
     * Banner widget found in the current banner layout by updateRollingImage2.
     */
    private Banner banner;
    /**
     * Going by use, not by name: initIndicator and onPageSelected give the current page
     * mIndicatorUnselectedResId and every other dot mIndicatorSelectedResId.
     */
    private int mIndicatorSelectedResId = R.drawable.wlwz_indicator_gray;
    private int mIndicatorUnselectedResId = R.drawable.wlwz_indicator_orange;
    /**
     * Banner beans shared with onHiddenChanged; addRollingImage2 clears it on each rebuild.
     */
    private List<MainPagerRollingImageBean> mRollingList = new ArrayList<MainPagerRollingImageBean>();
    /**
     * Dot container in the current banner layout; initIndicator adds one dot per banner item.
     */
    LinearLayout indicator;

    /**
     * Page whose dot onPageSelected marks as current, so the next selection can reset it. It is
     * not reset on rebuild.
     */
    private int lastPosition = 0;

    /**
     * Sets up the banner for a sorted response: first title, 16:9 height, dots, autoplay, and page
     * tracking. The list must not be empty, since item 0 gives the initial title.
     */
    private void updateRollingImage2(final List<MainPagerRollingImageBean> list) {

        banner = (Banner) mRollingImageLayout2.findViewById(R.id.banner1);
        indicator = (LinearLayout) mRollingImageLayout2.findViewById(R.id.indicator);
        TextView title = (TextView) mRollingImageLayout2.findViewById(R.id.title);
        title.setText(list.get(0).getAr_title());
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = mImageHeight;
        banner.setLayoutParams(params);
        // Dots are created before start() so the page listener can index indicatorImages from the
        // first page change.
        initIndicator(list);
        // Autoplays every 4000 ms with the scale page transformer, building each page through a
        // new CustomViewHolder.
        banner.setAutoPlay(true)
                .setDelayTime(4000)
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
                // Both indexes are wrapped into range by adding the size and taking the modulo:
                // with 4 items, lastPosition 3 and position 0, dot 3 is reset and dot 0 marked.
                indicatorImages.get((lastPosition + list.size()) % list.size()).setImageResource(mIndicatorSelectedResId);
                indicatorImages.get((position + list.size()) % list.size()).setImageResource(mIndicatorUnselectedResId);
                lastPosition = position;
                // Uses the position directly, so it must be a valid list index for get to succeed.
                title.setText(list.get(position).getAr_title());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Asks the parents not to intercept touches, so the ScrollView and refresh layout do not
        // take horizontal swipes. Returning false lets the banner still handle the event.
        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Adds one 5dp dot with 5dp side margins per banner item, the first one marked current, and
     * records each dot in indicatorImages.
     */
    private void initIndicator(List<MainPagerRollingImageBean> list) {
        // Clearing keeps indexes in step with the new list. The container itself is new because
        // addRollingImage2 inflates a new layout.
        indicatorImages.clear();
        int width = DensityUtil.dip2px(5);
        int margin = DensityUtil.dip2px(5);
        for (int i = 0; i < list.size(); i++) {

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = width;
            params.height = width;

            params.leftMargin = margin;
            params.rightMargin = margin;

            if (i == 0) {
                imageView.setImageResource(mIndicatorUnselectedResId);
            } else {
                imageView.setImageResource(mIndicatorSelectedResId);
            }

            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }
    }

    /**
     * Picks a row layout by ar_type, binds it, and returns it. ar_type must be non-null, which the
     * callers ensure by defaulting it to "2". Types "0"/"5" and "6" use the large layout, "1"
     * text, "2" one picture, "3" three pictures, "4" large with a play icon; any other type keeps
     * this first one-picture layout with no data bound.
     */
    private View setNewsLayout(final MainHotBean.Item item) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.news_one_pic_item, null);
        // Types "0" and "5" use the large layout with the play icon hidden and
        // BaseNewsAdapter.mLargeOptions.
        if (item.getAr_type().equals("0") || item.getAr_type().equals("5")) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_largepic_item, null);
            v.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);
            bindLargePicView(v, item, false, BaseNewsAdapter.mLargeOptions);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), NewsDetailsGalleryActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("type", item.getAr_type());
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("userpic", item.getAr_userpic());
                    intent.putExtra("ly", item.getAr_ly());
                    intent.putExtra("pic", item.getAr_pic());
                    startActivity(intent);
                }
            });
        } else if (item.getAr_type().equals("1")) {
            // Text-only row. The logo is shown only when the layout contains one.
            v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_text_item, null);
            if (v.findViewById(R.id.logo) != null) {
                v.findViewById(R.id.logo).setVisibility(View.VISIBLE);
            }
            bindTextView(v, item);
        } else if (item.getAr_type().equals("2")) {
            // One-picture row, the layout that null types are defaulted to.
            v = LayoutInflater.from(getContext()).inflate(R.layout.news_one_pic_item, null);
            if (v.findViewById(R.id.logo) != null) {
                v.findViewById(R.id.logo).setVisibility(View.VISIBLE);
            }
            bindOnePicView(v, item);
        } else if (item.getAr_type().equals("3")) {
            // Three-picture row, drawing from ar_pic, ar_pic1 and ar_pic2.
            v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_threepic_item, null);
            if (v.findViewById(R.id.logo) != null) {
                v.findViewById(R.id.logo).setVisibility(View.VISIBLE);
            }
            bindThreePicView(v, item);
        } else if (item.getAr_type().equals("4")) {
            // Video row: play icon visible, and bound without the extra text.
            v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_largepic_item, null);
            if (v.findViewById(R.id.logo) != null) {
                v.findViewById(R.id.logo).setVisibility(View.VISIBLE);
            }
            v.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
            bindLargePicView(v, item, false, MyApplication.sImageOptions);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("type", item.getAr_type());
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("userpic", item.getAr_userpic());
                    intent.putExtra("ly", item.getAr_ly());
                    intent.putExtra("pic", item.getAr_pic());
                    intent.putExtra("time", item.getAr_time());
                    startActivity(intent);
                }
            });
        } else if (item.getAr_type().equals("6")) {
            // Type "6" shows the extra text instead of the bottom bar (noExtra is true), and its
            // logo ends up hidden by the next lines.
            v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_largepic_item, null);
            if (v.findViewById(R.id.logo) != null) {
                v.findViewById(R.id.logo).setVisibility(View.VISIBLE);
            }
            v.findViewById(R.id.logo).setVisibility(View.GONE);
            v.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);
            bindLargePicView(v, item, true, MyApplication.sImageOptions);
        }

        // A view keeps only its last click listener, so this one replaces the listeners set in the
        // type branches above. A non-empty ar_wl opens that URL in WebViewActivity.
        if (!TextUtils.isEmpty(item.getAr_wl())) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("url", item.getAr_wl());
                    startActivity(intent);

                    BaseNewsBean bean = new BaseNewsBean();
                    bean.setAr_title(item.getAr_title());
                    bean.setAr_wl(item.getAr_wl());
                }
            });
        } else {
            // Without ar_wl, the row opens NewsDetailsActivity, with is_politics_affair set from
            // the item's state.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean is_politics_affair = false;
                    try {
                        // A state of "1" sets the flag. A null state throws NullPointerException,
                        // which is caught and leaves the flag false.
                        is_politics_affair = (item.getState().equals("1")) ? true : false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("type", item.getAr_type());
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("userpic", item.getAr_userpic());
                    intent.putExtra("ly", item.getAr_ly());
                    intent.putExtra("pic", item.getAr_pic());
                    intent.putExtra("is_politics_affair", is_politics_affair);
                    startActivity(intent);

                    BaseNewsBean bean = new BaseNewsBean();
                    bean.setId(item.getAr_id());
                    bean.setAr_type(item.getAr_type());
                    bean.setAr_title(item.getAr_title());
                    bean.setAr_userpic(item.getAr_userpic());
                    bean.setAr_ly(item.getAr_ly());
                    bean.setAr_pic(item.getAr_pic());
                    bean.setAr_time(item.getAr_time());
                }
            });
        }
        return v;
    }

    /**
     * Formatter and Date shared by every bind method. Each call sets the Date and formats it
     * straight away, so they must be used one call at a time.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm");
    private Date DATE = new Date();

    /**
     * Fills a text row through a holder cached in the view's tag, so a view bound again reuses its
     * holder.
     */
    private void bindTextView(View v, final MainHotBean.Item item) {
        BaseNewsAdapter.TextViewHolder holder = (BaseNewsAdapter.TextViewHolder) v.getTag();
        if (holder == null) {
            holder = new BaseNewsAdapter.TextViewHolder(v);
            v.setTag(holder);
        }
        holder.title.setText(item.getAr_title());
        x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
        holder.name.setText(item.getAr_ly());
        long time = item.getAr_time();
        // ar_time is in seconds and Date takes milliseconds: 1,000 seconds becomes 1,000,000 ms,
        // formatted as month-day hour:minute in the default time zone.
        time = time * 1000L;
        DATE.setTime(time);
        String timeString = SDF.format(DATE);
        holder.time.setText(timeString);
        holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));
    }

    /**
     * Fills a large-picture row, sizing the image 16:9 and showing a count badge. noExtra hides
     * the bottom bar and shows the extra text instead.
     */
    private void bindLargePicView(View v, final MainHotBean.Item item, boolean noExtra, ImageOptions options) {
        BaseNewsAdapter.LargePicViewHolder holder = (BaseNewsAdapter.LargePicViewHolder) v.getTag();
        if (holder == null) {
            holder = new BaseNewsAdapter.LargePicViewHolder(v);
            v.setTag(holder);
        }
        ViewGroup.LayoutParams p = holder.image.getLayoutParams();
        // Height comes from Utils.calc16_9_height for the current context, so the image keeps its
        // aspect ratio at any screen width.
        p.height = Utils.calc16_9_height(getContext());
        holder.image.setLayoutParams(p);
        x.image().bind(holder.image, item.getAr_pic(), options);
        holder.title.setText(item.getAr_title());
        x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
        holder.name.setText(item.getAr_ly());
        long time = item.getAr_time();
        time = time * 1000L;
        DATE.setTime(time);
        String timeString = SDF.format(DATE);
        holder.time.setText(timeString);
        holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));
        long length = item.getAr_length();
        // A length of zero or less hides the badge. For type "4", the length is shown as a
        // duration through Utils.secToTime.
        if (length > 0) {
            holder.number.setVisibility(View.VISIBLE);
            if (item.getAr_type().equals("4")) {
                holder.number.setText(Utils.secToTime((int) length));
            } else {
                // Other types show the length followed by the "图" suffix, for example 12 becomes
                // "12图".
                holder.number.setText(length + "图");
            }
        } else {
            holder.number.setVisibility(View.GONE);
        }
        // The extra text is made INVISIBLE, not GONE, when the bottom bar shows, so its space
        // stays reserved.
        if (noExtra == true) {
            holder.bottomBar.setVisibility(View.GONE);
            holder.extra_txt.setVisibility(View.VISIBLE);
        } else {
            holder.bottomBar.setVisibility(View.VISIBLE);
            holder.extra_txt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills a one-picture row: a thumbnail with the 120×80 options, a round 20×20 logo, the source
     * name, the formatted time and the comment count.
     */
    private void bindOnePicView(View v, final MainHotBean.Item item) {
        BaseNewsAdapter.OnePicViewHolder holder = (BaseNewsAdapter.OnePicViewHolder) v.getTag();
        if (holder == null) {
            holder = new BaseNewsAdapter.OnePicViewHolder(v);
            v.setTag(holder);
        }
        x.image().bind(holder.pic, item.getAr_pic(), MyApplication.sW120_H80_ImageOptions);
        holder.title.setText(item.getAr_title());
        x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
        holder.name.setText(item.getAr_ly());
        long time = item.getAr_time();
        time = time * 1000L;
        DATE.setTime(time);
        String timeString = SDF.format(DATE);
        holder.time.setText(timeString);
        holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));
    }

    /**
     * Fills a three-picture row, sharing one lazily built options object with BaseNewsAdapter.
     */
    private void bindThreePicView(View v, final MainHotBean.Item item) {
        BaseNewsAdapter.ThreePicViewHolder holder = (BaseNewsAdapter.ThreePicViewHolder) v.getTag();
        if (holder == null) {
            holder = new BaseNewsAdapter.ThreePicViewHolder(v);
            v.setTag(holder);
        }
        // Builds the static options only when BaseNewsAdapter has not yet done so; after that
        // every instance reuses them.
        if (BaseNewsAdapter.mThreePicOptions == null) {
            // Two thirds of the screen width less 24dp: on a 1080px screen at density 3, (1080 −
            // 72) * 2 / 3 = 672. The height is 160dp and the corner radius 4dp.
            int width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(24)) * 2 / 3;
            BaseNewsAdapter.mThreePicOptions = new ImageOptions.Builder()
                    .setSize(width, DensityUtil.dip2px(160))
                    .setCrop(true)
                    .setLoadingDrawableId(R.drawable.image)
                    .setFailureDrawableId(R.drawable.image)
                    .setRadius(DensityUtil.dip2px(4))
                    .build();
        }
        x.image().bind(holder.pic1, item.getAr_pic(), BaseNewsAdapter.mThreePicOptions);
        x.image().bind(holder.pic2, item.getAr_pic1(), BaseNewsAdapter.mThreePicOptions);
        x.image().bind(holder.pic3, item.getAr_pic2(), BaseNewsAdapter.mThreePicOptions);
        holder.title.setText(item.getAr_title());
        x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
        holder.name.setText(item.getAr_ly());
        long time = item.getAr_time();
        time = time * 1000L;
        DATE.setTime(time);
        String timeString = SDF.format(DATE);
        holder.time.setText(timeString);
        holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));
    }

    /**
     * Returns the fragment's root layout resource.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mainpager1;
    }
}
