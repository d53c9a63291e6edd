package com.alvozo.z.ui.customview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Four-column grid (a RecyclerView with a GridLayoutManager) for use inside a scroll view: it
 * does not scroll itself and takes the full height of its rows.
 */
public class ScrollInnerGridView extends RecyclerView {

    private static final int COLUMNS = 4;

    public ScrollInnerGridView(Context context) {
        this(context, null);
    }

    public ScrollInnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        setNestedScrollingEnabled(false);
    }
}
