package com.alvozo.client.ui.utils.videocache;

import android.content.Context;

/**
 * Preloading of the short-video pages' clips. Without a caching proxy nothing is fetched ahead:
 * the tasks are accepted and the clips play from their own URLs.
 */
public class PreloadManager {

    private static PreloadManager sInstance;

    private final Context mContext;

    private PreloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreloadManager(context);
        }
        return sInstance;
    }

    public void addPreloadTask(String url, int position) {
    }

    public void removePreloadTask(String url) {
    }

    public void removeAllPreloadTask() {
    }

    public void pausePreload(int position, boolean isReverseScroll) {
    }

    public void resumePreload(int position, boolean isReverseScroll) {
    }

    /**
     * URL to play url from.
     */
    public String getPlayUrl(String url) {
        return ProxyVideoCacheManager.getProxy(mContext).getProxyUrl(url);
    }
}
