/*
 * Cycles a TextSwitcher through an array of strings at a fixed period. MyTask runs on a
 * java.util.Timer thread and only posts message 1 to mHandler, which advances index through next()
 * and shows that entry with updateText(). setTextStillTime starts the schedule and records its
 * period, so a reattach can rebuild the timer that a detach cancels.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alvozo.z.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：自定义文本切换
 */
public class TextSwitchLine2View extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    private Timer timer;
    /**
     * Starts at -1 so the first tick moves it to 0 and shows the first string.
     */
    private int index = -1;
    /**
     * Period of the last setTextStillTime call, used to resume switching after reattaching.
     */
    private long stillTime = -1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                index = next();
                updateText();
            }
        }
    };
    private String[] resources = new String[]{"静夜思", "床前明月光", "疑是地上霜", "举头望明月", "低头思故乡"};

    public TextSwitchLine2View(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TextSwitchLine2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化动画，切换内容时的入场动画和离场动画，并设置Factory
     */
    private void init() {
        if (timer == null) {
            timer = new Timer();
        }
        //设置要切换的View
        setFactory(this);
        //设置动画
        TranslateAnimation in = new TranslateAnimation(0, 0, 100, 0);
        // The new text slides up from 100 px below in 382 ms while the old text leaves with zero
        // duration, so only the incoming text visibly moves.
        in.setDuration(382);
        TranslateAnimation out = new TranslateAnimation(0, 0, 0, -100);
        out.setDuration(0);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setResources(String[] resources) {
        this.resources = resources;
    }

    public void setTextStillTime(long time) {
        stillTime = time;
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes after 1 ms, then one every time ms; a period of zero or less makes
        // scheduleAtFixedRate throw.
        timer.scheduleAtFixedRate(new MyTask(), 1, time);
    }

    public int getIndex() {
        return index;
    }

    /**
     * 返回下一个需要更新的index
     */
    private int next() {
        // With 5 strings and index 4, (4 + 1) % 5 wraps to 0; an empty array makes the modulo
        // throw ArithmeticException.
        int i = index + 1;
        return i % resources.length;
    }

    /**
     * 将index对应的文字更新上去，在handle中调用
     */
    private void updateText() {
        setText(resources[index]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already creates a timer, so this only acts after a detach has cleared it
        // and a period has been set.
        if (timer == null && stillTime > 0) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new MyTask(), 1, stillTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks the cancelled timer already queued, so the text does not change while
        // detached.
        mHandler.removeMessages(1);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setTextColor(getResources().getColor(R.color.text));
        t.setGravity(Gravity.LEFT | Gravity
                .CENTER_VERTICAL);
        t.setLines(2);
        t.setLineSpacing(15,1.0f);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setLayoutParams(new TextSwitcher.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams
                .FILL_PARENT));
        return t;
    }

    /**
     * 实现定时向主线程发送消息进行UI更新的功能
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    }
}
