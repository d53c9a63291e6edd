/*
 * Builds a tabbed pager of live-room categories. LiveHttpDao.getLiveroomCategory supplies the
 * categories, and updateFragments turns each one into an FmvideoListFragment page with a matching
 * tab title. The same load runs when the view is first set up and on refresh. Each run discards
 * the previous pages and adapter and builds new ones. Selecting a page calls setRefresh on that
 * page after a short delay, and tab labels are drawn in a serif font loaded from assets, larger
 * when selected.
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
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveroomCateBean;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.adapter.TabFragmentAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FmvideoFragment extends BaseFragment {

    private ViewPager mViewPagerfmvideo;
    private TabFragmentAdapter mAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private TabLayout tablayout;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Replaced by each response's category list; the tab and the page at index i both come from
     * element i.
     */
    private List<LiveroomCateBean.Bean> mTitles = new ArrayList<LiveroomCateBean.Bean>();
    /**
     * Tab titles handed to TabFragmentAdapter, kept in the same order as mFragments.
     */
    private List<TitleBeanExt> extmTitles = new ArrayList<>();
    private View mRoot;

    public FmvideoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fmvideo;
    }

    @Override
    protected void onViewInited(View mRoot1) {
        mRoot = mRoot1;
        tablayout = mRoot.findViewById(R.id.tablayout);
        tablayout.setTabIndicatorFullWidth(false);
        tablayout.setSelectedTabIndicator(0);
        mViewPagerfmvideo = mRoot.findViewById(R.id.viewPager);
        LiveHttpDao.getInstance().getLiveroomCategory(new HttpCallback<LiveroomCateBean>(){
            @Override
            public void onSuccess(LiveroomCateBean bean) {
                // With no context the fragment has no host. updateFragments needs the context for
                // the font asset and the child fragment manager, so the response is dropped
                // instead.
                if (bean == null || getContext() == null) {
                    return;
                }
                mTitles = bean.getLivecategory();

                updateFragments(mTitles);
            }

        });



    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshData();
        // Jumps to the first page at once. The category request is asynchronous, so the rebuilt
        // pager, with its fresh adapter, appears later.
        mViewPagerfmvideo.setCurrentItem(0,true);


    }

    private void refreshData() {
        LiveHttpDao.getInstance().getLiveroomCategory(new HttpCallback<LiveroomCateBean>(){
            @Override
            public void onSuccess(LiveroomCateBean bean) {
                if (bean == null || getContext() == null) {
                    return;
                }
                mTitles = bean.getLivecategory();
                updateFragments(mTitles);
            }

        });

    }

    private void updateFragments(final List<LiveroomCateBean.Bean> mTitles) {

        // Both lists are cleared before the new adapter is built, so pages and titles from a
        // previous load do not survive into this one.
        extmTitles.clear();
        mFragments.clear();
        mAdapter = new TabFragmentAdapter(mFragments, extmTitles, getChildFragmentManager(), mViewPagerfmvideo);
        // Keeps up to three pages on each side of the current one alive, so nearby category lists
        // are not recreated while swiping.
        mViewPagerfmvideo.setOffscreenPageLimit(3);
        mViewPagerfmvideo.setAdapter(mAdapter);


        // Example: with categories [A, B, C], index 1 gets a page whose bundle carries B's id,
        // plus a tab titled B, and setTitleAndFragment registers both at position 1.
        for (int i = 0; i < mTitles.size(); i++) {
            FmvideoListFragment fmvideoListFragment = new FmvideoListFragment();
            fmvideoListFragment.setArguments(genBundle(mTitles, i));
            mFragments.add(fmvideoListFragment);
            TitleBeanExt titleBean = new TitleBeanExt();
            titleBean.setTitle(mTitles.get(i).getTitle());
            extmTitles.add(titleBean);
            mAdapter.setTitleAndFragment(mTitles.get(i).getTitle(), fmvideoListFragment, i);
        }
        // Each rebuild creates a new listener, so the previous one is removed first; otherwise
        // every earlier load would also fire its own delayed refresh whenever a page is selected.
        if (mPageChangeListener != null) {
            mViewPagerfmvideo.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // 强制刷新
                mRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms after the selection. The loop visits every page but calls
                        // setRefresh only on the selected one, and only when that page is a
                        // BaseListFragment; other page types are left alone.
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            Fragment item = mAdapter.getItem(i);
                            if (position == i && item instanceof BaseListFragment) {
                                BaseListFragment f = (BaseListFragment) item;
                                f.setRefresh();
                            }
                        }
                    }
                }, 100);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPagerfmvideo.addOnPageChangeListener(mPageChangeListener);


        // Loaded once per rebuild and shared by the initial styling loop and the tab listener
        // below.
        final Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");
        // Tabs are created from the adapter here, so this call must follow the loop that filled
        // it. The styling loop after it depends on those tabs existing.
        tablayout.setupWithViewPager(mViewPagerfmvideo);
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            // Reaches each tab's label through TabLayout's own children: child 0 holds one view
            // per tab, and child 1 of that view is cast to the TextView. Every tab starts at 14sp.
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) tablayout.getChildAt(0)).getChildAt(tab.getPosition());
            TextView textView = (TextView) linearLayout.getChildAt(1);
            textView.setTextSize(14);
            textView.setTypeface(tf);
        }
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //自定义选中的效果
                LinearLayout linearLayout = (LinearLayout) ((LinearLayout) tablayout.getChildAt(0)).getChildAt(tab
                        .getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                // The selected tab grows to 28sp, and fresh wrap-content layout params reset its
                // margins to zero.
                textView.setTextSize(28);

                textView.setTypeface(tf);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(params);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //自定义未选中的效果
                LinearLayout linearLayout = (LinearLayout) ((LinearLayout) tablayout.getChildAt(0)).getChildAt(tab
                        .getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                // An unselected tab returns to 14sp, matching the initial styling.
                textView.setTextSize(14);
                textView.setTypeface(tf);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(params);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }



    private Bundle genBundle(final List<LiveroomCateBean.Bean> mTitles, int i) {
        Bundle bundle = new Bundle();
        // The id is stored as a string under fmvideo_cate_id, and FmvideoListFragment reads it
        // back with a String cast, so the stored type must stay a string.
        bundle.putString("fmvideo_cate_id", "" + mTitles.get(i).getId());
        String s = mTitles.get(i).getTitle();
        return bundle;
    }

}
