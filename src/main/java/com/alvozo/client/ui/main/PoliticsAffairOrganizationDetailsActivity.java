/*
 * Shows one organization's detail screen: a header with logo, name, counts and description; a tab
 * strip of its news categories backed by a ViewPager of news list fragments; and a subscribe
 * toggle. The launch extras supply the id, logo, name and optionally a subscriber count, and the
 * id keys every database query and HTTP call. Tabs are first built from cached category titles.
 * They are replaced only if the server's sorted list differs, so the adapter must exist before the
 * network answer arrives. Subscribe taps go through a Handler that debounces them, sends the add
 * or delete request, then posts a refresh that reloads the details and the button state.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.database.OrganizationCategoryDbDao;
import com.alvozo.client.database.OrganizationDetailsTitlesDbDao;
import com.alvozo.client.database.OrganizationListDbDao;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.dao.SubscribeHttpDao;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean.OrganizationCategoryBean;
import com.alvozo.client.net.http.bean.OrganizationDetailsTitleBean;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.adapter.TabFragmentAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PoliticsAffairOrganizationDetailsActivity extends BaseActivity {
    @ViewInject(R.id.logo)
    ImageView mIVLogo;

    @ViewInject(R.id.name)
    TextView mName;

    @ViewInject(R.id.wz_c)
    TextView mWenZhangCount;

    @ViewInject(R.id.yd_c)
    TextView mYueDuCount;

    @ViewInject(R.id.gz_c)
    TextView mSubscribeCount;

    @ViewInject(R.id.info)
    TextView mInfo;

    @ViewInject(R.id.tablayout)
    TabLayout mTabLayout;

    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    @ViewInject(R.id.subscribe)
    TextView mSubscribe;

    PoliticsAffairHttpDao mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();

    private TabFragmentAdapter mAdapter;

    /**
     * Organization id from the launch extras; it is also tagged onto the subscribe view and used
     * as the cache key for category titles.
     */
    private String mId;
    /**
     * Logo URL from the extras, shown in the header and passed on to each news list fragment.
     */
    private String mLogo;

    private SubscribeHttpDao mSubscribeHttpDao = SubscribeHttpDao.getInstance();

    @ViewInject(R.id.title)
    TextView mTitle;

    /**
     * Message codes for mHandler: MSG_SUBSCRIBE carries the tapped view in obj, MSG_REFRESH
     * carries nothing.
     */
    private static final int MSG_SUBSCRIBE = 100;
    private static final int MSG_REFRESH = 101;
    /**
     * Any message other than MSG_REFRESH is treated as a subscribe tap whose view holds the
     * organization id in its tag.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                refreshData();
            } else {
                TextView subscribe = (TextView) msg.obj;
                if (subscribe == null) {
                    return;
                }

                String ddId = (String) subscribe.getTag();

                // The selected state means currently subscribed, so a tap on a selected button
                // unsubscribes and a tap on an unselected one subscribes.
                if (subscribe.isSelected()) {
                    delSubscribe(ddId, subscribe);
                } else {
                    addSubscribe(ddId, subscribe);
                }
            }
        }
    };

    /**
     * Both back and title are bound, but only back does anything: it closes the screen.
     */
    @Event({R.id.back, R.id.title})
    private void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politics_affair_organization_details);
        x.view().inject(this);

        Intent i = getIntent();
        if (i == null) {
            finish();
        }

        // A 58dp square cropped to fill, with the corner radius also 58dp so the logo is drawn
        // rounded; the same placeholder shows while loading and on failure.
        ImageOptions mImagePro = (new ImageOptions.Builder()).setSize(
                DensityUtil.dip2px(58), DensityUtil.dip2px(58))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawable(getResources().getDrawable(R.drawable.image))
                .setFailureDrawable(getResources().getDrawable(R.drawable.image))
                .setRadius(DensityUtil.dip2px(58)).build();
        mTitle.setText("");

        mId = i.getStringExtra("id");
        mLogo = i.getStringExtra("logo");
        x.image().bind(mIVLogo, mLogo, mImagePro);
        mName.setText(i.getStringExtra("name"));

        // 设置订阅数
        if (i.getStringExtra("sub") == null) {
            // Without a count in the extras, search the cached organization lists of every
            // category for this id. The first match sets the count and both loops stop; if nothing
            // matches, the view keeps its layout text.
            List<OrganizationCategoryBean> beans = OrganizationCategoryDbDao.getInstance().queryAll();
            boolean find = false;
            for (OrganizationCategoryBean bean : beans) {
                int id = bean.getJgid();
                // Cached lists are keyed by the category id as a string, e.g. jgid 7 reads the
                // list stored under "7".
                List<OrganizationBean> list = OrganizationListDbDao.getInstance().queryAll(id + "");
                for (OrganizationBean b : list) {
                    if (b.getDwid().equals(mId)) {
                        mSubscribeCount.setText(b.getDwsub() + "");
                        find = true;
                        break;
                    }
                }
                if (find) {
                    break;
                }
            }
        } else {
            mSubscribeCount.setText(i.getStringExtra("sub"));
        }

        // The cached titles must build mAdapter first, because the page listener below and
        // updateFragments both use it, and getTitles may answer only later.
        getTitlesFromDb();
        getTitles();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three pages and page 2 selected, fragment 2 is refreshed if it is a list
                // fragment, and fragments 0 and 1 stop their video if they are video lists.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    Fragment fragment = mAdapter.getItem(i);
                    if (position == i) {
                        if (fragment instanceof BaseListFragment) {
                            ((BaseListFragment) fragment).setRefresh();
                        }
                    } else {
                        if (fragment instanceof VideoListFragment) {
                            ((VideoListFragment) fragment).stopVideo();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Fills the header counts; the subscriber count set above is then replaced by the
        // formatted server value prefixed with its label.
        mPoliticsAffairHttpDao.getOrganizationDetails(mId, new HttpCallback<OrganizationBean>() {
            @Override
            public void onSuccess(OrganizationBean object) {
                if (object == null) return;

                mWenZhangCount.setText("文章:" + Utils.formatCommentCount(object.getCount()));
                mYueDuCount.setText("阅读:" + Utils.formatCommentCount(object.getOnclick()));
                mSubscribeCount.setText("关注:" + Utils.formatCommentCount(object.getDwsub()));

                mInfo.setText(object.getDwdes());
            }
        });

        // Each tap removes any pending subscribe message and queues a new one 100 ms later, so
        // quick repeated taps produce a single request.
        mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(MSG_SUBSCRIBE);

                // The handler reads the organization id back from this tag.
                v.setTag(mId);

                Message msg = Message.obtain();
                msg.what = MSG_SUBSCRIBE;
                msg.obj = v;

                mHandler.sendMessageDelayed(msg, 100);
            }
        });

        // The initial button state comes from the locally known subscription list.
        if (AccountUtils.isSubscribed(mId, true)) {
            mSubscribe.setSelected(true);
            mSubscribe.setText("已订阅");
        } else {
            mSubscribe.setSelected(false);
            mSubscribe.setText("订阅");
        }
    }

    /**
     * Runs after a subscribe or unsubscribe reply. It reloads the subscription list and the header
     * counts, sets the button state inside the callback, and installs the same debouncing click
     * listener again.
     */
    private void refreshData() {
        AccountUtils.getSubscribeList();

        mPoliticsAffairHttpDao.getOrganizationDetails(mId, new HttpCallback<OrganizationBean>() {
            @Override
            public void onSuccess(OrganizationBean object) {
                if (object == null) return;

                mWenZhangCount.setText("文章:" + Utils.formatCommentCount(object.getCount()));
                mYueDuCount.setText("阅读:" + Utils.formatCommentCount(object.getOnclick()));
                mSubscribeCount.setText("关注:" + Utils.formatCommentCount(object.getDwsub()));

                mInfo.setText(object.getDwdes());

                // The button state is decided only once the details arrive.
                if (AccountUtils.isSubscribed(mId, true)) {
                    mSubscribe.setSelected(true);
                    mSubscribe.setText("已订阅");
                } else {
                    mSubscribe.setSelected(false);
                    mSubscribe.setText("订阅");
                }
            }
        });

        mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(MSG_SUBSCRIBE);

                v.setTag(mId);

                Message msg = Message.obtain();
                msg.what = MSG_SUBSCRIBE;
                msg.obj = v;

                mHandler.sendMessageDelayed(msg, 100);
            }
        });
    }

    /**
     * Builds tabs from this organization's cached titles, with one TitleBeanExt and one news list
     * fragment per row. Each fragment gets the category id, the category name and the organization
     * logo; with no cached rows the adapter starts empty.
     */
    private void getTitlesFromDb() {
        List<OrganizationDetailsTitleBean> list = OrganizationDetailsTitlesDbDao.getInstance().
                queryAll(mId);

        List<TitleBeanExt> mTitles = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OrganizationDetailsTitleBean bean = list.get(i);
            TitleBeanExt beanExt = new TitleBeanExt();
            beanExt.setCate_id(bean.getXwcid());
            beanExt.setCate_name(bean.getXwcname());
            mTitles.add(beanExt);
        }

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < mTitles.size(); i++) {
            Fragment fragment = new PoliticsAffairOrganizationDetailsNewsListFragent();
            Bundle bundle = new Bundle();
            bundle.putString("id", list.get(i).getXwcid());
            bundle.putString("name", list.get(i).getXwcname());
            bundle.putString("logo", mLogo);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        mAdapter = new TabFragmentAdapter(fragments, mTitles, getSupportFragmentManager(), mViewPager);
        mViewPager.setAdapter(mAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // More than four tabs scroll (five do); four or fewer share the width.
        if (mTitles.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        tabLayout.setupWithViewPager(mViewPager);

        // Normal and selected tab text colors.
        tabLayout.setTabTextColors(Color.parseColor("#272636"), Color.parseColor("#ffcc0000"));

        // The font is loaded once here and shared by the initial styling and the unselect
        // listener.
        Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");

        // Relies on TabLayout's first child being the tab strip and on each tab view holding its
        // text at child index 1; every tab starts at 14sp in the bundled heavy serif font.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            LinearLayout tabContainer = (LinearLayout) tabLayout.getChildAt(0);
            LinearLayout tabView = (LinearLayout) tabContainer.getChildAt(tab.getPosition());
            TextView tabTextView = (TextView) tabView.getChildAt(1);
            tabTextView.setTextSize(14);
            tabTextView.setTypeface(tf);
        }

        // Selection only restyles a tab whose custom view is a TextView, enlarging it to 18sp.
        // Unselection always goes back through the strip layout and restores 14sp and the font.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView textView = (TextView) tabView;
                    textView.setTextSize(18);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    textView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LinearLayout tabContainer = (LinearLayout) tabLayout.getChildAt(0);
                LinearLayout tabView = (LinearLayout) tabContainer.getChildAt(tab.getPosition());
                TextView textView = (TextView) tabView.getChildAt(1);
                textView.setTextSize(14);
                textView.setTypeface(tf);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Fetches the category titles from the server and sorts them by category id. Only when the
     * count, or any id or name, differs from the cache does it replace the cached rows and the
     * adapter's pages.
     */
    private void getTitles() {
        mPoliticsAffairHttpDao.getOrganizationDetailsTitles(
                mId, new HttpCallback<List<OrganizationDetailsTitleBean>>() {
                    @Override
                    public void onSuccess(List<OrganizationDetailsTitleBean> object) {
                        if (object == null) return;

                        Collections.sort(object, new Comparator<OrganizationDetailsTitleBean>() {
                            @Override
                            public int compare(OrganizationDetailsTitleBean o1, OrganizationDetailsTitleBean o2) {
                                // This is string order, so id "10" sorts before "9".
                                return o1.getXwcid().compareTo(o2.getXwcid());
                            }
                        });

                        List<OrganizationDetailsTitleBean> oldDb =
                                OrganizationDetailsTitlesDbDao.getInstance().queryAll(mId);
                        // Short-circuit evaluation keeps differentTitles from running on lists of
                        // different length, which matters because it indexes both lists by the
                        // first one's size.
                        if (oldDb.size() != object.size()
                                || differentTitles(object, oldDb)) {
                            // Delete comes before insert so the cache holds exactly the new list
                            // for this id.
                            OrganizationDetailsTitlesDbDao.getInstance().delete(mId);
                            OrganizationDetailsTitlesDbDao.getInstance().insert(object, mId);
                            updateFragments(object);
                        }

                    }
                });
    }

    /**
     * Same construction as getTitlesFromDb, but the new titles and fragments go to the existing
     * adapter instead of a new one.
     */
    private void updateFragments(List<OrganizationDetailsTitleBean> beans) {
        List<Fragment> fragments = new ArrayList<>();
        List<TitleBeanExt> mTitles = new ArrayList<>();
        for (OrganizationDetailsTitleBean bean : beans) {
            TitleBeanExt beanExt = new TitleBeanExt();
            beanExt.setCate_id(bean.getXwcid());
            beanExt.setCate_name(bean.getXwcname());
            mTitles.add(beanExt);
        }
        for (int i = 0; i < mTitles.size(); i++) {
            Fragment fragment = new PoliticsAffairOrganizationDetailsNewsListFragent();
            Bundle bundle = new Bundle();
            bundle.putString("id", beans.get(i).getXwcid());
            bundle.putString("name", beans.get(i).getXwcname());
            bundle.putString("logo", mLogo);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        mAdapter.setTitlesAndFragments(mTitles, fragments);
    }

    /**
     * Compares position by position, returning true at the first index where the id or the name
     * differs. Here the first argument is the sorted server list and the second the cached one,
     * and the second must be at least as long as the first.
     */
    private boolean differentTitles(List<OrganizationDetailsTitleBean> localList, List<OrganizationDetailsTitleBean> remoteList) {
        for (int i = 0; i < localList.size(); i++) {
            OrganizationDetailsTitleBean local = localList.get(i);
            OrganizationDetailsTitleBean remote = remoteList.get(i);
            if (!local.getXwcid().equals(remote.getXwcid()) || !local.getXwcname().equals(remote.getXwcname())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a logged-in account it opens login with request code 10003 and sends nothing.
     */
    protected void delSubscribe(String sid, final TextView subscribe) {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(this, "请先登录!");

            //到登录页面
            Intent i = new Intent(this, LoginActivity.class);
            startActivityForResult(i, 10003);
            return;
        }


        // No known subscription record for this organization means there is nothing to delete, so
        // the button is only reset to unsubscribed.
        String dingyueid = AccountUtils.getSubscribeId(sid, true);
        if (dingyueid == null) {
            subscribe.setSelected(false);
            subscribe.setText("订阅");
            return;
        }

        mSubscribeHttpDao.delSubscribe(dingyueid, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object == null) return;

                try {
                    // The toast appears only for code "0", but the list reload, deselection and
                    // refresh below run for any code. A missing code field throws and is caught,
                    // which skips them.
                    if (object.getString("code").equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "取消订阅成功");
                    }

                    //刷新订阅id
                    AccountUtils.getSubscribeList();

                    if (subscribe == null) return;
                    subscribe.setSelected(false);

                    // Any pending refresh is replaced, so back-to-back replies trigger a single
                    // refreshData 100 ms later.
                    mHandler.removeMessages(MSG_REFRESH);
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(msg, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, true);
    }

    /**
     * Same flow as delSubscribe, but for adding. Login is required (request code 10002), the
     * request sends the organization id and the account's ptuid, and the reply selects the button.
     */
    protected void addSubscribe(String sid, final TextView subscribe) {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(this, "请先登录!");

            //到登录页面
            Intent i = new Intent(this, LoginActivity.class);
            startActivityForResult(i, 10002);
            return;
        }

        mSubscribeHttpDao.addSubscribe(sid, AccountUtils.getAccount().getPtuid(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object == null) return;
                try {
                    if (object.getString("code").equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "订阅成功");
                    }

                    //刷新订阅id
                    AccountUtils.getSubscribeList();

                    if (subscribe == null) return;
                    subscribe.setSelected(true);

                    mHandler.removeMessages(MSG_REFRESH);
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(msg, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, true);
    }
}
