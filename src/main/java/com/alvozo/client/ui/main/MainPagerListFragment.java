/*
 * Shows one news category as a pull-to-refresh list backed by a local cache. Fragments started
 * with the rolling flag also get a list header holding a paged grid of navigation shortcuts. Every
 * news load goes through one shared callback, which writes the reply into the category's cache and
 * then reloads the adapter from that cache rather than from the reply. The mIsRefresh flag is set
 * before each request and decides whether that callback replaces the cached list or appends to it.
 * The header must exist before the shortcut list is fetched, because setUpModule reads the view
 * that addRollingImage stores.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ms.banner.Banner;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.MainPagerNewsDbDao;
import com.alvozo.client.database.MainPagerRollingImageDbDao;
import com.alvozo.client.net.dao.LocationHttpDao;
import com.alvozo.client.net.dao.MainPagerRollingImageHttpDao;
import com.alvozo.client.net.dao.NavigationHttpDao;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.net.http.bean.MainPagerRollingImageBean;
import com.alvozo.client.net.http.bean.NavigationBean;
import com.alvozo.client.net.http.bean.NavigationListBean;
import com.alvozo.client.ui.adapter.MainPagerListAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.main2.Countylist2Activity;
import com.alvozo.client.ui.profile.SignActivity;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MainPagerListFragment extends BaseListFragment {

    private Banner banner;
    /**
     * Category id taken from the "cate_id" argument; it keys the cache rows that are deleted,
     * inserted and queried, and it is sent with every news request.
     */
    private String mCateId;
    private MainPagerListAdapter mAdapter;
    private LocationHttpDao mLocationHttpDao;
    private List<MainPagerNewsBean> mDataList;
    private String mAreaId;
    /**
     * True when the pending request should replace the cached list (first page, cursor "0"), false
     * when it should append the page after the last shown row. Both network callbacks read it, and
     * it holds whatever the latest request set, not necessarily the value from when the arriving
     * reply was requested.
     */
    private boolean mIsRefresh;
    private View mRoot;

    /**
     * Fetches the location news DAO singleton once; every news request in this fragment goes
     * through it.
     */
    public MainPagerListFragment() {
        super();
        mLocationHttpDao = LocationHttpDao.getInstance();
    }

    /**
     * Shared by every news request. onSuccess never shows the reply directly: it writes the reply
     * into the cache for mCateId and hands the adapter a fresh query of the whole category, so the
     * list always shows what the cache holds.
     */
    private HttpCallback mHttpCallback = new HttpCallback<List<MainPagerNewsBean>>() {

        @Override
        public void onSuccess(List<MainPagerNewsBean> result) {
            // A null result returns before onRefreshComplete, leaving onFinished to stop the pull
            // indicator.
            if (result == null)
                return;

            mPullRefreshListView.onRefreshComplete();
            if (mIsRefresh) {
                // Refresh path: delete then insert leaves the cache holding exactly the first page
                // just received, dropping any later pages loaded by earlier pull-ups.
                MainPagerNewsDbDao.getInstance().delete(mCateId);
                MainPagerNewsDbDao.getInstance().insert(result, mCateId);
                List<MainPagerNewsBean> d = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
                mAdapter.setData(d);
            } else {
                // Append path: insert reports how many rows it added, and zero or less means the
                // next page brought nothing new, so the adapter keeps its current data.
                int n = MainPagerNewsDbDao.getInstance().insert(result, mCateId);
                if (n <= 0)
                    return;
                List<MainPagerNewsBean> d = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
                mAdapter.setData(d);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors are only logged, and only when the message is non-empty; the list keeps
            // whatever the cache already showed.
            String msg = ex.getMessage();
            if (!TextUtils.isEmpty(msg))
                LogUtil.e(msg);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Runs after both success and error, so the pull indicator and the progress dialog are
            // closed on every outcome.
            mPullRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        }

    };

    /**
     * One inflated page per five navigation shortcuts; setUpModule rebuilds it and mModuleAdapter
     * serves it.
     */
    private List<View> mModuleData = new ArrayList<>();

    @Override
    protected void onViewInited(View rootView) {
        super.onViewInited(rootView);

        mRoot = rootView;

        // Arguments must be set and must contain "cate_id": a missing id makes the equals call
        // below throw.
        Bundle bundle = getArguments();
        mCateId = bundle.getString("cate_id");
        mAreaId = bundle.getString("area_id");

        ImageView cityImage = (ImageView) rootView.findViewById(R.id.change_district);
        // The district picker icon is shown only when the category id is "19"; in other categories
        // it is hidden but still gets its listener.
        if (mCateId.equals("19")) {
            cityImage.setVisibility(View.VISIBLE);
        } else {
            cityImage.setVisibility(View.GONE);
        }
        cityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardCountyListActivity();
            }
        });

        // Cached rows are loaded first, so the list has content before any network reply arrives.
        mDataList = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
        mIsRefresh = true;
        mAdapter = new MainPagerListAdapter(getActivity(), mPullRefreshListView.getRefreshableView(), mDataList, mCateId);

        // Only rolling fragments get the shortcut header. It is added here, before setAdapter
        // below, which is the order older ListView versions require for header views.
        boolean isRolling = bundle.getBoolean("rolling", false);
        if (isRolling) {
            mIsRefresh = true;
            mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
            List<MainPagerRollingImageBean> images = MainPagerRollingImageDbDao.getInstance().queryAll();
            // addRollingImage tags the list with the header view, and refresh later checks that
            // tag to know this fragment has a header.
            addRollingImage(images);
            getRollingImage();
        }
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);

        // 下拉刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新下拉时间
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down always reloads the first page with cursor "0" and replaces the cache.
                mIsRefresh = true;
                mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);

                boolean isRolling = getArguments().getBoolean("rolling", false);
                if (isRolling) {
                    getRollingImage();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up pages on from the last row: with 20 rows the item at index 19 supplies
                // its ar_id as the cursor. An empty list has no cursor, so it falls back to a full
                // first-page load.
                if (mAdapter.getCount() > 0) {
                    mIsRefresh = false;
                    MainPagerNewsBean d = (MainPagerNewsBean) mAdapter.getItem(mAdapter.getCount() - 1);
                    mLocationHttpDao.getLocNews(mCateId, d.getAr_id(), mAreaId, mHttpCallback);
                } else {
                    mIsRefresh = true;
                    mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);
                }
            }
        });

        // Runs after the listener and adapter are in place; for rolling fragments the tag set by
        // addRollingImage makes it fetch the header data again.
        refresh();
    }

    @Override
    public void refresh() {
        // The header fetch runs only when the list carries the tag set by addRollingImage, so
        // non-rolling fragments never reach setUpModule, whose mModuleLayout stays null for them.
        mIsRefresh = true;
        mLocationHttpDao.getLocNews(mCateId, "0", mAreaId, mHttpCallback);

        if (mPullRefreshListView != null && mPullRefreshListView.getRefreshableView().getTag() != null) {
            getRollingImage();
        }
    }

    /**
     * Switches to another category and area and loads the first page; the district icon visibility
     * chosen in onViewInited is not recomputed.
     */
    public void reload(String cateId, String areaId) {
        mCateId = cateId;
        mAreaId = areaId;
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mainpager_list;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    /**
     * The null check covers calls made before the view is created.
     */
    public void scrollTop() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    /**
     * Starts two independent requests: the rolling images, which are compared with their cache and
     * stored there, and the navigation list, which rebuilds the shortcut pages in the header.
     */
    private void getRollingImage() {

        MainPagerRollingImageHttpDao.getInstance().get(new HttpCallback<List<MainPagerRollingImageBean>>() {

            @Override
            public void onSuccess(List<MainPagerRollingImageBean> data) {
                if (data == null)
                    return;

                // On a refresh the image cache is cleared first, so the size check below sees zero
                // old rows and any non-empty reply is stored again.
                if (mIsRefresh) {
                    MainPagerRollingImageDbDao.getInstance().deleteAll();
                }

                // Sorts by id in descending order by negating compareTo, so ids 3, 1, 2 become 3,
                // 2, 1, before the list is compared item by item with the cached one.
                Collections.sort(data, new Comparator<MainPagerRollingImageBean>() {
                    @Override
                    public int compare(MainPagerRollingImageBean lhs, MainPagerRollingImageBean rhs) {
                        return -lhs.getId().compareTo(rhs.getId());
                    }
                });

                List<MainPagerRollingImageBean> oldData = MainPagerRollingImageDbDao.getInstance().queryAll();
                // The size test short-circuits first, so different runs only on lists of equal
                // length and never indexes past the end of oldData.
                if (oldData.size() != data.size() || different(data, oldData)) {
                    MainPagerRollingImageDbDao.getInstance().deleteAll();
                    MainPagerRollingImageDbDao.getInstance().insert(data);
                    updateRollingImage(data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取轮播图片错误!(" + ex.getMessage() + ")");
            }

        });

        // The navigation reply feeds setUpModule, which needs mModuleLayout; every call of this
        // method comes either after addRollingImage in onViewInited or from a list that already
        // carries its tag.
        NavigationHttpDao.getInstance().getList(new HttpCallback<NavigationListBean>() {
            @Override
            public void onSuccess(NavigationListBean data) {
                if (data == null)
                    return;
                List<NavigationBean> lst = data.getLst();
                setUpModule(lst);
            }
        });
    }

    /**
     * Container of the shortcut pager and its dot indicator inside the header; null until
     * addRollingImage runs.
     */
    private View mModuleLayout;

    /**
     * Inflates the header and stores it as the list's tag; refresh and updateRollingImage both
     * find the header through that tag.
     */
    private void addRollingImage(List<MainPagerRollingImageBean> data) {
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getAppContext());
        View convertView = inflater.inflate(R.layout.rollingimage_layout, null);
        mPullRefreshListView.getRefreshableView().addHeaderView(convertView);
        mPullRefreshListView.getRefreshableView().setTag(convertView);

        mModuleLayout = convertView.findViewById(R.id.module_layout);

    }

    /**
     * The request goes through the hosting activity, so the chosen district arrives in the
     * activity's onActivityResult, not this fragment's, with request code 100.
     */
    private void forwardCountyListActivity() {
        Intent intent = new Intent(getActivity(), Countylist2Activity.class);
        getActivity().startActivityForResult(intent, REQUEST_CODE_LOC);
    }

    private void updateRollingImage(List<MainPagerRollingImageBean> data) {
        View convertView = (View) mPullRefreshListView.getRefreshableView().getTag();
    }

    /**
     * Returns true at the first index where id, ar_id, ar_pic, ar_title or ar_type differ. Each
     * field is compared with equals, so every field of the new items must be non-null, and both
     * lists must have the same size.
     */
    private boolean different(List<MainPagerRollingImageBean> data, List<MainPagerRollingImageBean> oldData) {
        for (int i = 0; i < data.size(); i++) {
            MainPagerRollingImageBean a = data.get(i);
            MainPagerRollingImageBean b = oldData.get(i);
            if (!a.getId().equals(b.getId())) {
                return true;
            }
            if (!a.getAr_id().equals(b.getAr_id())) {
                return true;
            }
            if (!a.getAr_pic().equals(b.getAr_pic())) {
                return true;
            }
            if (!a.getAr_title().equals(b.getAr_title())) {
                return true;
            }
            if (!a.getAr_type().equals(b.getAr_type())) {
                return true;
            }
        }
        return false;
    }
    private static final int REQUEST_CODE_LOC = 100;

    /**
     * Rebuilds the shortcut pages from scratch, five items per page and one dot per page. For 12
     * items the page count is (12 + 4) / 5 = 3, and the third page fills slots 0 and 1 with items
     * 10 and 11 and then stops. An empty list builds no pages and leaves the visibility of
     * mModuleLayout unchanged.
     */
    private void setUpModule(List<NavigationBean> data) {

        mModuleData.clear();
        // Icons load at 96dp square with an 8dp corner radius, and white placeholders cover both
        // loading and failure.
        ImageOptions options = new ImageOptions.Builder().setSize(DensityUtil.dip2px(96), DensityUtil.dip2px(96)).setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).setLoadingDrawable(new ColorDrawable(Color.parseColor("#ffffff"))).setFailureDrawable(new ColorDrawable(Color.parseColor("#ffffff"))).setRadius(DensityUtil.dip2px(8)).build();

        ViewPager viewpager = (ViewPager) mModuleLayout.findViewById(R.id.module);
        final LinearLayout indicateLayout = (LinearLayout) mModuleLayout.findViewById(R.id.indicator_layout);
        // Dots are removed and hidden first and reappear only once a second page is added, so a
        // single page shows no indicator.
        indicateLayout.removeAllViews();
        indicateLayout.setVisibility(View.GONE);

        for (int i = 0; i < (data.size() + 4) / 5; i++) {
            mModuleLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.module_layout_item, null);

            for (int j = 0; j < layout.getChildCount(); j++) {
                // The index i * 5 + j walks the flat list; reaching data.size() leaves the
                // remaining slots of the last page untouched, and only filled slots are made
                // visible.
                if (i * 5 + j == data.size()) {
                    break;
                }

                LinearLayout child = (LinearLayout) layout.getChildAt(j);
                child.setVisibility(View.VISIBLE);


                ImageView image = (ImageView) child.findViewById(R.id.icon);
                x.image().bind(image, data.get(i * 5 + j).getNlogo(), options);
                TextView textView = (TextView) child.findViewById(R.id.text);
                textView.setText(data.get(i * 5 + j).getNname());

                // set onClick...
                final String url = data.get(i * 5 + j).getNurl();
                // The values are copied into finals so each slot's listener keeps its own item.
                final String name = data.get(i * 5 + j).getNname();
                child.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        setOnClickEvents(name, url);
                    }
                });
            }

            mModuleData.add(layout);

            // indicate
            ImageView dotView = new ImageView(getActivity());
            dotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The first dot starts selected to match page 0, which the pager shows after
            // setAdapter.
            dotView.setImageResource(R.drawable.ic_ad_dot_selected);
            if (i != 0)
                dotView.setImageResource(R.drawable.ic_ad_dot_unselected);
            // The dot size is 6dp converted to pixels, while the margins below are plain pixel
            // values.
            int l = DensityUtil.dip2px(6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(l, l);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.bottomMargin = 7;
            lp.topMargin = 5;
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            indicateLayout.addView(dotView, lp);
            if (i > 0)
                indicateLayout.setVisibility(View.VISIBLE);
        }

        // The adapter is set after mModuleData is complete, so getCount sees every page.
        viewpager.setAdapter(mModuleAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one selected dot, at the index of the shown page; dots and pages
                // are created in step, one of each per loop turn.
                for (int i = 0; i < indicateLayout.getChildCount(); i++) {
                    ImageView dotview = (ImageView) indicateLayout.getChildAt(i);
                    if (position != i) {
                        dotview.setImageResource(R.drawable.ic_ad_dot_unselected);
                    } else {
                        dotview.setImageResource(R.drawable.ic_ad_dot_selected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Routes a shortcut by its url, which must not be null. Anything starting with "http", https
     * included, opens in WebViewActivity titled with the shortcut name, while urls with the app
     * prefix name a screen after their first colon.
     */
    private void setOnClickEvents(String name, String url) {
        final String app = "zmdtt";
        if (url.startsWith("http")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        } else if (url.startsWith(app)) {
            // With no colon, indexOf gives -1, so the whole url is compared and no branch matches;
            // names that match no branch do nothing.
            String sub = url.substring(url.indexOf(":") + 1);
            if (sub.equals("sign")) {
                startActivity(new Intent(getActivity(), SignActivity.class));
            } else if (sub.equals("topic")) { // 专题，空页面
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "专题");
                intent.putExtra("url", "");
                startActivity(intent);
            } else if (sub.equals("activity")) {
                startActivity(new Intent(getActivity(), ActivesActivity.class));
            } else if (sub.equals("broadcast")) {
                startActivity(new Intent(getActivity(), DirectActivity.class));
            } else if (sub.equals("road")) {
                ToastUtil.showShort(getContext(), "系统调试中...");
            } else if (sub.equals("service")) {
                startActivity(new Intent(getActivity(), PoliticsAffairServiceActivity.class));
            } else if (sub.equals("movie")) {
                startActivity(new Intent(getActivity(), MovieActivity.class));
            }

        }

    }

    /**
     * Serves the prebuilt pages in mModuleData. Each page view is its own key object, so
     * isViewFromObject is a plain identity check and destroyItem can remove the object directly.
     */
    private PagerAdapter mModuleAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mModuleData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(mModuleData.get(position));
            return mModuleData.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

}
