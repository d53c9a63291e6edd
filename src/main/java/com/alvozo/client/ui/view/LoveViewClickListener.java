package com.alvozo.client.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells a single tap from a double tap: a second tap within DOUBLE_TAP_TIMEOUT
 * ms makes a double click, otherwise the single click is reported once that time has passed.
 */
public class LoveViewClickListener implements View.OnTouchListener {

    public interface LoveViewClickCallBack {
        void oneClick();

        void doubleClick();
    }

    private static final int DOUBLE_TAP_TIMEOUT = 300;

    private final LoveViewClickCallBack mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mWaitingSecondTap;

    private final Runnable mOneClick = new Runnable() {
        @Override
        public void run() {
            mWaitingSecondTap = false;
            mCallBack.oneClick();
        }
    };

    public LoveViewClickListener(LoveViewClickCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mWaitingSecondTap) {
                mHandler.removeCallbacks(mOneClick);
                mWaitingSecondTap = false;
                mCallBack.doubleClick();
            } else {
                mWaitingSecondTap = true;
                mHandler.postDelayed(mOneClick, DOUBLE_TAP_TIMEOUT);
            }
        }
        return true;
    }
}
