/*
 * Shows one video list page per category under a TabLayout. Cached category titles from
 * VideoTitlesDbDao are shown at once and are used to build mAdapter. A network request then
 * replaces the cache and the pages when new titles arrive. Selecting a page refreshes it and stops
 * video playback on every other page, and stopVideo lets callers stop playback on all pages.
 */
package com.alvozo.client.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvozo.client.R;
import com.alvozo.client.database.VideoDbDao;
import com.alvozo.client.database.VideoTitlesDbDao;
import com.alvozo.client.net.dao.VideoTitlesHttpDao;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.adapter.TabFragmentAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoFragment extends BaseFragment {

    /**
     * Kept so getTitlesFromDb can find the tab layout and the pager.
     */
    private View mRoot;
    /**
     * Created in getTitlesFromDb and used by updateFragments, the page listener and stopVideo, so
     * it stays null until onViewInited has run.
     */
    private TabFragmentAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void onViewInited(View view) {
        mRoot = view;
        // The cached pass must come first because it creates mAdapter, which updateFragments in
        // the network callback needs.
        getTitlesFromDb();
        getTitles();
    }

    /**
     * Builds one VideoListFragment per title in list order, passing the category id and name as
     * the arguments that each list page reads in its own onViewInited.
     */
    private void updateFragments(List<TitleBeanExt> titleBeanExt){
        List<Fragment> fragmentsList = new ArrayList<>();
        for (int i = 0; i < titleBeanExt.size(); i++) {
            Fragment fragment = new VideoListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cate_id", titleBeanExt.get(i).getCate_id());
            bundle.putString("cate_name", titleBeanExt.get(i).getCate_name());
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }

        mAdapter.setTitlesAndFragments(titleBeanExt, fragmentsList);
    }

    /**
     * Builds pages the same way as updateFragments but from cached titles, and also does the
     * one-time wiring of the pager, tabs and page listener; with an empty cache the adapter starts
     * with no pages.
     */
    private void getTitlesFromDb(){
        List<TitleBeanExt> titleBeanExtList = VideoTitlesDbDao.getInstance().queryAll();
        List<Fragment> fragmentsList = new ArrayList<>();
        for (int i = 0; i < titleBeanExtList.size(); i++) {
            Fragment fragment = new VideoListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cate_id", titleBeanExtList.get(i).getCate_id());
            bundle.putString("cate_name", titleBeanExtList.get(i).getCate_name());
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }


        final TabLayout tablayout = (TabLayout) mRoot.findViewById(R.id.tablayout);
        final ViewPager viewPager = (ViewPager) mRoot.findViewById(R.id.viewPager);
        mAdapter = new TabFragmentAdapter(fragmentsList, titleBeanExtList, getChildFragmentManager(), viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: with three pages and position 1 selected, page 1 is refreshed if it is
                // a BaseListFragment, and pages 0 and 2 have their video stopped if they are
                // VideoListFragments.
                for(int i = 0; i < mAdapter.getCount(); i++){
                    Fragment fragment = mAdapter.getItem(i);
                    if(position == i){
                        if(fragment instanceof BaseListFragment){
                            ((BaseListFragment)fragment).setRefresh();
                        }
                    }
                    else {
                        if (fragment instanceof VideoListFragment){
                            ((VideoListFragment)fragment).stopVideo();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps up to four pages on each side of the current one alive, so their loaded data and
        // state survive tab switches.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(mAdapter);
        tablayout.setupWithViewPager(viewPager);
        // The first colour is for unselected tabs and the second for the selected tab.
        tablayout.setTabTextColors(Color.parseColor("#272636"), Color.parseColor("#ffcc0000"));

        tablayout.requestFocus();
        // One second after setup, scrolls the tab strip back to the first tab and updates its
        // indicator.
        tablayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tablayout.setScrollPosition(0, 0f, true);
            }
        }, 1000);

        // Refreshes the first page directly, so the tab shown at start is loaded without any page
        // change.
        if(mAdapter.getCount() > 0) {
            Fragment fragment = mAdapter.getItem(0);
            if(fragment instanceof BaseListFragment){
                ((BaseListFragment)fragment).setRefresh();
            }
        }
    }

    private void getTitles(){
        VideoTitlesHttpDao.getInstance().get(new HttpCallback<List<TitleBeanExt>>() {
            @Override
            public void onSuccess(List<TitleBeanExt> titleBeanExt) {
                // A null result leaves both the cache and the pages untouched.
                if (titleBeanExt == null) {
                    return;
                }

                // Sorts in ascending order of getSort, so sort values 3, 1, 2 come out as 1, 2, 3,
                // and the tabs follow that order.
                Collections.sort(titleBeanExt, new Comparator<TitleBeanExt>(){
                    public int compare(TitleBeanExt o1, TitleBeanExt o2) {
                        return (o1.getSort() - o2.getSort());
                    }});

                // Clears both the title and the video caches before the new titles are stored, so
                // the newly built list pages start with no cached rows until their own requests
                // return.
                VideoTitlesDbDao.getInstance().deleteAll();
                VideoDbDao.getInstance().deleteAll();
                VideoTitlesDbDao.getInstance().insert(titleBeanExt);
                updateFragments(titleBeanExt);
            }
        });
    }

    /**
     * Valid only after onViewInited, because mAdapter is null before then; pages that are not
     * VideoListFragments are skipped.
     */
    public void stopVideo(){
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mAdapter.getItem(i);
            if (fragment instanceof VideoListFragment) {
                ((VideoListFragment)fragment).stopVideo();
            }
        }
    }
}
