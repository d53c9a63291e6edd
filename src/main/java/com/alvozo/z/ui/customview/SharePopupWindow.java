/*
 * Shows a titled dialog listing five share targets plus a cancel button. Picking an entry runs the
 * listener that was passed at the same position to the constructor.
 */
package com.alvozo.z.ui.customview;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Share target list shown as a dialog: QQ, Qzone, WeChat, WeChat Moments and Weibo, each running
 * its listener.
 */
public class SharePopupWindow {

    /**
     * Kept in the same order as the listener array, since one list position indexes both.
     */
    private static final String[] TITLES = {"QQ好友", "QQ空间", "微信好友", "微信朋友圈", "新浪微博"};

    private final Activity mActivity;
    private final View.OnClickListener[] mListeners;
    private MaterialDialog mDialog;

    public SharePopupWindow(Activity activity, View.OnClickListener qq, View.OnClickListener qzone,
                            View.OnClickListener wx, View.OnClickListener wxTimeline, View.OnClickListener weibo) {
        mActivity = activity;
        mListeners = new View.OnClickListener[]{qq, qzone, wx, wxTimeline, weibo};
    }

    /**
     * Each call builds and shows a new dialog, and only the latest one is kept for dismiss.
     */
    public void show() {
        mDialog = new MaterialDialog.Builder(mActivity)
                .title("分享到")
                .items(TITLES)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        mListeners[position].onClick(itemView);
                    }
                })
                .negativeText("取消")
                .show();
    }

    /**
     * Does nothing before the first show.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
