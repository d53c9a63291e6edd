/*
 * Configures Glide for the whole app with a 100 MB memory cache and a disk cache of the same size
 * in a folder named HYManagerImages, preferring external storage when it is mounted.
 */
package com.alvozo.client.ui.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置内存缓存大小
        long memorySize = 100 * 1024 * 1024;
        builder.setMemoryCache(new LruResourceCache(memorySize));

        //设置磁盘缓存大小
        if (isSDCardEnable()) {//判断是否存在SD卡
            //优先将缓存内容放到SD卡
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "HYManagerImages", memorySize));
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "HYManagerImages", memorySize));
        }
    }


    /*
     * 判断是否有sd卡
     * @return
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // Disable manifest parsing.
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
