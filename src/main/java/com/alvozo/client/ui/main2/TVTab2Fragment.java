/*
 * Builds a two-tab TV page on the shared tab base and restyles its tab bar. It sets the title,
 * hides the back button, divider and indicator, and styles each tab's text. A tab click marks that
 * tab selected and bold, switches the pager, and sizes and places the indicator under the tapped
 * tab.
 */
package com.alvozo.client.ui.main2;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.TVFragment;
import com.alvozo.client.ui.main.common.TabCommonFragment;

import org.xutils.common.util.DensityUtil;

public class TVTab2Fragment extends TabCommonFragment {

    @Override
    protected void addFragments() {
        addTab("直播", new TVFragment());
        addTab("栏目", new Dianbo2Fragment());
        // Runs after both addTab calls, so the styling loop covers the tab views present in
        // mTabsContainer at that point.
        setupTab();
    }

    private void setupTab() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");
        mTitle.setTextColor(getResources().getColor(R.color.text));
        mTitle.setTextSize(20);
        mTitle.setText("看电视");
        mTitle.setTypeface(tf);
        mBack.setColorFilter(getResources().getColor(R.color.text));
        mBack.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        //设置背景
        mTabsContainer.setBackgroundColor(getResources().getColor(R.color.f7));
        //设置字体的
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ViewGroup tabView = (ViewGroup) mTabsContainer.getChildAt(i);
            //获取字体
            TextView textView = (TextView) tabView.findViewById(R.id.tab_name);
            //设置字体的颜色
            textView.setTextColor(getResources().getColorStateList(R.color.politicslib_tab_text_selector));
            //设置字体大小
            textView.setTextSize(16);
            //设置字体的padding
            textView.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(5), DensityUtil.dip2px(10), DensityUtil.dip2px(5));
            //获取图标
            tabView.getChildAt(0).setVisibility(View.GONE);
            // Hides the first and third child of each tab view.
            tabView.getChildAt(2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabClick(final TextView view, int position) {
        // All tabs are reset to unselected and normal weight first, so a null view just clears the
        // selection.
        for (int i = 0; i < mTabNames.size(); i++) {
            mTabNames.get(i).setSelected(false);
            mTabNames.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (view == null) {
            return;
        }

        view.setSelected(true);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mViewPager.setCurrentItem(position, true);

        FrameLayout.LayoutParams lineParam = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
        lineParam.width = view.getWidth();//设置线条的宽度
        mIndicator.setLayoutParams(lineParam);

        // Reads window positions 100 ms later. The indicator's x is the tab's window x minus its
        // parent's window x; for example, a tab at 260 under a parent at 20 gives 240.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] tabLoc = new int[]{0, 0};
                view.getLocationInWindow(tabLoc);
                int[] tabBarLoc = new int[]{0, 0};
                ((View) mIndicator.getParent()).getLocationInWindow(tabBarLoc);
                mIndicator.setX(tabLoc[0] - tabBarLoc[0]);
            }
        }, 100);
    }
}
