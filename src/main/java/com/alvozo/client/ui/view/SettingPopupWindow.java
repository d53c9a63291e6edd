/*
 * Shows a bottom-anchored settings dialog with three buttons wired to the caller's listener, a
 * cancel button, and a seek bar that snaps to a row of labels to choose a size level. When the
 * user drags, getProgress records the level and moves the bar to the snapped point. That
 * programmatic move comes back with fromUser false, and that branch is what reports mLevel to
 * Callback. setProgress lets the caller choose a level directly, and waits until the bar has a
 * measured width.
 */
package com.alvozo.client.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvozo.client.R;

import org.xutils.common.util.DensityUtil;

public class SettingPopupWindow extends Dialog {

    private SeekBar mSeekBar;
    private View mView;
    private TextView mTvCancle;
    private LinearLayout mSizeDes;
    /**
     * Index of the chosen label in mSizeDes, counted from 0.
     */
    private int mLevel;

    public SettingPopupWindow(Activity context, final Callback callback, View.OnClickListener fontListener) {
        super(context, R.style.pop_dialog);
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuwindow_setting, null);
        mSizeDes = (LinearLayout) mView.findViewById(R.id.size_des);
        mSeekBar = (SeekBar) mView.findViewById(R.id.seekBar);

        // With a null listener these three buttons get no handler.
        if (fontListener != null) {
            mView.findViewById(R.id.favourite).setOnClickListener(fontListener);
            mView.findViewById(R.id.moon).setOnClickListener(fontListener);
            mView.findViewById(R.id.feedback).setOnClickListener(fontListener);
        }

        // 取消按钮
        mTvCancle = (TextView) mView.findViewById(R.id.tv_cancel);
        // 设置按钮监听
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    if (callback != null) {
                        callback.OnSizeChanged(mLevel);
                    }
                } else {
                    mSeekBar.setProgress(getProgress(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        setContentView(mView);
        setCanceledOnTouchOutside(true);
    }


    public interface Callback {
        void OnSizeChanged(int level);
    }

    @Override
    public void show() {
        super.show();
        Window mWindow = getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
    }

    /**
     * The raw progress is turned into pixels along the track (bar width minus 20dp each side), and
     * the first label whose center is at or beyond that point is chosen. With a 440px bar, 20px
     * padding and label centers at 50, 200 and 350, progress 30 gives 120, which picks the center
     * at 200 and level 1 and returns (200-20)*100/400 = 45. If no center reaches the point, mLevel
     * keeps its old value and a negative result comes back, which the bar clamps to its minimum.
     */
    private int getProgress(int progress) {
        // Clears every label so that only the one chosen below ends up selected.
        for (int i = 0; i < mSizeDes.getChildCount(); i++) {
            mSizeDes.getChildAt(i).setSelected(false);
        }

        int leftPadding = DensityUtil.dip2px(20);

        // Progress is a percent of the padded track width.
        int threshold = progress * (mSeekBar.getWidth() - leftPadding * 2) / 100;

        int left = 0;
        for (int i = 0; i < mSizeDes.getChildCount(); i++) {
            TextView child = (TextView) mSizeDes.getChildAt(i);
            int center = child.getLeft() + child.getWidth() / 2;
            if (center >= threshold) {
                mLevel = i;
                child.setSelected(true);
                left = center;
                break;
            }

        }
        // Turns the chosen center back into a percent of the same track.
        return (left - leftPadding)
                * 100
                / (mSeekBar.getWidth() - leftPadding * 2);
    }

    /**
     * Only the matching label is marked selected, and the bar moves to that label's center. Any
     * resulting progress change reaches the callback through the fromUser false branch.
     */
    public void setProgress(int level) {
        mLevel = level;
        for (int i = 0; i < mSizeDes.getChildCount(); i++) {
            if (level == i) {
                TextView child = (TextView) mSizeDes.getChildAt(i);
                int center = child.getLeft() + child.getWidth() / 2;
                child.setSelected(true);
                int leftPadding = DensityUtil.dip2px(20);
                // Uses the same 20dp padding and track width as getProgress, so both agree on
                // where each label sits.
                int track = mSeekBar.getWidth() - leftPadding * 2;
                if (track > 0) {
                    mSeekBar.setProgress((center - leftPadding) * 100 / track);
                } else {
                    // Not laid out yet (set before the dialog shows): placed once the bar has its width.
                    mSeekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // Retries only once the bar has a width and uses mLevel as it stands
                            // then, so a later call to this method in the meantime wins.
                            if (mSeekBar.getWidth() > 0) {
                                setProgress(mLevel);
                            }
                        }
                    });
                }
            }
        }
    }

}
