/*
 * Builds a two-tab page, a broadcast FM tab and a visual-live tab, and restyles the inherited tab
 * strip. addFragments adds the tabs in display order and only then calls setupTab, because
 * setupTab loops over the tab views those calls created.
 */
package com.alvozo.client.ui.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.common.NoTitleTabCommonFragment;
import com.alvozo.client.ui.main2.FmvideoFragment;

import org.xutils.common.util.DensityUtil;

public class FMTabFragment extends NoTitleTabCommonFragment {
    @Override
    protected void addFragments() {
        addTab("广播直播",new FMFragment());
        addTab("可视化直播",new FmvideoFragment());

        setupTab();
    }
    /**
     * Hides the back button, divider and indicator. It then gives every tab view a bundled serif
     * font, 16 size, a selector text colour and padding converted from dp to px.
     */
    private void setupTab() {
        mBack.setColorFilter(getResources().getColor(R.color.text));
        mDivider.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        mBack.setVisibility(View.GONE);

        mTabsContainer.setBackgroundColor(getResources().getColor(R.color.f7));
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) mTabsContainer.getChildAt(i);
            TextView textView = (TextView) tab.findViewById(R.id.tab_name);
            // Runs once per tab, so whenever at least one tab exists the white background replaces
            // the f7 colour set just above.
            mTabsContainer.setBackgroundColor(Color.rgb(255,255,255));
            textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Heavy.otf"));
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColorStateList(R.color.politicslib_tab_text_selector));
            textView.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(5), DensityUtil.dip2px(10), DensityUtil.dip2px(5));
            // Hides the first and third children of each tab view; the tab layout must have at
            // least three children or getChildAt(2) returns null.
            tab.getChildAt(0).setVisibility(View.GONE);
            tab.getChildAt(2).setVisibility(View.GONE);
        }
    }
}
