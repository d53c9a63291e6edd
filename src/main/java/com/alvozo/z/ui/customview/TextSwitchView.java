package com.alvozo.z.ui.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alvozo.z.R;

/**
 * One-line text switcher that shows its texts in turn, each for a set time, sliding up.
 */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private String[] mResources = new String[0];
    /**
     * Index of the text on show; -1 before the first one.
     */
    private int mIndex = -1;
    private int mStillTime = 3000;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mResources.length > 0) {
                mIndex = (mIndex + 1) % mResources.length;
                setText(mResources[mIndex]);
            }
            postDelayed(this, mStillTime);
        }
    };

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        TranslateAnimation in = new TranslateAnimation(0, 0, 100, 0);
        in.setDuration(382);
        TranslateAnimation out = new TranslateAnimation(0, 0, 0, -100);
        out.setDuration(382);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Texts to show, from the first one.
     */
    public void setResources(String[] resources) {
        mResources = resources;
        mIndex = -1;
    }

    /**
     * Shows the first text now and switches every time ms.
     */
    public void setTextStillTime(int time) {
        mStillTime = time;
        removeCallbacks(mNext);
        post(mNext);
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setTextColor(getResources().getColor(R.color.text));
        t.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return t;
    }
}
