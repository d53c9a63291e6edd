/*
 * Loads a URL into an ImageView with Glide, showing the same drawable while loading and after a
 * failure.
 */
package com.alvozo.client.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;

public class GlideImageLoader {


    /**
     * Shows the image without any transition once it loads.
     */
    public static void loadNoPlaceToImage(Context context, String url, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.image)//图片加载出来前，显示的图片
                .error(R.drawable.image)//图片加载失败后，显示的图片
                .dontAnimate();
        // Glide.with ties the request to the context's lifecycle, so the load stops along with it.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }


    /**
     * Uses the same placeholder and error image as loadNoPlaceToImage, plus a 1000 ms cross-fade
     * when the image arrives.
     */
    public static void loadToImage(Context context, String url, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.image)//图片加载出来前，显示的图片
                .error(R.drawable.image)//图片加载失败后，显示的图片
                .dontAnimate();
        Glide.with(context)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(1000))  // 控制加载效果
                .into(imageView);

    }
}
