package com.alvozo.client.ui.utils.videocache;

import android.content.Context;

/**
 * Entry to the video cache. This build has no caching proxy, so clips play from their own URLs
 * and there is nothing to clear.
 */
public class ProxyVideoCacheManager {

    /**
     * Maps a clip URL to the URL the player should open.
     */
    public static class Proxy {
        public String getProxyUrl(String url) {
            return url;
        }
    }

    private static final Proxy sProxy = new Proxy();

    public static Proxy getProxy(Context context) {
        return sProxy;
    }

    public static void clearAllCache(Context context) {
    }
}
