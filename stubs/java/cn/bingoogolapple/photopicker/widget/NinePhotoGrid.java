/* Part of the stand-in for the BGA photo picker's nine-photo layouts: the shared three-column grid. */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;

/** Lays out one square cell per entry of getCellCount() in rows of three, from the photo paths or URLs in mData. */
abstract class NinePhotoGrid extends ViewGroup {

    protected ArrayList<String> mData = new ArrayList<>();
    private final int mGap;

    NinePhotoGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public int getItemCount() {
        return mData.size();
    }

    protected int getCellCount() {
        return mData.size();
    }

    protected abstract View createCell(int position);

    /** Rebuilds every cell from mData. */
    protected void refresh() {
        removeAllViews();
        for (int i = 0; i < getCellCount(); i++) {
            addView(createCell(i));
        }
    }

    /** An image view loading the photo, showing placeholderResId (when not 0) until it loads. */
    protected ImageView photoView(String path, int placeholderResId) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.LTGRAY);
        ImageOptions.Builder options = new ImageOptions.Builder();
        if (placeholderResId != 0) {
            options.setLoadingDrawableId(placeholderResId).setFailureDrawableId(placeholderResId);
        }
        x.image().bind(image, path, options.build());
        return image;
    }

    private int cellSize(int width) {
        return (width - 2 * mGap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int rows = (getChildCount() + 2) / 3;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * mGap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % 3) * (cell + mGap);
            int top = (i / 3) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
