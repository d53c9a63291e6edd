/*
 * Caches SharedPreferences per file name and reads the screen size in pixels. getPre opens each
 * named file once through the application context and keeps it in a static map, so later calls
 * with the same name return that same instance. LOGIN and GUIDE are file names; the KEY_ constants
 * name entries inside them.
 */
package com.alvozo.asklib.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.alvozo.z.app.ZApplication;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {

    /**
     * LOGIN
     */
    public static final String LOGIN = "login";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PASS = "pass";
    public static final String KEY_SIGN = "sign";
    /**
     * GUIDE
     */

    public static final String GUIDE = "guide";
    public static final String KEY_GUIDE_VERSION = "version";

    /**
     * Lives for the whole process and entries are never removed, so at most one instance exists
     * per name once opened.
     */
    private static Map<String, SharedPreferences> sMap = new HashMap<>();

    public static SharedPreferences getPre(String key) {
        SharedPreferences pre;
        if (sMap.containsKey(key)) {
            pre = sMap.get(key);
        } else {
            pre = ZApplication.getAppContext().getSharedPreferences(key, Context.MODE_PRIVATE);
            sMap.put(key, pre);
        }

        return pre;
    }

    /**
     * Read from the given context's resources, so width and height follow its current
     * configuration and swap when the screen is rotated.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
