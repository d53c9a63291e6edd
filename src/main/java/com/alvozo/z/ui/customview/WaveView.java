/*
 * Draws three translucent white filled waves over the lower half of the view and scrolls them
 * sideways. onSizeChanged builds each line's control points once from the first size. onDraw turns
 * those points into closed curved paths shifted by mTotalLen. A Timer started by startMove posts
 * to handler, which advances the offsets and invalidates. onDraw reads those points, so it must
 * follow the first onSizeChanged.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WaveView extends View {
    private static final int LINE_COUNT = 3;//波浪线条

    private ArrayList<Point>[] mCtrlPoints;
    private Paint[] mPaints;
    private Path[] mPaths;
    //view宽高
    float viewHeight, viewWidth;
    //水平线位置
    float levelHeight;
    //波浪宽高
    float waveWidth, waveHeight;
    //波形移动的距离和总共移动的距离
    float[] mMoveLen;
    float[] mTotalLen;
    //定时器和task
    private Timer mTimer;
    private Task mTask;
    //波形移动速度
    private long speed = 20;
    //判断View是否测量完毕
    private boolean isMeasured = false;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaints = new Paint[LINE_COUNT];
        mPaths = new Path[LINE_COUNT];
        mCtrlPoints = new ArrayList[LINE_COUNT];
        mMoveLen = new float[LINE_COUNT];
        mTotalLen = new float[LINE_COUNT];
        for (int i = 0; i < LINE_COUNT; i++) {
            mPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaints[i].setStyle(Paint.Style.FILL_AND_STROKE);
            mPaints[i].setColor(Color.argb(255 / 3 * (3 - i), 255, 255, 255));
            mPaths[i] = new Path();
            mCtrlPoints[i] = new ArrayList<>();
            mMoveLen[i] = 3 - i + 1;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isMeasured) {
            isMeasured = true;
            viewHeight = getMeasuredHeight();
            viewWidth = getMeasuredWidth();
            levelHeight = viewHeight / 2;
            waveWidth = 1 * viewWidth;
            // For a 300 px tall view, levelHeight is 150 and waveHeight 50, so the bottom edge
            // used in onDraw, levelHeight + 3 * waveHeight, lands at 300.
            waveHeight = levelHeight / LINE_COUNT;
            System.out.println("lh " + levelHeight + "wh " + waveHeight + "ww " + waveWidth);

            for (int i = 0; i < LINE_COUNT; i++) {
                //控制点
                for (int j = 1; j <= 9; j++) {
                    float x, y;
                    //奇数点位于水平线上
                    y = (j % 2 == 1) ? levelHeight :
                            (j % 4 == 0) ? levelHeight + waveHeight * 2 : levelHeight - waveHeight * 2;
                    // Nine points a quarter wave apart span two wave widths; odd j sit on the
                    // level line, j = 2 and 6 lie 2 * waveHeight above it and j = 4 and 8 below,
                    // since y grows downward.
                    x = waveWidth / 4 * (j - 1);
                    // Odd lines start one wave width to the left because they scroll right, while
                    // even lines start at 0 and scroll left, so after a shift of up to one width
                    // each still covers the view.
                    mCtrlPoints[i].add(new Point(x + (i % 2 == 0 ? 0 : -1) * waveWidth, y));
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < LINE_COUNT; i++) {
            int _num = i % 2 == 0 ? -1 : 1;//偶数的波形图左先
            mPaths[i].reset();//一定要重置
            mPaths[i].moveTo(mCtrlPoints[i].get(0).x + mTotalLen[i] * _num, levelHeight + waveHeight * 3);
            mPaths[i].lineTo(mCtrlPoints[i].get(0).x + mTotalLen[i] * _num, levelHeight);
            //画贝塞尔曲线
            for (int j = 0; j < 4; j++) {
                // List items 1, 3, 5 and 7 act as control points and 2, 4, 6 and 8 as end points;
                // a quadratic curve reaches halfway to its control point, so crests are waveHeight
                // high and each curve covers half a wave.
                mPaths[i].quadTo(
                        mCtrlPoints[i].get(j * 2 + 1).x + mTotalLen[i] * _num,
                        mCtrlPoints[i].get(j * 2 + 1).y,
                        mCtrlPoints[i].get(j * 2 + 2).x + mTotalLen[i] * _num,
                        mCtrlPoints[i].get(j * 2 + 2).y
                );
            }
            mPaths[i].lineTo(mCtrlPoints[i].get(8).x + mTotalLen[i] * _num, levelHeight + waveHeight * 3);
            mPaths[i].close();
            canvas.drawPath(mPaths[i], mPaints[i]);
        }
    }

    public void startMove() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTimer = new Timer();
        mTask = new Task(handler);
        // Ticks every speed milliseconds with no initial delay; the old timer and task are
        // cancelled first so repeated calls leave one running.
        mTimer.schedule(mTask, 0, speed);
    }

    public void stopMove() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < LINE_COUNT; i++) {
                //计算得到总的移动距离
                mTotalLen[i] += mMoveLen[i];
                // The wave repeats every waveWidth, so wrapping to 0 once the offset passes it
                // keeps the wave in roughly the same phase while the offset stays bounded.
                if (mTotalLen[i] > waveWidth) {
                    mTotalLen[i] = 0;
                }
            }
            invalidate();
        }
    };

    class Task extends TimerTask {

        Handler mHandler;

        public Task(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    class Point {
        private float x;
        private float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
