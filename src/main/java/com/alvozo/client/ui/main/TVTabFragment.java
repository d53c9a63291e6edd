/*
 * Builds a two-tab page, with a TVFragment tab and a Dianbo2Fragment tab, then restyles the
 * inherited tab strip: it tints the title text and back icon, hides the divider and indicator, and
 * gives every tab label selector colours, a selector background and padding.
 */
package com.alvozo.client.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.common.TabCommonFragment;
import com.alvozo.client.ui.main2.Dianbo2Fragment;

import org.xutils.common.util.DensityUtil;

public class TVTabFragment extends TabCommonFragment {

    @Override
    protected void addFragments() {
        addTab("电视直播", new TVFragment());
        addTab("栏目点播", new Dianbo2Fragment());

        // Must come after the addTab calls, because setupTab only styles the tab views already in
        // mTabsContainer when it runs.
        setupTab();
    }

    private void setupTab() {
        mTitle.setTextColor(getResources().getColor(R.color.text));
        mTitle.setText("电视");
        mBack.setColorFilter(getResources().getColor(R.color.text));

        mDivider.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        mTabsContainer.setBackgroundColor(getResources().getColor(R.color.f7));

        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // Each child must be a ViewGroup that holds a tab_name TextView; any other view type
            // makes this cast throw.
            ViewGroup tab = (ViewGroup) mTabsContainer.getChildAt(i);
            TextView tabName = (TextView) tab.findViewById(R.id.tab_name);
            tabName.setTextColor(getResources().getColorStateList(R.color.politicslib_tab_text_selector));
            tabName.setBackground(getResources().getDrawable(R.drawable.politicslib_tab_text_bg_selector));
            tabName.setPadding(
                    DensityUtil.dip2px(10),
                    DensityUtil.dip2px(5),
                    DensityUtil.dip2px(10),
                    DensityUtil.dip2px(5)
            );
            // Assumes every tab has at least three children; otherwise getChildAt returns null and
            // this call throws.
            tab.getChildAt(0).setVisibility(View.GONE);
            tab.getChildAt(2).setVisibility(View.GONE);
        }
    }
}
