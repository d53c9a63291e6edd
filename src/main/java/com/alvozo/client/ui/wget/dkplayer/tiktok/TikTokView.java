/*
 * Player control component for one pager page: the player calls attach, then reports each play
 * state. The view shows the cover before playback starts or after an error, and shows the centred
 * play icon only while paused. Taps go to the attached ControlWrapper to toggle playback.
 */
package com.alvozo.client.ui.wget.dkplayer.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvozo.client.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * A short-video page's overlay: its cover (child iv_thumb) shows until the clip plays, a play icon
 * shows while paused, and a tap toggles play/pause.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private ImageView mThumb;
    private ImageView mPlayIcon;
    private ControlWrapper mControlWrapper;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built here but only added in onFinishInflate, after the XML children, so it draws on top
        // of them; a view created in code without inflation never shows it.
        mPlayIcon = new ImageView(context);
        mPlayIcon.setImageResource(R.drawable.play_orange);
        mPlayIcon.setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before attach do nothing.
                if (mControlWrapper != null) {
                    mControlWrapper.togglePlay();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays null if the layout has no such child or the view was not inflated, which is why
        // onPlayStateChanged checks it.
        mThumb = findViewById(R.id.iv_thumb);
        addView(mPlayIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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
        // Any other state hides the cover, so it only returns when the player goes back to idle or
        // preparing, or reports an error.
        boolean idle = playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING
                || playState == VideoView.STATE_ERROR;
        if (mThumb != null) {
            mThumb.setVisibility(idle ? VISIBLE : GONE);
        }
        mPlayIcon.setVisibility(playState == VideoView.STATE_PAUSED ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
