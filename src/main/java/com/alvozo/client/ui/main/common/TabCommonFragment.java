/*
 * Base tabbed screen with a title bar that pages child fragments in a ViewPager under a row of
 * equal-width text tabs and a sliding indicator. Subclasses call addTab from addFragments, and
 * initData wraps the resulting page list in an adapter, listens for page changes and selects the
 * first tab. Tab clicks and settled swipes funnel into onTabClick, and onPageScrolled moves and
 * resizes the indicator in between.
 */
package com.alvozo.client.ui.main.common;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class TabCommonFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Labels in insertion order, index-aligned with mTabs because addTab appends to both.
     */
    protected ArrayList<TextView> mTabNames = new ArrayList<>();
    protected List<BaseFragment> mTabs = new ArrayList<>();
    protected PagerAdapter mAdapter;
    @ViewInject(R.id.viewPager)
    protected ViewPager mViewPager;
    @ViewInject(R.id.indicator)
    protected View mIndicator;
    @ViewInject(R.id.tabs_container)
    protected LinearLayout mTabsContainer;
    @ViewInject(R.id.back)
    protected ImageView mBack;
    @ViewInject(R.id.tablayout_bar)
    protected View mTablayoutBar;
    @ViewInject(R.id.divider)
    protected View mDivider;
    /**
     * Injected title views for subclasses to set or hide. Nothing here writes to them.
     */
    @ViewInject(R.id.title)
    protected TextView mTitle;
    @ViewInject(R.id.title_bar)
    protected View mTitleBar;

    @Event(R.id.back)
    private void onBack(View v) {
        // Back finishes the host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_common;
    }

    /**
     * Deselects every label, then selects the one given, unless it is null, in which case nothing
     * else happens. The indicator takes the label's width immediately. Its x is set 100 ms later,
     * since the label's window position may not be settled yet on the first call from initData.
     */
    public void onTabClick(final TextView view, final int index) {
        for (int i = 0; i < mTabNames.size(); i++) {
            mTabNames.get(i).setSelected(false);
        }
        if (view == null) return;
        view.setSelected(true);
        mViewPager.setCurrentItem(index, true);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
        lp.width = view.getWidth();
        mIndicator.setLayoutParams(lp);

        // Move the indicator under the tab once its position is laid out
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int[] location = {0, 0}, parent = {0, 0};
                view.getLocationInWindow(location);
                ((View) (mIndicator.getParent())).getLocationInWindow(parent);
                // A label at window x 340 inside a parent at window x 20 places the indicator at x
                // 320.
                mIndicator.setX(location[0] - parent[0]);

            }
        }, 100);
    }

    @Override
    protected void onViewInited(View view) {

        // Injection must come before tinting mBack and before initData uses the pager.
        x.view().inject(this, view);
        mBack.setColorFilter(getResources().getColor(R.color.yellow));
        initData();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A positive offset means a drag between position and position+1, so x and width are
        // blended toward the next label.
        if (positionOffset > 0) {
            int[] location = new int[]{0, 0};
            mTabNames.get(position).getLocationInWindow(location);
            int[] location2 = new int[]{0, 0};
            mTabNames.get(position + 1).getLocationInWindow(location2);

            final int[] parent = {0, 0};
            ((View) (mIndicator.getParent())).getLocationInWindow(parent);

            // For labels at 100 and 180 with the parent at 0, an offset of 0.5 gives x = 100 + 80
            // × 0.5 = 140.
            mIndicator.setX(location[0] + (location2[0] - location[0]) * positionOffset - parent[0]);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
            // Widths of 80 and 120 at offset 0.5 give 80 + 40 × 0.5 = 100.
            lp.width = (int) (mTabNames.get(position).getWidth() + (mTabNames.get(position + 1).getWidth() - mTabNames.get(position).getWidth()) * positionOffset);
            mIndicator.setLayoutParams(lp);

        } else {
            // At rest the whole tab selection is reapplied, so the indicator lands exactly under
            // the label.
            onTabClick(mTabNames.get(position), position);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // The instanceof test only rules out a null page. The selected page is asked to refresh.
        if (mTabs.get(index) instanceof BaseFragment)
            mTabs.get(index).setRefresh();
    }

    protected void initData() {

        // Clearing both lists keeps them aligned before addFragments refills them. At least one
        // tab is required for the get(0) below.
        mTabs.clear();
        mTabNames.clear();
        addFragments();

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                return mTabs.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        onTabClick(mTabNames.get(0), 0);
    }

    protected void addTab(final String name, BaseFragment tab) {
        mTabs.add(tab);

        // A zero width plus weight 1 splits the container's width evenly across all tabs.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) lp).weight = 1;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.underline_tab_item, null);
        mTabsContainer.addView(view, lp);

        final TextView tv = (TextView) view.findViewById(R.id.tab_name);
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_click);

        tv.setText(name);

        mTabNames.add(tv);
        // Fixed per tab, and equal to that tab's page index in mTabs.
        final int index = mTabNames.size() - 1;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                onTabClick(tv, index);
            }
        });
    }

    /**
     * Implementations add every page through addTab. initData calls this after clearing both
     * lists.
     */
    protected abstract void addFragments();
}
