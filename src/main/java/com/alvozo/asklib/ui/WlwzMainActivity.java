/*
 * Hosts the main screen: a side drawer plus a swipeable pager of problem lists with a row of up to
 * four tabs above it. onCreate picks which lists exist from the logged-in account's group id.
 * Group 1 or 9 gets four lists with status 1 to 4, and any other group gets only status 2 and 3,
 * with the other two tabs hidden. mTabs and mFragmentList are filled in the same order, so a tab's
 * index in mTabs is its page index, and both tab clicks and page changes rely on this. Opening the
 * drawer refreshes the reply rate and satisfaction labels, and its menu starts other screens or
 * logs out.
 */
package com.alvozo.asklib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.asklib.ui.common.WlwzBaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class WlwzMainActivity extends
        AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * The four tabs share one layout; onCreate sets each one's title_text and hides it if the
     * account's group has no list for it.
     */
    private View mTabUnCheck, mTabUnreply, mTabReply, mTabReject;
    /**
     * Holds only the visible tabs, in page order, so index i here matches page i in mFragmentList.
     */
    private List<View> mTabs = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private DrawerLayout mDrawer;
    private NavigationView mNavigationView;
    private TextView mReplyRate;
    private TextView mSatisfactionDegree;
    private ViewPager mViewPager;
    /**
     * Reads mFragmentList live, so the list must be filled before notifyDataSetChanged in onCreate
     * for the pages to appear.
     */
    private FragmentStatePagerAdapter mFragmentAdapter = new FragmentStatePagerAdapter
            (getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlwz_activity_main);
        mTabUnCheck = findViewById(R.id.tab_uncheck);
        mTabUnreply = findViewById(R.id.tab_unreply);
        mTabReply = findViewById(R.id.tab_reply);
        mTabReject = findViewById(R.id.tab_reject);
        ((TextView) mTabUnCheck.findViewById(R.id.title_text)).setText("待审核");
        ((TextView) mTabUnreply.findViewById(R.id.title_text)).setText("未回复");
        ((TextView) mTabReply.findViewById(R.id.title_text)).setText("已回复");
        ((TextView) mTabReject.findViewById(R.id.title_text)).setText("未通过");

        // 侧栏
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // 更新数值
                AccountUtils.getRank(AccountUtils.getAccount().mUnitGroupId);
                // getRank is called for the account's unit group just above, and these labels then
                // show whatever rate and degree the account holds at this moment.
                mReplyRate.setText("回复率" + AccountUtils.getAccount().mReplyRate);
                mSatisfactionDegree.setText("满意度" + AccountUtils.getAccount().mSatisfactionDegree);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mNavigationView = (NavigationView) findViewById(R.id
                .nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        setMenu(mNavigationView.getMenu());
        // The labels are looked up after the drawer listener is added, which works because the
        // listener uses them only when the drawer opens.
        mReplyRate = (TextView) mNavigationView.getHeaderView(0)
                .findViewById(R.id.reply_rate);
        mSatisfactionDegree = (TextView) mNavigationView
                .getHeaderView(0).findViewById(R.id.satisfaction_degree);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 3 keeps every page of a four-page pager alive, so swiping back does not
        // rebuild a list.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager
                .OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every tab and then marks the one at the new page's index, relying on
                // mTabs being in page order.
                for (View view : mTabs) {
                    view.setSelected(false);
                }
                mTabs.get(position).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Group ids 1 and 9 share the full set of four lists.
        if (AccountUtils.getAccount().mGroupId == 1
                || AccountUtils.getAccount().mGroupId == 9) {
            WlwzBaseListFragment frag1 = new
                    WlwzProblemListFragment();
            WlwzBaseListFragment frag2 = new
                    WlwzProblemListFragment();
            WlwzBaseListFragment frag3 = new
                    WlwzProblemListFragment();
            WlwzBaseListFragment frag4 = new
                    WlwzProblemListFragment();
            // The four list fragments differ only in their status argument, 1 to 4 in tab order.
            Bundle bundle = new Bundle();
            bundle.putInt("status", 1);
            frag1.setArguments(bundle);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("status", 2);
            frag2.setArguments(bundle2);
            Bundle bundle3 = new Bundle();
            bundle3.putInt("status", 3);
            frag3.setArguments(bundle3);
            Bundle bundle4 = new Bundle();
            bundle4.putInt("status", 4);
            frag4.setArguments(bundle4);

            mFragmentList.add(frag1);
            mFragmentList.add(frag2);
            mFragmentList.add(frag3);
            mFragmentList.add(frag4);
            mTabs.add(mTabUnCheck);
            mTabs.add(mTabUnreply);
            mTabs.add(mTabReply);
            mTabs.add(mTabReject);
        } else if (AccountUtils.getAccount().mGroupId == 4) {
            WlwzBaseListFragment frag2 = new
                    WlwzProblemListFragment();
            WlwzBaseListFragment frag3 = new
                    WlwzProblemListFragment();

            Bundle bundle2 = new Bundle();
            bundle2.putInt("status", 2);
            frag2.setArguments(bundle2);
            Bundle bundle3 = new Bundle();
            bundle3.putInt("status", 3);
            frag3.setArguments(bundle3);

            mFragmentList.add(frag2);
            mFragmentList.add(frag3);
            mTabUnCheck.setVisibility(View.GONE);
            mTabs.add(mTabUnreply);
            mTabs.add(mTabReply);
            mTabReject.setVisibility(View.GONE);
        } else {
            WlwzBaseListFragment frag2 = new
                    WlwzProblemListFragment();
            WlwzBaseListFragment frag3 = new
                    WlwzProblemListFragment();

            Bundle bundle2 = new Bundle();
            bundle2.putInt("status", 2);
            frag2.setArguments(bundle2);
            Bundle bundle3 = new Bundle();
            bundle3.putInt("status", 3);
            frag3.setArguments(bundle3);

            mFragmentList.add(frag2);
            mFragmentList.add(frag3);
            mTabUnCheck.setVisibility(View.GONE);
            mTabs.add(mTabUnreply);
            mTabs.add(mTabReply);
            mTabReject.setVisibility(View.GONE);

        }
        // The adapter was attached earlier while the list was still empty, so the pager must be
        // told that it is now filled.
        mFragmentAdapter.notifyDataSetChanged();
        findViewById(R.id.drawer_switch).setOnClickListener(this);
        mTabUnCheck.setOnClickListener(this);
        mTabUnreply.setOnClickListener(this);
        mTabReply.setOnClickListener(this);
        mTabReject.setOnClickListener(this);

        // Opens on the first visible tab: the uncheck tab for groups 1 and 9, the unreply tab
        // otherwise.
        onClick(mTabs.get(0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.drawer_switch) {
            mDrawer.openDrawer(GravityCompat.START);
        } else {
            // Marks the tapped tab itself; onPageSelected clears the others when the page changes.
            // indexOf maps the tab to its page, which works because only visible tabs are in
            // mTabs.
            v.setSelected(true);
            mViewPager.setCurrentItem(mTabs.indexOf(v), true);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.notice) {
            startActivity(new Intent(this, WlwzNoticeListActivity.class));
        } else if (id == R.id.vip_manage) {
            startActivity(new Intent(this, WlwzUnitListActivity.class));
        } else if (id == R.id.msg_manage) {

        } else if (id == R.id.info_setting) {
            startActivity(new Intent(this, WlwzPersonalSettingActivity.class));
        } else if (id == R.id.about) {
            startActivity(new Intent(this, WlwzAboutActivity.class));
        } else if (id == R.id.logout) {
            // The quit request is sent with an empty callback and not awaited; the login screen
            // opens at once whatever the reply.
            HttpDao.quitSys(new BaseHttpCallback<CommonBean>() {});
            startActivity(new Intent(this, WlwzLoginActivity.class));
            finish();
        }

        // Every item, including one that starts nothing, closes the drawer and is reported as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Group 1 keeps the full menu, groups 4 and 9 lose the item at index 1, and any other group
     * keeps every item.
     */
    private void setMenu(Menu menu) {
        if (AccountUtils.getAccount().mGroupId == 1) {
            return;
        }
        if (AccountUtils.getAccount().mGroupId == 4
                || AccountUtils.getAccount().mGroupId == 9) {
            menu.getItem(1).setVisible(false);
        }

    }
}
