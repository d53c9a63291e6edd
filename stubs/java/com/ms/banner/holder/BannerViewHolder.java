/* Stand-in for the banner library's BannerViewHolder: makes the view of one banner page. */
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/** Creates a banner page, either in one step or as createView(Context) followed by onBind. */
public interface BannerViewHolder<T> {

    default View createView(Context context) {
        return null;
    }

    default void onBind(Context context, int position, T data) {
    }

    default View createView(Context context, int position, T data) {
        View view = createView(context);
        onBind(context, position, data);
        return view;
    }
}
