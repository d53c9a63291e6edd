/*
 * Video controller for the TikTok-style player: its three constructors pass straight through to
 * BaseVideoController, and it overrides only the layout hook and the mobile-network warning hook,
 * which it turns off.
 */
package com.alvozo.client.ui.wget.dkplayer.tiktok;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.controller.BaseVideoController;

public class TikTokController extends BaseVideoController {
    public TikTokController(@NonNull Context context) {
        super(context);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 rather than a layout resource id, so this class names no layout of its own.
        return 0;
    }

    /**
     * 是否开启移动网络播放提醒
     */
    @Override
    public boolean showNetWarning() {
        return false;
    }

}
