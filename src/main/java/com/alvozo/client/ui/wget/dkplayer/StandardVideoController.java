package com.alvozo.client.ui.wget.dkplayer;

import android.content.Context;

/**
 * The app's standard player controller: the served dkplayer-ui controller (play/pause, progress,
 * title, gestures, live or on-demand bar chosen by addDefaultControlComponent).
 */
public class StandardVideoController extends xyz.doikki.videocontroller.StandardVideoController {

    public StandardVideoController(Context context) {
        super(context);
    }
}
