/* Stand-in for the marquee library's OnItemClickListener. */
package com.gongwen.marqueen.util;

import android.view.View;

/** Called when an item of a MarqueeView is tapped. */
public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V mView, E mData, int mPosition);
}
