/*
 * Wraps the grid in a ScrollView whose touch scrolling can be switched off. The grid disables it
 * while an item is dragged, so move events go to the grid rather than scrolling the page. The
 * grid's own smoothScrollBy calls still move the view at the edges, because they don't go through
 * touch handling.
 */
package com.alvozo.z.ui.customview.sortableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * GridView的container_scrollview，由于用于拖动的view使用WindowManager显示在最前端，外层需覆盖scrollview来防止滚动view
 */
public class SortGridViewContainer extends ScrollView {

    private boolean mScrollEnabled = true;

    public SortGridViewContainer(Context context) {
        this(context, null);
    }

    public SortGridViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortGridViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Turning off both interception and its own touch handling means the ScrollView neither
        // steals the gesture from the grid nor scrolls from it.
        if (mScrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }
}
