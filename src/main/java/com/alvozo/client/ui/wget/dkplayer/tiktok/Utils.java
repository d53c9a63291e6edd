package com.alvozo.client.ui.wget.dkplayer.tiktok;

import android.view.View;
import android.view.ViewGroup;

/** View helpers for the short-video pager. */
public class Utils {

    /** Takes the view out of its current parent, if it has one. */
    public static void removeViewFormParent(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
