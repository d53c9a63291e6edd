/*
 * Builds a three-tab page on the no-title tab base. The tabs are a news hall list, a followed-news
 * list and an organization list, and the tab strip is then restyled to match. setupTab is called
 * last, after the three addTab calls, and styles whatever tab views mTabsContainer holds at that
 * point.
 */
package com.alvozo.client.ui.main2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.PoliticsAffairNewsFragment;
import com.alvozo.client.ui.main.common.NoTitleTabCommonFragment;

import org.xutils.common.util.DensityUtil;

/**
 * 时政要闻
 */
public class PoliticsAffair2Fragment extends NoTitleTabCommonFragment {
    @Override
    protected void addFragments() {
        addTab("发布大厅", new PoliticsAffairNewsFragment());
        addTab("关注",new PoliticsAffairFollowFragment());
        addTab("机构列表", new PoliticsAffairOrganizationListFragment4());

        setupTab();
    }
    private void setupTab(){
        // Tints the back icon with the app's text colour.
        mBack.setColorFilter(getResources().getColor(R.color.text));
        mDivider.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        mTabsContainer.setBackgroundColor(getResources().getColor(R.color.f7));
        for(int i=0;i<mTabsContainer.getChildCount();i++){
            ViewGroup tabRoot = (ViewGroup) mTabsContainer.getChildAt(i);
            TextView textView = (TextView) tabRoot.findViewById(R.id.tab_name);

            // Leaves the tab strip white, replacing the colour set just before the loop.
            mTabsContainer.setBackgroundColor(Color.rgb(255,255,255));
            Typeface typeface  = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");
            textView.setTypeface(typeface);

            textView.setTextSize(16);
            textView.setTextColor(getResources().getColorStateList(R.color.politicslib_tab_text_selector));
            textView.setPadding(DensityUtil.dip2px(10),DensityUtil.dip2px(5),DensityUtil.dip2px(10),DensityUtil.dip2px(5));
            // Hides the children at index 0 and 2 of each tab root. Each tab layout therefore
            // needs at least three children, or getChildAt returns null and this call throws.
            tabRoot.getChildAt(0).setVisibility(View.GONE);
            tabRoot.getChildAt(2).setVisibility(View.GONE);
        }
    }
}
