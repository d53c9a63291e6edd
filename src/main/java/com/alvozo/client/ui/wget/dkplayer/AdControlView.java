/*
 * Puts a skip label in the top-right corner over the ad, makes the rest of the ad clickable, and
 * forwards both taps to an AdControlListener. Once the player reports playing, it starts the
 * controller's progress updates, and each update rewrites the label as a seconds countdown.
 */
package com.alvozo.client.ui.wget.dkplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/** Overlay over a pre-roll ad: a countdown that skips the ad when tapped, and a tap on the ad itself. */
public class AdControlView extends FrameLayout implements IControlComponent, View.OnClickListener {

    private TextView mSkip;
    private ControlWrapper mControlWrapper;
    private AdControlListener mListener;

    public AdControlView(Context context) {
        super(context);
        // 8 dp in pixels, used for the label's margins and padding, with half of it as the
        // vertical padding.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mSkip = new TextView(context);
        mSkip.setTextColor(Color.WHITE);
        mSkip.setBackgroundColor(0x80000000);
        mSkip.setPadding(pad, pad / 2, pad, pad / 2);
        mSkip.setText("跳过");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        lp.setMargins(pad, pad, pad, pad);
        addView(mSkip, lp);
        mSkip.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setListener(AdControlListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener are ignored.
        if (mListener == null) return;
        // One handler serves both views: the skip label is told apart by identity, and any other
        // view counts as the ad.
        if (v == mSkip) {
            mListener.onSkipAd();
        } else {
            mListener.onAdClick();
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYING) {
            // Asks the controller for progress updates, which arrive in setProgress below.
            mControlWrapper.startProgress();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        // A zero or negative duration keeps the previous text. E.g. duration 15000 ms at position
        // 4000 ms gives 11000 / 1000 = 11, shown as 11s before the skip word; integer division
        // drops any remainder.
        if (duration > 0) {
            mSkip.setText((duration - position) / 1000 + "s | 跳过");
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    /** Callbacks for the skip countdown and a tap on the ad. */
    public interface AdControlListener {
        void onAdClick();

        void onSkipAd();
    }
}
