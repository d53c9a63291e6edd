package com.alvozo.client.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alvozo.client.net.http.bean.TitleBeanExt;

import java.util.List;

/**
 * 用于显示多个fragment的适配器
 */
public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private List<TitleBeanExt> mTitles;

    /**
     * Titles and fragments are parallel lists. The page count comes from titles, so fragments must
     * have at least as many entries.
     */
    public TabFragmentAdapter(List<Fragment> fragments, List<TitleBeanExt> titles, FragmentManager fm, ViewPager viewPager) {
        super(fm);
        mViewPager = viewPager;
        mFragments = fragments;
        mTitles = titles;
    }

    public void setTitlesAndFragments(List<TitleBeanExt> titles, List<Fragment> fragments) {
        mFragments = fragments;
        mTitles = titles;
        notifyDataSetChanged();
    }

    public void setTitleAndFragment(String title, Fragment fragment, int position) {
        // Removing and reinserting at the same index keeps the order. The titles list must be
        // modifiable, the fragments list must support set, and position must be in range.
        mFragments.set(position, fragment);
        TitleBeanExt beanExt = mTitles.remove(position);
        beanExt.setCate_name(title);
        mTitles.add(position, beanExt);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Only pages whose fragment was replaced are rebuilt; a page kept in the list stays, as
        // the state adapter cannot re-add a fragment that is still active.
        return mFragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position).getCate_name();
    }
}
