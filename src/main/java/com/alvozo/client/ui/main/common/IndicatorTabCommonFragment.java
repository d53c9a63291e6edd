/*
 * Abstract fragment pairing a ViewPager with a row of tab labels and a sliding indicator bar.
 * Subclasses implement addFragments and call addTab once per page. initData clears both lists,
 * collects the tabs, then wraps the fragment list in a FragmentPagerAdapter. onViewInited must
 * inject views before that, because addTab writes into mTabsContainer, and it then selects tab 0.
 * Swipes move and resize the indicator between labels; selecting a page stops VideoFragment pages
 * elsewhere and refreshes a selected FMFragment.
 */
package com.alvozo.client.ui.main.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.FMFragment;
import com.alvozo.client.ui.main.VideoFragment;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.ProgressTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Tab indicator supporting view pager common class.
 *
 */
public abstract class IndicatorTabCommonFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    @ViewInject(R.id.indicator)
    View mIndicator;
    @ViewInject(R.id.tabs_container)
    protected LinearLayout mTabsContainer;

    private PagerAdapter mAdapter;

    /**
     * Kept index-aligned with mTabTextViews: entry i in both is the same page.
     */
    private List<BaseFragment> mTabFragments = new ArrayList<>();
    private ArrayList<ProgressTextView> mTabTextViews = new ArrayList<>();

    protected abstract void addFragments();

    /**
     * Deselects every label first; a null view leaves all deselected. The indicator's x is the
     * label's window x minus its parent's window x, e.g. label at 300 and parent at 20 gives
     * setX(280).
     */
    private void onTabClick(View view, int index) {
        for(int i = 0; i< mTabTextViews.size(); i++) {
            mTabTextViews.get(i).setSelected(false);
        }
        if(view == null) {
            return;
        }

        view.setSelected(true);
        mViewPager.setCurrentItem(index,true);
        // The cast requires the indicator's parent to be a FrameLayout.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mIndicator.getLayoutParams();
        layoutParams.width = view.getWidth();
        mIndicator.setLayoutParams(layoutParams);
        int[] location = {0,0};
        view.getLocationInWindow(location);
        int[] location2 = {0, 0};
        ((View)mIndicator.getParent()).getLocationInWindow(location2);
        mIndicator.setX(location[0] - location2[0]);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_indicator_common;
    }

    @Override
    protected void onViewInited(View view) {
        x.view().inject(this, view);
        initData();
        // Requires addFragments to have added at least one tab, or get(0) throws.
        onTabClick(mTabTextViews.get(0),0);
    }

    private void initData(){
        mTabFragments.clear();
        mTabTextViews.clear();

        addFragments();

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mTabFragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {

                return mTabFragments.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    protected void addTab(String tabName, BaseFragment tabFragment) {
        mTabFragments.add(tabFragment);
        // Zero width with weight 1 gives every label an equal share of the container width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        final ProgressTextView tabTv = (ProgressTextView) LayoutInflater.from(getContext()).inflate(R.layout.indicator_tab_item, null);
        tabTv.setText(tabName);

        tabTv.setTextColor(getResources().getColorStateList(R.color.interaction_tab_text_selector));
        mTabsContainer.addView(tabTv, lp);
        mTabTextViews.add(tabTv);

        // Captured when added, equal to the page's position in both lists.
        final int index = mTabTextViews.size() - 1;

        tabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(tabTv, index);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        System.out.println("pos:"+position+"  oddset:"+positionOffset);
        // A positive offset means the pager is between position and position+1. With labels at
        // x=100 (width 80) and x=200 (width 120), parent at 0 and offset 0.25: x = 100 + 100 *
        // 0.25 = 125, and width = 80 + 40 * 0.25 = 90.
        if(positionOffset>0) {
            int[] location1 ={0,0};
            mTabTextViews.get(position).getLocationInWindow(location1);
            int[] location2 ={0,0};
            mTabTextViews.get(position+1).getLocationInWindow(location2);
            int[] location3 ={0,0};
            ((View)mIndicator.getParent()).getLocationInWindow(location3);
            mIndicator.setX(location1[0]+(location2[0]-location1[0])*positionOffset-location3[0]);
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mIndicator.getLayoutParams();
            layoutParams.width = (int)(mTabTextViews.get(position).getWidth()+(mTabTextViews.get(position+1).getWidth()-mTabTextViews.get(position).getWidth())*positionOffset);
            mIndicator.setLayoutParams(layoutParams);

            mTabTextViews.get(position).setDirection(1);
            mTabTextViews.get(position+1).setDirection(0);
            // Continuing the example: the left label's percent is 1 - (125 - 100) / 80 = 0.6875,
            // and the right label's percent is (125 + 90 - 200) / 120 = 0.125.
            mTabTextViews.get(position).setPercent(1-(mIndicator.getX()+location3[0]-location1[0])/mTabTextViews.get(position).getWidth());
            mTabTextViews.get(position+1).setPercent((mIndicator.getX()+location3[0]+layoutParams.width-location2[0])/mTabTextViews.get(position+1).getWidth());
        } else {
            // At offset 0 the pager has settled, so this snaps the indicator and selection onto
            // the current label.
            onTabClick(mTabTextViews.get(position),position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Every page except the selected one is checked, so a VideoFragment left behind stops
        // playback.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (position != i ) {
                Fragment fragment = mTabFragments.get(i);
                if (fragment instanceof VideoFragment) {
                    ((VideoFragment) fragment).stopVideo();
                }
            }
        }

        Fragment fragment = mTabFragments.get(position);
        if (fragment instanceof FMFragment) {
            ((FMFragment) fragment).refresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
