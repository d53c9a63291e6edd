package com.alvozo.z.ui.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice list shown as a dialog: "take photo" / "pick from album" (or the titles set), and with
 * four listeners also the video choices, limited by setType. A choice closes the list and runs
 * its listener; only closing it without a choice reaches the DismissListener.
 */
public class SelectPopupWindow {

    /**
     * Called when the list is closed without a choice (back key or a tap outside).
     */
    public interface DismissListener {
        void onDismiss(MaterialDialog dialog);
    }

    private final Activity mActivity;
    private final View.OnClickListener[] mListeners;
    private String[] mTitles;
    /**
     * With four listeners: 1 offers all, 2 only the video choices, 3 only the photo choices.
     */
    private int mType = 1;
    private DismissListener mDismissListener;
    private MaterialDialog mDialog;

    public SelectPopupWindow(Activity activity, View.OnClickListener takePhoto, View.OnClickListener pickPhoto) {
        mActivity = activity;
        mListeners = new View.OnClickListener[]{takePhoto, pickPhoto};
        mTitles = new String[]{"拍照", "从相册选择"};
    }

    public SelectPopupWindow(Activity activity, View.OnClickListener takePhoto, View.OnClickListener takeVideo,
                             View.OnClickListener pickPhoto, View.OnClickListener pickVideo) {
        mActivity = activity;
        mListeners = new View.OnClickListener[]{takePhoto, takeVideo, pickPhoto, pickVideo};
        mTitles = new String[]{"拍照", "拍摄视频", "从相册选择照片", "从相册选择视频"};
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public void show() {
        final List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < mListeners.length; i++) {
            boolean video = mListeners.length == 4 && i % 2 == 1;
            if (mListeners.length != 4 || mType == 1 || (mType == 2) == video) {
                shown.add(i);
            }
        }
        List<String> items = new ArrayList<>();
        for (int i : shown) {
            items.add(mTitles[i]);
        }
        mDialog = new MaterialDialog.Builder(mActivity)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        mListeners[shown.get(position)].onClick(itemView);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mDismissListener != null) {
                            mDismissListener.onDismiss((MaterialDialog) dialog);
                        }
                    }
                })
                .show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
