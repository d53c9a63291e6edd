/*
 * Lays its children out in one left-to-right row, each shifted by its margins, and sizes itself to
 * fit that row. onMeasure measures the children, adds up their widths plus horizontal margins, and
 * takes the tallest child plus vertical margins. onLayout then repeats the same walk to place each
 * child, so both methods must treat margins the same way. Children must carry MarginLayoutParams,
 * which the two generateLayoutParams overrides provide for children inflated from XML and for
 * children added in code.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalScrollLayout extends ViewGroup {
    
    public HorizontalScrollLayout(Context context) {
        this(context, null);
    }
    
    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public HorizontalScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, so the casts in onMeasure and
        // onLayout succeed.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // Each child is measured against the parent's own specs, and margins are not subtracted
        // first.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        
        int count = getChildCount();
        int _width = 0, _height = 0;
        
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            // Example: two children 100 and 80 wide, each with 10 px left and right margins, give
            // a width of 120 + 100 = 220.
            _width += width + params.leftMargin + params.rightMargin;
            int sum_height = height + params.topMargin + params.bottomMargin;
            if (sum_height > _height) {
                _height = sum_height;
            }
        }
        
        // The width is the summed row width whatever the width mode, so it can be larger than the
        // parent offers; the height follows an EXACTLY spec, and otherwise the tallest child plus
        // its margins.
        setMeasuredDimension(_width, heightMode == MeasureSpec.EXACTLY ? heightSize : _height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // w is the right edge of the previous child plus its right margin, so margins of
        // neighbouring children add rather than overlap.
        int w = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            
            int left = w + params.leftMargin;
            // Children are aligned to the top margin only; padding and the l and t arguments are
            // not applied.
            int top = params.topMargin;
            child.layout(left, top, left + width, top + height);
            w = left + width + params.rightMargin;
        }
    }
    
}
