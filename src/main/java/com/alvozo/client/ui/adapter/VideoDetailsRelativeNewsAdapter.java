/*
 * Detail adapter that keeps the base's three row types unchanged.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;

public class VideoDetailsRelativeNewsAdapter extends VideoDetailsBaseAdapter {
    public VideoDetailsRelativeNewsAdapter(Activity activity) {
        super(activity);
    }
}
