package com.alvozo.z.ui.imagecoverflow;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;

/**
 * Supplies the images of a CoverFlowView; call notifyDataSetChanged when they change.
 */
public abstract class CoverFlowAdapter {

    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    /**
     * Image at position, or null while it is not loaded.
     */
    public abstract Bitmap getImage(int position);

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
