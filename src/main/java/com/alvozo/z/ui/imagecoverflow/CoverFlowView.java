package com.alvozo.z.ui.imagecoverflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Cover-flow carousel. The adapter's image at the top index is drawn centred at full height, its
 * two neighbours smaller behind it on either side. A swipe moves to the next or previous image,
 * a tap reports the image under the finger to the ImageClickListener.
 */
public class CoverFlowView<T extends CoverFlowAdapter> extends View {

    public interface ImageClickListener {
        void onClick(CoverFlowView coverFlowView, int position);
    }

    public interface StateListener {
        /**
         * isScroll is true when a swipe starts moving the images and false when it has moved them.
         */
        void scrollState(CoverFlowView coverFlowView, boolean isScroll);

        /**
         * Called after each drawing of the images.
         */
        void invalidationCompleted(CoverFlowView coverFlowView);

        /**
         * Called once an image has come to the top, with its bounds in this view.
         */
        void imageOnTop(CoverFlowView coverFlowView, int position, float left, float top, float right, float bottom);
    }

    /**
     * Size of a side image relative to the top image.
     */
    private static final float SIDE_SCALE = 0.8f;
    /**
     * Distance of a side image's centre from the view's centre, in top-image widths.
     */
    private static final float SIDE_SHIFT = 0.5f;
    /**
     * Offsets from the top index of the left, right and top image, in drawing order.
     */
    private static final int[] OFFSETS = {-1, 1, 0};

    private T mAdapter;
    private int mTopIndex;
    private boolean mTopReported;
    private ImageClickListener mImageClickListener;
    private StateListener mStateListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Bounds of the images drawn at OFFSETS.
     */
    private final RectF[] mRects = {new RectF(), new RectF(), new RectF()};
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (mTopIndex >= count) {
                mTopIndex = Math.max(0, count - 1);
            }
            mTopReported = false;
            invalidate();
        }
    };

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(T adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mTopIndex = 0;
        mTopReported = false;
        invalidate();
    }

    public T getAdapter() {
        return mAdapter;
    }

    public int getTopImageIndex() {
        return mTopIndex;
    }

    /**
     * Brings the image at position (taken modulo the image count) to the top.
     */
    public void setSelection(int position) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            return;
        }
        mTopIndex = (position % count + count) % count;
        mTopReported = false;
        invalidate();
    }

    public void setImageClickListener(ImageClickListener listener) {
        mImageClickListener = listener;
    }

    public void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + height / 2;
        Bitmap top = mAdapter.getImage(mTopIndex);
        // A missing image keeps a 16:9 slot.
        float width = top == null ? height * 16 / 9 : height * top.getWidth() / top.getHeight();
        for (int i = 0; i < OFFSETS.length; i++) {
            float scale = OFFSETS[i] == 0 ? 1 : SIDE_SCALE;
            float cx = centerX + OFFSETS[i] * width * SIDE_SHIFT;
            mRects[i].set(cx - width * scale / 2, centerY - height * scale / 2, cx + width * scale / 2, centerY + height * scale / 2);
            Bitmap bitmap = mAdapter.getImage(indexAt(OFFSETS[i]));
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, mRects[i], mPaint);
            }
        }
        if (mStateListener != null) {
            if (!mTopReported) {
                mTopReported = true;
                RectF r = mRects[2];
                mStateListener.imageOnTop(this, mTopIndex, r.left, r.top, r.right, r.bottom);
            }
            mStateListener.invalidationCompleted(this);
        }
    }

    private int indexAt(int offset) {
        int count = mAdapter.getCount();
        return ((mTopIndex + offset) % count + count) % count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop) {
                    if (mStateListener != null) {
                        mStateListener.scrollState(this, true);
                    }
                    setSelection(mTopIndex + (dx < 0 ? 1 : -1));
                    if (mStateListener != null) {
                        mStateListener.scrollState(this, false);
                    }
                } else if (Math.abs(event.getY() - mDownY) <= mTouchSlop && mImageClickListener != null) {
                    // The top image is drawn last, so it is checked first.
                    for (int i = mRects.length - 1; i >= 0; i--) {
                        if (mRects[i].contains(event.getX(), event.getY())) {
                            mImageClickListener.onClick(this, indexAt(OFFSETS[i]));
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }
}
