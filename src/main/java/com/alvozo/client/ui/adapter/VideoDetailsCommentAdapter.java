/*
 * Variant of the detail adapter whose every row is drawn by the comment branch of getView.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;

public class VideoDetailsCommentAdapter extends VideoDetailsBaseAdapter {
    public VideoDetailsCommentAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_COMMENT;
    }
}
