/*
 * Builds a three-tab page with its tab bar hidden: two WebFragments for the sign-in and mall
 * pages, and an ActiveRulesFragment. Both web URLs carry the current account's ptuid as a query
 * parameter. Back presses are passed to whichever tab the ViewPager currently shows.
 */
package com.alvozo.client.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alvozo.client.actives.ActiveRulesFragment;
import com.alvozo.client.ui.main.common.TabCommonFragment;
import com.alvozo.client.ui.main.common.WebFragment;
import com.alvozo.z.ui.common.BaseFragment;

public class SignFragment extends TabCommonFragment{

    @Override
    protected void initData() {
        super.initData();
        mTablayoutBar.setVisibility(View.GONE);
        mTabsContainer.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
    }

    @Override
    protected void addFragments() {
        BaseFragment main = new WebFragment();
        Bundle args = new Bundle();
        // With no account the ptuid is left empty, so the URL ends in "ptuid="; need_login is
        // passed to the WebFragment along with it.
        args.putString("url","http://portal.example/api/Sign/index?ptuid="+ (AccountUtils.getAccount()!=null?AccountUtils.getAccount().getPtuid():""));
        args.putBoolean("show_back_ui", false);
        args.putBoolean("need_login",true);
        main.setArguments(args);
        addTab("签到",main);

        BaseFragment mall = new WebFragment();
        Bundle mallArgs = new Bundle();
        mallArgs.putString("url","http://portal.example/jfmall.php?ptuid="+ (AccountUtils.getAccount()!=null?AccountUtils.getAccount().getPtuid():""));
        mallArgs.putBoolean("show_back_ui", false);
        mallArgs.putBoolean("need_login",true);
        mall.setArguments(mallArgs);
        addTab("商城",mall);

        ActiveRulesFragment activeFragment = new ActiveRulesFragment();
        addTab("流量",activeFragment);
    }

    @Override
    public boolean onBackPressed() {
        try{
            // The tab is looked up by the pager's current index, and that fragment decides whether
            // the back press is consumed.
            Fragment fragment = mTabs.get(mViewPager.getCurrentItem());
            if(fragment instanceof BaseFragment){
                return ((BaseFragment) fragment).onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returning false means the back press was not consumed, including when the lookup threw
        // or the tab is not a BaseFragment.
        return false;
    }
}
