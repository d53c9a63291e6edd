/*
 * Runs the stock horizontal ViewPager on a vertical layout: a transformer moves each page into a
 * column, and touches are rescaled with x and y swapped before the pager reads them.
 */
package com.alvozo.client.ui.wget.dkplayer.tiktok;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A ViewPager that pages vertically: pages are moved onto one column and touch x/y are swapped. */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal offset of pages at this position and moves them down by
                // the same number of heights; e.g. the next page (position 1) shifts one width
                // left and one height down.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // y is scaled across the width and x across the height; e.g. on 1080x1920, (0, 1920)
            // becomes (1080, 0). A zero size leaves the event as it is.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // A second swap restores the original point, which children get when the pager does not
        // intercept.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
