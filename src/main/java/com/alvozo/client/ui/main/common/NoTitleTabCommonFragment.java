/*
 * Base screen without a title bar that pages child fragments in a ViewPager under a row of
 * equal-width text tabs, with an indicator view that follows the current tab. A subclass fills in
 * the pages from addFragments by calling addTab once per page. initData then builds the adapter
 * over that same list, registers this fragment as the page listener and selects a tab. Clicks and
 * settled swipes both go through onTabClick, while onPageScrolled slides the indicator between two
 * tabs during a drag.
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

public abstract class NoTitleTabCommonFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Tab labels in the order they were added. Index i matches page i in mTabs because addTab
     * appends to both lists together.
     */
    protected ArrayList<TextView> mTabNames = new ArrayList<>();
    protected List<BaseFragment> mTabs = new ArrayList<>();
    protected PagerAdapter mAdapter;
    @ViewInject(R.id.viewPagernottitle)
    protected ViewPager viewPagernottitle;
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

    @Event(R.id.back)
    private void onBack(View v) {
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notitle_tab_common;
    }

    /**
     * Clears every label first, so a null view leaves no tab selected and returns early. The
     * indicator width is copied from the label at once. Its x is set 100 ms later, because the
     * label may not be laid out yet when this runs from initData.
     */
    public void onTabClick(final TextView view, final int index) {
        for (int i = 0; i < mTabNames.size(); i++) {
            mTabNames.get(i).setSelected(false);
        }
        if (view == null) return;
        view.setSelected(true);
        viewPagernottitle.setCurrentItem(index, true);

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
                // Converts window coordinates into the indicator parent's frame. A label at window
                // x 340 inside a parent at x 20 puts the indicator at x 320.
                mIndicator.setX(location[0] - parent[0]);
            }
        }, 100);
    }

    @Override
    protected void onViewInited(View view) {

        // Views must be injected before mBack is tinted and before initData touches the pager and
        // tab container.
        x.view().inject(this, view);

        mBack.setColorFilter(getResources().getColor(R.color.yellow));
        initData();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag between position and position+1, both x and width are interpolated
        // linearly. This needs a label at position+1 whenever the offset is positive.
        if (positionOffset > 0) {
            int[] location = new int[]{0, 0};
            mTabNames.get(position).getLocationInWindow(location);
            int[] location2 = new int[]{0, 0};
            mTabNames.get(position + 1).getLocationInWindow(location2);

            final int[] parent = {0, 0};
            ((View) (mIndicator.getParent())).getLocationInWindow(parent);

            // Example: tabs at window x 100 and 180, parent at 0 and offset 0.25 give 100 + 80 ×
            // 0.25 = 120.
            mIndicator.setX(location[0] + (location2[0] - location[0]) * positionOffset - parent[0]);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
            // With widths 80 and 120 at offset 0.25, the width is 80 + 40 × 0.25 = 90.
            lp.width = (int) (mTabNames.get(position).getWidth() + (mTabNames.get(position + 1).getWidth() - mTabNames.get(position).getWidth()) * positionOffset);
            mIndicator.setLayoutParams(lp);

        } else {
            // At zero offset the page has settled, so the full selection is reapplied and the
            // indicator snaps under the label.
            onTabClick(mTabNames.get(position), position);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // The instanceof test fails only for a null entry. The newly selected page is told to
        // refresh.
        if (mTabs.get(index) instanceof BaseFragment)
            mTabs.get(index).setRefresh();
    }

    protected void initData() {

        // Both lists are emptied before addFragments so their indices stay aligned. At least one
        // tab must be added, because index 0 is read below.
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

        viewPagernottitle.setAdapter(mAdapter);
        viewPagernottitle.addOnPageChangeListener(this);
        onTabClick(mTabNames.get(0), 0);
        // Opened from the main screen: select the last tab
        if (getArguments() != null && getArguments().get("source") != null && ((String) getArguments().get("source")).equals("mian2fragment")) {
            // When the source argument equals mian2fragment, the last tab is selected after the
            // first one, so the pager ends on the final page.
            onTabClick(mTabNames.get(mTabNames.size() - 1), mTabNames.size() - 1);
        }
    }

    protected void addTab(final String name, BaseFragment tab) {
        mTabs.add(tab);

        // Zero width with weight 1 gives every tab an equal share of the container.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) lp).weight = 1;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.underline_tab_item, null);
        mTabsContainer.addView(view, lp);

        final TextView tv = (TextView) view.findViewById(R.id.tab_name);
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_click);

        tv.setText(name);

        mTabNames.add(tv);
        // Captured so each click handler passes its own fixed index, which is also its page index
        // in mTabs.
        final int index = mTabNames.size() - 1;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                onTabClick(tv, index);
            }
        });
    }

    /**
     * Subclasses add their pages here through addTab. It is called from initData after both lists
     * are cleared.
     */
    protected abstract void addFragments();
}
