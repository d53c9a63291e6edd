/* Stand-in for the BGA photo picker's BGANinePhotoLayout: a grid of up to nine photos that reports taps. */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Shows the photos of setData; a tap records the photo as the current click item and calls the delegate. */
public class BGANinePhotoLayout extends NinePhotoGrid {

    /** Told when a photo of the grid is tapped. */
    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    private Delegate mDelegate;
    private int mCurrentClickItemPosition;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        mData = photos == null ? new ArrayList<String>() : photos;
        refresh();
    }

    public String getCurrentClickItem() {
        return mData.get(mCurrentClickItemPosition);
    }

    public int getCurrentClickItemPosition() {
        return mCurrentClickItemPosition;
    }

    @Override
    protected View createCell(final int position) {
        ImageView image = photoView(mData.get(position), 0);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentClickItemPosition = position;
                if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, mData.get(position), mData);
                }
            }
        });
        return image;
    }
}
