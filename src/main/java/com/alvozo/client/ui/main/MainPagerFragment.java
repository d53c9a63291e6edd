/*
 * Hosts the main tabbed news pager: it builds one child page per category title, binds them to a
 * ViewPager and TabLayout, and slides a title-customizing overlay in and out. getTitlesFromDb
 * first builds the pages from the database titles, or from a custom list saved in preferences, and
 * creates the pager and adapter. getTitles then fetches titles over HTTP, stores them and calls
 * refresh, which rebuilds the pages through updateFragments. genBundle gives each page its
 * arguments and rewrites the area tab's name to the current location, and reloadLocation later
 * reloads that page. mFragments, mTitles, mAdapter, mViewPager and mAreaIndexInFragmentsList are
 * shared by all these steps, so getTitlesFromDb must run before any method that touches the pager
 * or adapter.
 */
package com.alvozo.client.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.MainPagerTitlesDbDao;
import com.alvozo.client.net.dao.MainPagerTitlesHttpDao;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.adapter.TabFragmentAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.main.common.WebFragment;
import com.alvozo.client.ui.profile.AccountActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.x;

public class MainPagerFragment extends BaseFragment {
    /**
     * Passed to startActivityForResult by forwardCountyListActivity; onActivityResult checks it
     * before reloading the area page.
     */
    private static final int REQUEST_CODE_LOC = 100;
    private View mRoot;
    /**
     * Created only in getTitlesFromDb, so refresh, updateFragments, reloadLocation and resetPage
     * rely on that method having run first.
     */
    private TabFragmentAdapter mAdapter;
    /**
     * Pages in tab order: entry i is built from title i and is read by index when tabs are tagged
     * and the area page is reloaded.
     */
    private List<Fragment> mFragments = new ArrayList();
    private ViewPager mViewPager;
    /**
     * Titles currently shown, replaced first by the database or preference list and later by the
     * HTTP result.
     */
    private List<TitleBeanExt> mTitles = new ArrayList<>();
    /**
     * Title-editing overlay, created and added inside the runnable posted by onViewInited.
     */
    private CustomNewsTitlesFragment mCustomNewsTitlesFragment;
    /**
     * The rotation of this button doubles as the overlay's open state: 0 means closed and 45 means
     * open.
     */
    private View mCustomTitlesButton;
    /**
     * genBundle overwrites this with the id of any title whose name holds the area marker, so it
     * may change on every rebuild.
     */
    private String mAreaCateId = "19";
    /**
     * Page index of the area tab, or -1 when there is none; it is reset before each rebuild and
     * set while the tabs are tagged.
     */
    private int mAreaIndexInFragmentsList = -1;

