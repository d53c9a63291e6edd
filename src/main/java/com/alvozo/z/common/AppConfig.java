package com.alvozo.z.common;

import android.os.Environment;

/** Storage paths shared by the app. */
public class AppConfig {

    /** Root folder of the app on external storage, without a trailing slash. */
    public static final String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/alvozo";

    /** Cache folder, with a trailing slash. */
    public static final String DEFAULT_CACHE_FOLDER = DEFAULT_SAVE_PATH + "/cache/";
}
