/*
 * Rounds off whatever the children draw by clipping the canvas to a rounded rectangle the size of
 * this view just before they are drawn. The radius is kept in dp and converted to pixels on every
 * draw. The layout's own background is drawn before dispatchDraw, so it is not clipped.
 */
package com.alvozo.client.ui.main3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * LinearLayout that clips its children to rounded corners.
 */

public class AutoFixFrameLayout extends LinearLayout {
    /**
     * Corner radius in dp, 8 by default.
     */
    private int mRadius=8;

    public AutoFixFrameLayout(Context context) {
        super(context);
    }
    public AutoFixFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public AutoFixFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }
    /**
     * Takes dp; invalidate makes the next draw use the new clip.
     */
    public void setRadius(int radius){
        this.mRadius=radius;
        invalidate();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt each draw from the current width and height, so a resize needs no
        // extra handling.
        Path path=new Path();
        RectF rect = new RectF();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, dp2px(getContext(), mRadius), dp2px(getContext(), mRadius), Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);

    }
    private int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