    /**
     * Registers for TITLES_REFRESH on the app's local broadcast manager; onDetach unregisters, so
     * broadcasts arrive only while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final IntentFilter filter = new IntentFilter(Constants.TITLES_REFRESH);
        ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mReceiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mainpager;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mReceiver);
    }

    /**
     * Any TITLES_REFRESH broadcast received while attached triggers setRefresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            setRefresh();

        }
    };

    /**
     * The title loading, location reload and overlay creation are posted and run after this method
     * returns, while the button listener is set at once.
     */
    @Override
    protected void onViewInited(final View root) {
        mRoot = root;
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                // getTitlesFromDb creates mViewPager and mAdapter, so it has to come before
                // getTitles, whose callback calls refresh, and before reloadLocation.
                getTitlesFromDb();
                getTitles();
                reloadLocation();
                mCustomNewsTitlesFragment = new CustomNewsTitlesFragment();
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.main_pager_container, mCustomNewsTitlesFragment, "custom");
                // commitAllowingStateLoss lets the add go through even if the fragment's state has
                // already been saved.
                ft.commitAllowingStateLoss();
            }
        });


        mCustomTitlesButton = mRoot.findViewById(R.id.custom_btn);
        mCustomTitlesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Acts only once the overlay has a view. At rotation 0 it loads titles into the
                // overlay and slides it in; otherwise it saves the titles and slides the overlay
                // out.
                if (mCustomNewsTitlesFragment.getView() != null) {
                    if (v.getRotation() == 0) {
                        mCustomNewsTitlesFragment.getTitles();
                        showCustomFragment(v, mCustomNewsTitlesFragment.getView());
                    } else {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // The save is posted, so it runs after this click has been handled
                                // and the hide animation has started.
                                mCustomNewsTitlesFragment.saveTitles();
                            }
                        });
                        hideCustomFragment(v, mCustomNewsTitlesFragment.getView());
                    }
                }
            }
        });
    }

    /**
     * Landscape hides the title and tab bars so the pages get the full screen; any other
     * orientation shows them again.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            mRoot.findViewById(R.id.title_bar).setVisibility(View.GONE);
            mRoot.findViewById(R.id.tab_bar).setVisibility(View.GONE);

        } else {
            mRoot.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the saved custom list, defaulting to an empty JSON array. A list with at least two
     * entries replaces mTitles; a shorter one is ignored and the pages are rebuilt from mTitles.
     * For example, a saved list of one title leaves the current tabs unchanged.
     */
    @Override
    public void refresh() {
        super.refresh();
        final SharedPreferences spUtils = SPUtils.getPre("custom_title");
        final List<TitleBeanExt> titleBeanList = JSON.parseArray(spUtils.getString("key_customed_title", "[]"), TitleBeanExt.class);
        if (titleBeanList.size() >= 2) {
            mTitles = titleBeanList;
            updateFragments(titleBeanList);
        } else {
            updateFragments(mTitles);
        }
        // Returns to the first page after the rebuild, with a smooth scroll.
        mViewPager.setCurrentItem(0, true);

        // Closes the overlay if it is open, so a rebuild never leaves it covering the new tabs.
        if (mCustomTitlesButton.getRotation() != 0 && mCustomNewsTitlesFragment.getView() != null) {
            hideCustomFragment(mCustomTitlesButton, mCustomNewsTitlesFragment.getView());
        }
    }

    /**
     * Turns the button from 0 to 45 degrees and slides the overlay from 2000 px above down to 0,
     * both with a linear rate.
     */
    private void showCustomFragment(final View button, final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(button, "rotation", 0, 45);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -2000, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // The view is made visible only when the slide starts, so it is not seen at rest
                // before it moves.
                if (mCustomNewsTitlesFragment.getView() != null) {
                    mCustomNewsTitlesFragment.getView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Turns the button from its current angle back to 0 and slides the overlay up to 2000 px above
     * its place.
     */
    private void hideCustomFragment(final View button, final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(button, "rotation", button.getRotation(), 0);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // The view is set to GONE only when the slide ends, so it stays visible while it
                // moves out.
                if (mCustomNewsTitlesFragment.getView() != null) {
                    mCustomNewsTitlesFragment.getView().setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        animator.start();
    }


    /**
     * Rebuilds every page from the given titles. The tests run in order and the first match wins:
     * a name with the video marker gives VideoListFragment, a URL starting with "http" gives
     * WebFragment, the politics-affairs flag gives PoliticsAffairNewsFragment, and anything else
     * gives MainPagerListFragment.
     */
    private void updateFragments(final List<TitleBeanExt> titleBeanExts) {
        mFragments.clear();
        mAreaIndexInFragmentsList = -1;
        for (int i = 0; i < titleBeanExts.size(); i++) {
            Fragment fraFragment = null;
            if (!TextUtils.isEmpty(titleBeanExts.get(i).getCate_name())
                && titleBeanExts.get(i).getCate_name().contains("视频")) {
                fraFragment = new VideoListFragment();

            } else if (!TextUtils.isEmpty(mTitles.get(i).getUrl())
                    && mTitles.get(i).getUrl().startsWith("http")) {
                fraFragment = new WebFragment();
            } else if (mTitles.get(i).isPoliticsAffair()) {
                fraFragment = new PoliticsAffairNewsFragment();
            } else {
                fraFragment = new MainPagerListFragment();
            }
            // genBundle may also set mAreaCateId and rename the title, so it has to run before the
            // tab loop below compares cate_id values.
            fraFragment.setArguments(genBundle(titleBeanExts, i));
            mFragments.add(fraFragment);
        }
        // Gives the adapter the new lists and sets it on the pager again, so the pager drops the
        // old pages and builds the new ones.
        mAdapter.setTitlesAndFragments(titleBeanExts, mFragments);
        mViewPager.setAdapter(mAdapter);
        // Each tab gets a freshly inflated custom view. The tab whose page is a
        // MainPagerListFragment with the area cate_id gets the location icon, no right padding,
        // and an icon click that opens the county picker and moves to that page.
        final TabLayout tabLayout = (TabLayout) mRoot.findViewById(R.id.tablayout);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(null);
            final View titleView = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.loc_titlelayout, null);
            tabAt.setCustomView(titleView);

            if (mFragments.get(i).getArguments().getString("cate_id", "").equals(mAreaCateId) && mFragments.get(i) instanceof MainPagerListFragment) {
                // This is the only place in this method that sets the area index, so it stays -1
                // when no tab matches.
                mAreaIndexInFragmentsList = i;
                titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), 0, titleView.getPaddingBottom());
                tabAt.setIcon(R.drawable.ic_loc);
                titleView.findViewById(android.R.id.icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ToastUtil.showShort(getContext(), "选择位置 ");
                        forwardCountyListActivity(titleView.findViewById(android.R.id.text1), v);
                        mViewPager.setCurrentItem(mAreaIndexInFragmentsList, true);
                    }
                });
            }
        }
    }

    /**
     * Serializes the database titles and uses them as the default for the preference lookup. A
     * saved custom list wins; otherwise the database list is used after a JSON round trip.
     */
    private void getTitlesFromDb() {
        mFragments.clear();
        mTitles.clear();
        mAreaIndexInFragmentsList = -1;
        mTitles = MainPagerTitlesDbDao.getInstance().queryAll();
        final String titlesStrJson = JSON.toJSONString(mTitles);

        final SharedPreferences spUtils = SPUtils.getPre("custom_title");
        mTitles = JSON.parseArray(spUtils.getString("key_customed_title", titlesStrJson), TitleBeanExt.class);

        // Uses the same page-type rules as updateFragments, applied to the list just loaded.
        for (int i = 0; i < mTitles.size(); i++) {
            Fragment fraFragment = null;
            if (!TextUtils.isEmpty(mTitles.get(i).getCate_name())
                    && mTitles.get(i).getCate_name().contains("视频")) {
                fraFragment = new VideoListFragment();

            } else if (!TextUtils.isEmpty(mTitles.get(i).getUrl())
                    && mTitles.get(i).getUrl().startsWith("http")) {
                fraFragment = new WebFragment();
            } else if (mTitles.get(i).isPoliticsAffair()) {
                fraFragment = new PoliticsAffairNewsFragment();
            } else {
                fraFragment = new MainPagerListFragment();
            }
            fraFragment.setArguments(genBundle(mTitles, i));
            mFragments.add(fraFragment);
        }

        mViewPager = (ViewPager) mRoot.findViewById(R.id.viewPager);
        mAdapter = new TabFragmentAdapter(mFragments, mTitles, getChildFragmentManager(), mViewPager);
        // Keeps up to three pages on each side of the current one alive, so nearby pages are not
        // rebuilt when the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        // A new selection is handled 100 ms later. The selected page is refreshed if it is a
        // BaseListFragment, every other VideoListFragment has its video stopped, and on the area
        // page with no saved area the code checks GPS, bounces the icon and asks for a location.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                mRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            final Fragment fragment = mAdapter.getItem(i);
                            if (position == i) {

                                if (fragment instanceof BaseListFragment) {
                                    ((BaseListFragment) fragment).setRefresh();
                                }
                            } else if (fragment instanceof VideoListFragment) {
                                ((VideoListFragment) fragment).stopVideo();
                            }

                        }
                        final TabLayout tabLayout = (TabLayout) mRoot.findViewById(R.id.tablayout);
                        final View customView = tabLayout.getTabAt(position).getCustomView();
                        if (position == mAreaIndexInFragmentsList && customView != null) {
                            final String areaId = SPUtils.getPre("area").getString("areaid", "");
                            final String name = SPUtils.getPre("area").getString("name", "");
                            // Both the saved id and the saved name must be empty; if either one is
                            // set, no location request is made.
                            if (TextUtils.isEmpty(areaId) && TextUtils.isEmpty(name)) {
                                checkGps();
                                Utils.animationJump(customView.findViewById(android.R.id.icon));
                                ZApplication.getAppContext().requestLocation(new ZApplication.LocationCallback() {
                                    @Override
                                    public void onLocation(final String address) {
                                        // When the location arrives, reloadLocation updates the
                                        // area page and its tab title.
                                        reloadLocation();
                                    }
                                });
                            }
                        }

                    }
                }, 100);
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });


        // setupWithViewPager creates one tab per adapter page; the loop below then swaps in custom
        // views with the same area-tab rules as updateFragments.
        final TabLayout tabLayout = (TabLayout) mRoot.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(mViewPager);
        // The first color is for normal tab text and the second for the selected tab.
        tabLayout.setTabTextColors(Color.parseColor("#272636"), Color.parseColor("#ffcc0000"));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(null);
            final View titleView = LayoutInflater.from(getContext()).inflate(R.layout.loc_titlelayout, null);
            tabAt.setCustomView(titleView);

            if (mFragments.get(i).getArguments().getString("cate_id", "").equals(mAreaCateId) && mFragments.get(i) instanceof MainPagerListFragment) {
                mAreaIndexInFragmentsList = i;
                titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), 0, titleView.getPaddingBottom());
                tabAt.setIcon(R.drawable.ic_loc);
                titleView.findViewById(android.R.id.icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ToastUtil.showShort(getContext(), "选择位置 ");
                        forwardCountyListActivity(titleView.findViewById(android.R.id.text1), v);
                        mViewPager.setCurrentItem(mAreaIndexInFragmentsList, true);
                    }
                });
            }
        }

        ((RoundImageView) mRoot.findViewById(R.id.account)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(MyApplication.getAppContext(), AccountActivity.class));
            }
        });
        // The account and search entries are made visible here, after the tabs are ready.
        mRoot.findViewById(R.id.account).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.search).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Every page gets the same URL, back-button, login and rolling-image flags, plus its cate_id.
     * Only the first page (i == 0) also gets "rolling" set to true.
     */
    private Bundle genBundle(final List<TitleBeanExt> titleBeanExts, final int i) {
        final Bundle bundle = new Bundle();
        if (i == 0) {
            bundle.putBoolean("rolling", true);
        }
        final SharedPreferences areaSpUtils = SPUtils.getPre("area");
        final String areaid = areaSpUtils.getString("areaid", "");
        final String name = areaSpUtils.getString("name", "");

        bundle.putString("url", titleBeanExts.get(i).getUrl());
        bundle.putBoolean("show_back_ui", true);
        bundle.putBoolean("need_login", false);
        bundle.putBoolean("hide_rolling_image", true);

        bundle.putString("cate_id", titleBeanExts.get(i).getCate_id());

        // A title counts as the area tab if its name holds the area marker or its cate_id already
        // equals mAreaCateId. This method dereferences getCate_name(), so every title must have a
        // non-null name.
        if (titleBeanExts.get(i).getCate_name().contains("地区")
                || TextUtils.equals(mAreaCateId, titleBeanExts.get(i).getCate_id())) {
            mAreaCateId = titleBeanExts.get(i).getCate_id();
            // The saved area name is used first, then the app's last location. An empty result, or
            // one containing the checked district name, is replaced by the fixed city name.
            String localtitle = !TextUtils.isEmpty(name) ? name: ZApplication.getAppContext().getLocation();
            if (TextUtils.isEmpty(localtitle) || localtitle.contains("驿城")) {
                localtitle = "驻马店";
            }

            // Match the location against the county list, falling back to area id "2"
            String locAreaId = "2";
            // Picks the first county whose name contains the location or is contained in it. For
            // example, a location of "Northside District" matches a county named "Northside".
            for (int j = 0; j < AccountUtils.sCountyList.size(); j++) {
                if (localtitle.contains(AccountUtils.sCountyList.get(j).getAr_name()) || AccountUtils.sCountyList.get(j).getAr_name().contains(localtitle)) {
                    locAreaId = AccountUtils.sCountyList.get(j).getAr_areaid();
                    break;
                }
            }
            // Renames the title in place, so the tab text shows the location instead of the
            // category name.
            titleBeanExts.get(i).setCate_name(localtitle);

            bundle.putString("area_id", locAreaId);
            // A saved area id, when it comes with a saved name, overrides the id matched from the
            // county list.
            if (!TextUtils.isEmpty(areaid) && !TextUtils.isEmpty(name)) {
                bundle.putString("area_id", areaid);
            }
        }
        return bundle;
    }

    /**
     * Fetches titles over HTTP. A null result is ignored and the current pages stay as they are.
     */
    private void getTitles() {

        MainPagerTitlesHttpDao.getInstance().get2(new HttpCallback<List<TitleBeanExt>>() {
            @Override
            public void onSuccess(final List<TitleBeanExt> titles) {
                if (titles == null) {
                    return;
                }
                // Sorts in ascending order of getSort, using subtraction as the comparison.
                Collections.sort(titles, new Comparator<TitleBeanExt>() {
                    @Override
                    public int compare(final TitleBeanExt o1, final TitleBeanExt o2) {
                        return o1.getSort() - o2.getSort();
                    }
                });
                // The stored titles are deleted and then replaced by this result plus one extra
                // entry.
                MainPagerTitlesDbDao.getInstance().deleteAll();
                // The extra entry is appended after sorting, so it is always the last tab whatever
                // its sort value. Its name has no video marker and its URL is never set, so the
                // politics-affairs flag makes it a PoliticsAffairNewsFragment.
                final TitleBeanExt titleBeanExt1 = new TitleBeanExt();
                titleBeanExt1.setCate_name("入驻");
                titleBeanExt1.setCate_id("0");
                titleBeanExt1.setSort(1000);
                titleBeanExt1.setPoliticsAffair(true);
                titles.add(titleBeanExt1);
                MainPagerTitlesDbDao.getInstance().insert(titles);
                mTitles = titles;
                // refresh rebuilds the pages from mTitles unless a saved custom list of two or
                // more titles overrides it.
                refresh();

            }
        });
    }



    /**
     * Shows the signed-in account's photo through the xUtils image loader, or the default avatar
     * when there is no account.
     */
    @Override
    public void onResume() {
        super.onResume();
        final RoundImageView accountImageView = ((RoundImageView) mRoot.findViewById(R.id.account));
        if (AccountUtils.getAccount() != null) {
            x.image().bind(accountImageView, AccountUtils.getAccount().getPhoto(), MyApplication.sW30_H30_Avatar_Circle_ImageOptions);
        } else {
            accountImageView.setImageResource(R.drawable.ic_avatar);
        }
    }

    /**
     * Does nothing before getTitlesFromDb has created the pager or when there are no pages.
     * Otherwise it goes to page 0, refreshes that page and scrolls it to the top if it is a list
     * page, and closes the overlay.
     */
    public void resetPage() {
        if (mViewPager != null && mAdapter.getCount() > 0) {
            mViewPager.setCurrentItem(0);
            if (mAdapter.getItem(0) instanceof MainPagerListFragment) {
                ((MainPagerListFragment) mAdapter.getItem(0)).setRefresh();
                ((MainPagerListFragment) mAdapter.getItem(0)).scrollTop();
            }
            hideCustomFragment(mCustomTitlesButton, mCustomNewsTitlesFragment.getView());
        }
    }

    /**
     * Reacts only to an OK result for REQUEST_CODE_LOC; the reload is posted so it runs on a later
     * main-thread pass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,  final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_LOC == requestCode) {
            mRoot.post(new Runnable() {
                @Override
                public void run() {
                    reloadLocation();
                }
            });
        }
    }

    /**
     * When the saved area id or name is missing, the name comes from the app's location, with the
     * same fixed fallback and county matching as genBundle. Otherwise the saved id and name are
     * used. Either way the area page is reloaded with the area cate_id and id, and its tab is
     * renamed.
     */
    public void reloadLocation() {
        String areaid = SPUtils.getPre("area").getString("areaid", "");
        String name = SPUtils.getPre("area").getString("name", "");
        if (TextUtils.isEmpty(areaid) || TextUtils.isEmpty(name)) {
            name = ZApplication.getAppContext().getLocation();
            if (TextUtils.isEmpty(name)|| name.contains("驿城")) {
                name = "驻马店";
            }

            String locAreaId = "2";
            for (int j = 0; j < AccountUtils.sCountyList.size(); j++) {
                if (name.contains(AccountUtils.sCountyList.get(j).getAr_name()) || AccountUtils.sCountyList.get(j).getAr_name().contains(name)) {
                    locAreaId = AccountUtils.sCountyList.get(j).getAr_areaid();
                    break;
                }
            }
            // Skipped when no area tab has been tagged, because the cast to MainPagerListFragment
            // needs a real index.
            if(mAreaIndexInFragmentsList>=0){
                Fragment fragment = mFragments.get(mAreaIndexInFragmentsList);
                ((MainPagerListFragment)fragment).reload(mAreaCateId, locAreaId);
                mAdapter.setTitleAndFragment(name, fragment, mAreaIndexInFragmentsList);
            }

        }else {
            if(mAreaIndexInFragmentsList>=0){
                Fragment fragment = mFragments.get(mAreaIndexInFragmentsList);
                ((MainPagerListFragment)fragment).reload(mAreaCateId, areaid);
                mAdapter.setTitleAndFragment(name, fragment, mAreaIndexInFragmentsList);
            }
        }

        // Tab views are re-inflated after the rename so the area tab gets its icon and click
        // handler again.
        final TabLayout tabLayout = (TabLayout) mRoot.findViewById(R.id.tablayout);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(null);
            final View titleView = LayoutInflater.from(getContext()).inflate(R.layout.loc_titlelayout, null);
            tabAt.setCustomView(titleView);

            if (mFragments.get(i).getArguments().getString("cate_id", "").equals(mAreaCateId) && mFragments.get(i) instanceof MainPagerListFragment) {
                mAreaIndexInFragmentsList = i;
                titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), 0, titleView.getPaddingBottom());
                tabAt.setIcon(R.drawable.ic_loc);
                titleView.findViewById(android.R.id.icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ToastUtil.showShort(getContext(), "选择位置 ");
                        forwardCountyListActivity(titleView.findViewById(android.R.id.text1), v);
                        mViewPager.setCurrentItem(mAreaIndexInFragmentsList, true);
                    }
                });
            }
        }


    }

    /**
     * Starts the county picker from the host activity with REQUEST_CODE_LOC as the request code.
     */
    private void forwardCountyListActivity(final View v, final View view) {
        final Intent intent = new Intent(getActivity(), CountylistActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_CODE_LOC);
    }
}
