/*
 * Builds a tab strip with one page per organization category fetched from the server. Loading
 * starts when the view is ready and again on each refresh. Each successful response rebuilds the
 * page and title lists, a fresh adapter and the page listener, so earlier tabs are discarded.
 * Selecting a page asks that page to refresh after a short delay, and selecting a tab enlarges and
 * bolds its label while the tab left behind returns to normal.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.http.bean.OrganizationCategoryBean;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.adapter.TabFragmentAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

//组织机构
public class PoliticsAffairOrganizationListFragment4 extends BaseFragment {

    /**
     * Shared DAO instance that issues the category request whose callback drives updateFragments.
     */
    private PoliticsAffairHttpDao mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();
    private List<OrganizationCategoryBean> mOrganizationCategoryList = new ArrayList<OrganizationCategoryBean>();
    /**
     * These lists are handed to each new adapter and are emptied and refilled on every reload.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<TitleBeanExt> mTitles = new ArrayList<>();
    private TabLayout tablayout;
    private ViewPager mViewPagerPoliticsAffair;
    private View mRoot;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void onViewInited(View mRoot) {
        this.mRoot = mRoot;
        tablayout = (TabLayout) mRoot.findViewById(R.id.tablayoutPoliticsAffair);
        // Keeps the indicator sized to the tab content rather than the full tab width.
        tablayout.setTabIndicatorFullWidth(false);
        mViewPagerPoliticsAffair = (ViewPager) mRoot.findViewById(R.id.viewPagerPoliticsAffair);
        // The first load can only run here, because updateFragments needs the tab layout and pager
        // looked up just above.
        refreshData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // A null response is ignored, so a reload that returns nothing keeps the tabs already
        // shown.
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment4_politics_affair_organization_list;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void refreshData() {
        mPoliticsAffairHttpDao.getOrganizationCategroy(new HttpCallback<List<OrganizationCategoryBean>>() {
            @Override
            public void onSuccess(List<OrganizationCategoryBean> organizationCategoryBeen) {
                if (organizationCategoryBeen == null) {
                    return;
                }
                updateFragments(organizationCategoryBeen);

            }
        });
    }

    private TabFragmentAdapter mAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Callers must pass a non-null list; an empty list leaves a pager with no pages and no tabs.
     */
    private void updateFragments(List<OrganizationCategoryBean> organizationCategoryBeen) {
        mTitles.clear();
        mFragments.clear();
        // A new adapter is built on every reload, so pages from an earlier response are not
        // reused.
        mAdapter = new TabFragmentAdapter(mFragments, mTitles, getChildFragmentManager(), mViewPagerPoliticsAffair);
        // The pager keeps up to three pages on each side of the current one alive, so nearby tabs
        // are not rebuilt on every swipe.
        mViewPagerPoliticsAffair.setOffscreenPageLimit(3);
        mViewPagerPoliticsAffair.setAdapter(mAdapter);
        for (int i = 0; i < organizationCategoryBeen.size(); i++) {
            Fragment mPoliticsAffairOrganizationFragment = new PoliticsAffairOrganizationFragment4();
            // Each page learns which category it shows only through this argument bundle.
            mPoliticsAffairOrganizationFragment.setArguments(genBundle(organizationCategoryBeen, i));
            mFragments.add(mPoliticsAffairOrganizationFragment);

            TitleBeanExt mTitleBean = new TitleBeanExt();
            mTitleBean.setTitle(organizationCategoryBeen.get(i).getJgname());
            mTitles.add(mTitleBean);
            mAdapter.setTitleAndFragment(organizationCategoryBeen.get(i).getJgname(), mPoliticsAffairOrganizationFragment, i);
        }
        // Without removing the previous listener, each reload would add another one, and one page
        // switch would trigger several delayed refreshes.
        if (mPageChangeListener != null) {
            mViewPagerPoliticsAffair.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // The refresh waits 100 ms on the root view's queue, so it runs after
                // onPageSelected has returned.
                mRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        // Only the page at the selected index is touched, and only when it is a
                        // BaseListFragment; for example, selecting page 2 calls setRefresh on page
                        // 2 alone.
                        for (int j = 0; j < mAdapter.getCount(); j++) {
                            Fragment fragment = mAdapter.getItem(j);
                            if(position == j && fragment instanceof BaseListFragment){
                                ((BaseListFragment)fragment).setRefresh();
                            }
                        }
                    }
                }, 100);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPagerPoliticsAffair.addOnPageChangeListener(mPageChangeListener);
        tablayout.setupWithViewPager(mViewPagerPoliticsAffair);
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The code expects the tab strip's first child to hold one layout per tab, with
                // the label TextView as that layout's second child.
                TextView text = (TextView) ((LinearLayout) ((LinearLayout) tablayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                text.setTextSize(18);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text.setText(tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView text = (TextView) ((LinearLayout) ((LinearLayout) tablayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                text.setTextSize(16);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text.setText(tab.getText());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private Bundle genBundle(List<OrganizationCategoryBean> organizationCategoryList, int i) {
        Bundle mBundle = new Bundle();
        // Concatenation with an empty string stores the id in text form, so a numeric id of 12
        // becomes "12".
        mBundle.putString("jgid", organizationCategoryList.get(i).getJgid() + "");
        String jgname = organizationCategoryList.get(i).getJgname();
        return mBundle;
    }
}
