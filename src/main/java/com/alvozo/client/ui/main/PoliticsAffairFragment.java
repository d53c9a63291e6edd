/*
 * Builds a three-tab page on TabCommonFragment (a publishing hall, a follow tab and an
 * organisation list) and then restyles the inherited title bar and tab strip. addFragments
 * registers the tabs and calls setupTab afterwards, so the styling loop reaches the tab views
 * mTabsContainer holds at that point.
 */
package com.alvozo.client.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.common.TabCommonFragment;

import org.xutils.common.util.DensityUtil;

public class PoliticsAffairFragment extends TabCommonFragment {

    @Override
    protected void addFragments() {
        addTab("发布大厅", new PoliticsAffairNewsFragment());
        // The follow and organisation-list tabs each get a separate instance of the same fragment
        // class.
        addTab("关注",  new PoliticsAffairOrganizationListFragment3());
        addTab("机构列表",  new PoliticsAffairOrganizationListFragment3());
        setupTab();
    }

    private void setupTab() {
        mBack.setVisibility(View.GONE);
        mTitle.setTextColor(getResources().getColor(R.color.text));
        mTitle.setText("融媒号");
        mBack.setColorFilter(getResources().getColor(R.color.text));
        mDivider.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        mTabsContainer.setBackgroundColor(getResources().getColor(R.color.f7));

        // Each tab gets selector text colour and background on tab_name and 10dp by 5dp padding;
        // children 0 and 2 of every tab view are hidden, so each tab layout needs at least three
        // children.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ViewGroup tabView = (ViewGroup) mTabsContainer.getChildAt(i);
            TextView tabName = (TextView) tabView.findViewById(R.id.tab_name);
            tabName.setTextColor(getResources().getColorStateList(R.color.politicslib_tab_text_selector));
            tabName.setBackground(getResources().getDrawable(R.drawable.politicslib_tab_text_bg_selector));
            tabName.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(5), DensityUtil.dip2px(10), DensityUtil.dip2px(5));
            tabView.getChildAt(0).setVisibility(View.GONE);
            tabView.getChildAt(2).setVisibility(View.GONE);
        }
    }
}
