/*
 * Lays children out in rows of COLUMNS equal-width cells, each row as tall as its tallest child.
 * onMeasure sizes every child, then takes its own height from heightFor over the visible row
 * count, unless an animation started by setCollapse has put a height in mAnimatedHeight.
 */
package com.alvozo.client.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of equally wide cells, COLUMNS per row, each as high as its child asks. Collapsed (the
 * start state) it shows only the first COLLAPSED_ROWS rows; setCollapse switches, optionally with
 * a height animation.
 */
public class ExpendGridLayout extends ViewGroup {

    private static final int COLUMNS = 4;
    private static final int COLLAPSED_ROWS = 2;

    /**
     * Starts collapsed, so a new grid shows at most COLLAPSED_ROWS rows.
     */
    private boolean mCollapse = true;
    /**
     * Height forced by a running animation, or -1.
     */
    private int mAnimatedHeight = -1;

    public ExpendGridLayout(Context context) {
        super(context);
    }

    public ExpendGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCollapse() {
        return mCollapse;
    }

    public void setCollapse(boolean collapse, boolean animate) {
        if (collapse == mCollapse) {
            return;
        }
        // Read before mCollapse changes, as the animation's start value.
        int from = getHeight();
        mCollapse = collapse;
        if (!animate) {
            requestLayout();
            return;
        }
        // mCollapse already holds the new state; MAX_VALUE means every row, since heightFor stops
        // at the last child. The target uses the children's last measured heights.
        int to = heightFor(collapse ? COLLAPSED_ROWS : Integer.MAX_VALUE);
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedHeight = (int) animation.getAnimatedValue();
                // On the final frame the forced height is dropped, so onMeasure goes back to
                // heightFor and follows later child changes.
                if (animation.getAnimatedFraction() >= 1f) {
                    mAnimatedHeight = -1;
                }
                requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Height of the first rows rows, from the children's measured heights.
     */
    private int heightFor(int rows) {
        int height = getPaddingTop() + getPaddingBottom();
        // Stops at the requested row count or the last child, whichever comes first. E.g. 10
        // children fill rows 0, 1 and 2 (children 8 and 9), so rows = 2 counts rows 0 and 1 only.
        for (int row = 0; row < rows && row * COLUMNS < getChildCount(); row++) {
            int rowHeight = 0;
            for (int i = row * COLUMNS; i < Math.min(getChildCount(), (row + 1) * COLUMNS); i++) {
                rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
            }
            height += rowHeight;
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division: e.g. 402 px of content gives 100 px cells and leaves 2 px unused on
        // the right.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A fixed layout height is measured exactly; MATCH_PARENT and WRAP_CONTENT are
            // negative, so those children pick their own height.
            int h = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int height = mAnimatedHeight >= 0 ? mAnimatedHeight : heightFor(mCollapse ? COLLAPSED_ROWS : Integer.MAX_VALUE);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed, even those past the visible rows; they fall below the measured
        // height, where the default child clipping hides them.
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int top = getPaddingTop();
        for (int row = 0; row * COLUMNS < getChildCount(); row++) {
            int rowHeight = 0;
            for (int i = row * COLUMNS; i < Math.min(getChildCount(), (row + 1) * COLUMNS); i++) {
                View child = getChildAt(i);
                int left = getPaddingLeft() + (i % COLUMNS) * cellWidth;
                child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            top += rowHeight;
        }
    }
}
