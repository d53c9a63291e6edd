package com.alvozo.z.common;

import android.content.Context;

import java.io.File;

/** Clears the app's caches and given folders. */
public class DataCleanManager {

    /**
     * Deletes the files in the internal and external cache folders and in each given folder
     * (null paths are skipped); the folders themselves stay.
     */
    public static void cleanApplicationData(Context context, String... filePaths) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
        for (String path : filePaths) {
            if (path != null) {
                deleteChildren(new File(path));
            }
        }
    }

    /**
     * Drops the WebView databases and its cache folder.
     */
    public static void clearWebViewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        File cache = new File(context.getCacheDir(), "webviewCache");
        deleteChildren(cache);
        cache.delete();
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }
}
