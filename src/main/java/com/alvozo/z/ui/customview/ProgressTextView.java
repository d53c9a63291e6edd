/*
 * Draws its text in a normal colour and repaints part of the glyphs in a selected colour, as a
 * band that grows from the left or from the right. Each onDraw renders the text into an offscreen
 * bitmap and then fills a rectangle mStartX wide using SRC_IN, so only pixels that already hold
 * text change colour. The finished bitmap is then copied to the screen. setPercent turns a
 * fraction of the view width into mStartX and redraws; setSelected maps true to the full width and
 * false to nothing. Both colours are read from the text colour state list when the view is built.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProgressTextView extends TextView {
    
    public static final int DIRECTION_LTR = 0;
    public static final int DIRECTION_RTL = 1;
    
    private Paint mPaint;
    private Canvas mCanvas;
    private PorterDuffXfermode mXformode;
    private Bitmap mBitmap;
    private RectF mRectF;
    private int mColorSelected;
    private int mColorNormal;
    private int mDirection = DIRECTION_LTR;
    /**
     * This is the width in pixels of the selected-colour band.
     */
    private float mStartX;
    private float mTextHeight;
    private float mTextWidth;
    
    public ProgressTextView(Context context) {
        this(context, null);
    }
    
    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        ColorStateList colorList = getTextColors();
        // The negated attribute matches the not-selected state; the literal colour is used when
        // the state list has no matching entry.
        mColorNormal = colorList.getColorForState(new int[] { -android.R.attr.state_selected }, Color.parseColor("#39DF7C"));
        mColorSelected = colorList.getColorForState(new int[] { android.R.attr.state_selected }, Color.parseColor("#726463"));
        
        init();
    }
    
    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXformode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // The text size is copied once here, so later size changes on the TextView do not reach
        // mPaint.
        mPaint.setTextSize(getTextSize());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        
        // For an EXACTLY spec the given size is kept; otherwise the size super.onMeasure chose is
        // used, capped by an AT_MOST limit.
        if (widthMode != MeasureSpec.EXACTLY) {
            // The desired size is the text size measured by super.onMeasure, which already
            // includes padding.
            int desiredWidth = getMeasuredWidth();
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(desiredWidth, widthSize);
            } else {
                widthSize = desiredWidth;
            }
        }
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int desiredHeight = getMeasuredHeight();
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(desiredHeight, heightSize);
            } else {
                heightSize = desiredHeight;
            }
        }
        
        setMeasuredDimension(widthSize, heightSize);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mTextHeight = fm.bottom - fm.descent - fm.ascent;
        mTextWidth = mPaint.measureText(getText().toString());
        mPaint.setColor(mColorNormal);
        
        // The bitmap is allocated on the first draw at the measured size and reused by every later
        // frame.
        if (mCanvas == null) {
            mBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        
        // The previous frame is cleared so text and band do not build up across draws.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The text is centred horizontally using the paint's measured width and placed vertically
        // from the font-metric height.
        mCanvas.drawText(getText().toString(), (getWidth() - mTextWidth) / 2, (getHeight() + mTextHeight) / 2 - 4, mPaint);
        
        // With SRC_IN, the rectangle colours only pixels where text was just drawn, so the band
        // shows as recoloured text rather than a solid block.
        mPaint.setXfermode(mXformode);
        mPaint.setColor(mColorSelected);
        
        if (mRectF == null)
            mRectF = new RectF(0, 0, mStartX, getMeasuredHeight());
        // Example: width 200 and percent 0.25 give mStartX 50, so the band spans 0 to 50 left to
        // right, or 150 to 200 for DIRECTION_RTL.
        mRectF.set(0, 0, mStartX, getMeasuredHeight());
        
        if (mDirection == DIRECTION_RTL) {
            mRectF.set(getWidth() - mStartX, 0, getWidth(), getMeasuredHeight());
        }
        
        mCanvas.drawRect(mRectF, mPaint);// 画出矩形区域
        // The transfer mode is cleared so the next frame draws its text normally.
        mPaint.setXfermode(null);
        
        canvas.drawBitmap(mBitmap, 0, 0, null);
        
    }
    
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setPercent(1);
        } else {
            setPercent(0);
        }
    }
    
    public void setPercent(float percent) {
        // The width is read when this is called, so a call made before layout gives a zero-width
        // band.
        this.mStartX = percent * getWidth();
        postInvalidate();
    }
    
    public void setDirection(int direction) {
        mDirection = direction;
    }
    
}
