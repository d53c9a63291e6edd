/*
 * Lets a ViewPager take the height of its current page instead of one fixed height. Callers record
 * each page's height with addHeight, then call resetHeight with the page index, which updates the
 * layout height. onMeasure then forces that same height exactly.
 */
package com.alvozo.client.ui.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 有子控件的vp  使其自适应高度
 */

public class ChildViewPager extends ViewPager {
    /**
     * Maps page position to recorded height in pixels; a later addHeight for the same position
     * replaces the earlier value.
     */
    private Map map = new HashMap<Integer, Integer>();
    private int currentPage;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A page with no recorded height measures as exactly 0; for example, after addHeight(1,
        // 600) and resetHeight(1) the pager measures 600 tall.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                map.size() > 0 && map.containsKey(currentPage) ? (int) map.get(currentPage) : 0,
                View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //重置
    public void resetHeight(int current) {

        Log.e("resetHeight: ", "" + current);
        currentPage = current;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // An unrecorded page leaves the layout params untouched, though currentPage still changes.
        if (map.size() > 0 && map.containsKey(currentPage)) {
            if (layoutParams == null) {
                Log.e("resetHeight: ", "22222222222");
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) map.get
                        (current));
            } else {
                Log.e("resetHeight: ", "3333333333===" + map.get(current));
                layoutParams.height = (int) map.get(current);
            }
            setLayoutParams(layoutParams);
        }
    }

    public void addHeight(int position, int height) {
        map.put(position, height);

    }

}
