/*
 * Bottom dialog for reading settings: a SeekBar whose thumb snaps to the centre of one label in
 * the size_des row, plus optional favourite, moon and feedback buttons that share one click
 * listener. A drag goes through getProgress, which picks the first label whose centre lies at or
 * past the touch point, stores its index in mLevel and returns that centre as a percentage.
 * Setting that value fires onProgressChanged again with fromUser false, and that second pass
 * reports mLevel to the Callback. setProgress(level) places the thumb from code and waits for
 * layout when the bar has no width yet.
 */
package com.alvozo.asklib.ui.view;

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

import com.alvozo.asklib.R;

import org.xutils.common.util.DensityUtil;

/**
 * 阅读设置，包括字号等
 */
public class SettingPopupWindow extends Dialog {
    private View mView;
    private TextView mTvCancle;
    private SeekBar mSeekBar;
    /**
     * Index of the selected label, counted from 0; this is what the Callback receives.
     */
    private int mLevel;
    private LinearLayout mSizeDes;


    public SettingPopupWindow(final Activity context, final Callback callback,
            View.OnClickListener listener) {
        super(context, R.style.pop_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popuwindow_setting, null);

        mSizeDes = (LinearLayout) mView.findViewById(R.id.size_des);

        mSeekBar = (SeekBar) mView.findViewById(R.id.seekBar);

        // Without a listener the three buttons get no click handler at all.
        if (listener != null) {
            View favourite = mView.findViewById(R.id.favourite);
            favourite.setOnClickListener(listener);
            View moon = mView.findViewById(R.id.moon);
            moon.setOnClickListener(listener);
            View feedback = mView.findViewById(R.id.feedback);
            feedback.setOnClickListener(listener);
        }

        mTvCancle = (TextView) mView.findViewById(R.id.tv_cancel);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            /**
             * 改变滚动条的样式和SeekBar滚动后的样式
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Re-enters this listener with fromUser false, so the Callback fires on that
                    // nested pass, not on the raw drag value.
                    mSeekBar.setProgress(getProgress(progress));

                } else
                {
                    if (callback != null) {
                        callback.OnSizeChanged(mLevel);
                    }
                }
            }

            /**
             * 开始滚动
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            /**
             * 停止滚动
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 设置View
        setContentView(mView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Clears the decor view padding so the content reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, anchored at the
        // bottom.
        attributes.width = -1;
        attributes.height = -2;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    /**
     * 根据间距计算当前的百分比
     */
    private int getProgress(int pro) {
        // If no label centre reaches mon, left stays 0 and mLevel is unchanged; the result is then
        // negative, and SeekBar clamps that to 0.
        int left = 0;
        for (int i = 0; i < mSizeDes.getChildCount(); i++) {
            ((TextView) mSizeDes.getChildAt(i)).setSelected(false);
        }

        // The track is the bar width minus 20dp on each side. Example: width 440px with 20dp =
        // 40px gives a 360px track, and pro 50 gives mon = 180.
        int mon = (mSeekBar.getWidth() - DensityUtil.dip2px(20) * 2) * pro / 100;
        for (int i = 0; i < mSizeDes.getChildCount(); i++) {
            TextView child = (TextView) mSizeDes.getChildAt(i);
            // Centre of the label in its row's coordinates, compared directly with mon, so the
            // label row and the track are taken to share an origin.
            int left2 = child.getLeft() + child.getWidth() / 2;
            if (left2 >= mon) {
                mLevel = i;
                left = left2;
                child.setSelected(true);
                break;
            }
        }
        // Converts the chosen centre back to a percentage: with the numbers above and a centre at
        // 220px, (220 - 40) * 100 / 360 = 50.
        return (left - DensityUtil.dip2px(20)) * 100 / (mSeekBar.getWidth() - DensityUtil.dip2px(20)
                * 2);
    }

    /**
     * 设置滚动条当前的状态
     *
     * @param level 从0开始的档位序号
     */
    public void setProgress(int level) {
        mLevel = level;
        // Only the matching label is selected here; unlike getProgress, the other labels are not
        // cleared.
        for (int i = 0; i < mSizeDes.getChildCount(); i++) {
            if (level == i) {
                TextView child = (TextView) mSizeDes.getChildAt(i);
                int off = child.getLeft() + child.getWidth() / 2;
                child.setSelected(true);
                int track = mSeekBar.getWidth() - DensityUtil.dip2px(20) * 2;
                // The width is 0 until the bar is laid out, which would make the division below
                // fail.
                if (track > 0) {
                    // This also reaches onProgressChanged with fromUser false, so the Callback
                    // receives the level.
                    mSeekBar.setProgress((off - DensityUtil.dip2px(20)) * 100 / track);
                } else {
                    // Not laid out yet (set before the dialog shows): placed once the bar has its width.
                    mSeekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the bar still has no width, nothing more is scheduled and the
                            // thumb stays where it was.
                            if (mSeekBar.getWidth() > 0) {
                                setProgress(mLevel);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives the selected label index, counted from 0.
     */
    public interface Callback {
        /**
         * 当改变字号时触发
         *
         * @param type 0:小，1：中, 2：大, 3:特大
         */
        void OnSizeChanged(int type);
    }
}
