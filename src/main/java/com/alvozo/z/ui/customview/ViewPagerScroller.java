/*
 * Forces every scroll started on a ViewPager to last mScrollDuration. Both startScroll overloads
 * replace or supply the duration, and initViewPagerScroll puts this scroller into the pager by
 * reflection. The duration is read when each scroll starts, so setScrollDuration affects later
 * scrolls.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that makes a ViewPager's page changes take a fixed duration.
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager computed is dropped, so swipe speed and distance no longer change
        // the timing.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * Installs this scroller in viewPager (its private mScroller field).
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            // If the field cannot be found or set, the trace is printed and the pager keeps its
            // own scroller.
            e.printStackTrace();
        }
    }
}
