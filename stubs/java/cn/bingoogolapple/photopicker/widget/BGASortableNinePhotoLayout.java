/* Stand-in for the BGA photo picker's BGASortableNinePhotoLayout: an editable grid of photos with add, delete and reorder. */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the photos plus, when editable and not full, a "+" cell. Each photo has a delete mark when
 * editable. A long press picks a photo up and a tap on another photo moves it there
 * (onNinePhotoItemExchanged); a plain tap reports the photo.
 */
public class BGASortableNinePhotoLayout extends NinePhotoGrid {

    /** Told about taps on the grid's cells and about reordering. */
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private Delegate mDelegate;
    private boolean mEditable = true;
    private boolean mPlusEnable = true;
    private int mMaxItemCount = 9;
    /** Shown while a photo loads; callers may set it by reflection. */
    private int mPlaceholderDrawableResId;
    private int mMovingPosition = -1;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    /**
     * The layout attributes go only to the parent view and none of the library's own settings are
     * read from them, so editable, plus and max count must be set through the setters here.
     */
    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        refresh();
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        refresh();
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        refresh();
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            mData.addAll(photos);
        }
        refresh();
    }

    public void removeItem(int position) {
        mData.remove(position);
        refresh();
    }

    /** Moves the photo at fromPosition to toPosition and reports it. */
    public void moveItem(int fromPosition, int toPosition) {
        mData.add(toPosition, mData.remove(fromPosition));
        refresh();
        if (mDelegate != null) {
            mDelegate.onNinePhotoItemExchanged(this, fromPosition, toPosition, mData);
        }
    }

    @Override
    protected int getCellCount() {
        return mData.size() + (mEditable && mPlusEnable && mData.size() < mMaxItemCount ? 1 : 0);
    }

    @Override
    protected void refresh() {
        mMovingPosition = -1;
        super.refresh();
    }

    @Override
    protected View createCell(final int position) {
        if (position == mData.size()) {
            TextView plus = new TextView(getContext());
            plus.setText("+");
            plus.setTextSize(32);
            plus.setGravity(Gravity.CENTER);
            plus.setBackgroundColor(Color.LTGRAY);
            plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData);
                    }
                }
            });
            return plus;
        }
        final FrameLayout cell = new FrameLayout(getContext());
        ImageView image = photoView(mData.get(position), mPlaceholderDrawableResId);
        cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMovingPosition >= 0 && mMovingPosition != position) {
                    moveItem(mMovingPosition, position);
                } else if (mMovingPosition == position) {
                    mMovingPosition = -1;
                    cell.setAlpha(1f);
                } else if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                }
            }
        });
        if (mEditable) {
            // The library reorders by dragging a long-pressed photo; here a long press only marks
            // the photo, and the next tap on another photo moves it there.
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mMovingPosition = position;
                    cell.setAlpha(0.5f);
                    return true;
                }
            });
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setGravity(Gravity.CENTER);
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(0x88000000);
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
        }
        return cell;
    }
}
