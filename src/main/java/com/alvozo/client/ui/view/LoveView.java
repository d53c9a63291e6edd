/*
 * Records where each touch lands and, when the tap listener set through setOnClickListener reports
 * a double tap, adds a heart image centred there that rises, grows and fades, then removes it.
 */
package com.alvozo.client.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvozo.client.R;

/**
 * Layer over a video that reports single and double taps; a double tap also floats a red heart
 * up from the tapped point.
 */
public class LoveView extends FrameLayout {

    private float mLastX;
    private float mLastY;

    public LoveView(Context context) {
        super(context);
    }

    public LoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overload, not View.setOnClickListener: wraps the callback in a LoveViewClickListener, so the
     * heart appears before the caller's doubleClick runs.
     */
    public void setOnClickListener(final LoveViewClickListener.LoveViewClickCallBack callBack) {
        setOnTouchListener(new LoveViewClickListener(new LoveViewClickListener.LoveViewClickCallBack() {
            @Override
            public void oneClick() {
                callBack.oneClick();
            }

            @Override
            public void doubleClick() {
                showHeart();
                callBack.doubleClick();
            }
        }));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stored before super dispatches, so the touch listener's double tap reads the point of
        // the tap that completed it.
        mLastX = event.getX();
        mLastY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    private void showHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.loveredtiktok);
        // 80 dp; e.g. at density 3 this is 240 px, so a tap at (500, 800) puts the heart's corner
        // at (380, 680), and it then rises 360 px.
        int size = (int) (getResources().getDisplayMetrics().density * 80);
        addView(heart, new LayoutParams(size, size));
        heart.setX(mLastX - size / 2f);
        heart.setY(mLastY - size / 2f);
        heart.animate().translationYBy(-size * 1.5f).scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                }).start();
    }
}
