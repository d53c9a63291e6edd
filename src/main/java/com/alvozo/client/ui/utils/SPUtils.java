package com.alvozo.client.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvozo.z.app.ZApplication;

/**
 * Named private SharedPreferences files of the app, plus the keys of the top-bar colour scheme.
 */
public class SPUtils {

    /**
     * TOPCOLOR: the top-bar colour scheme saved by TopColorDao.
     */
    public static final String TOPCOLOR = "topcolor";
    public static final String TOPCOLOR_COLOR = "color";
    public static final String TOPCOLOR_LOGO = "logo";
    public static final String TOPCOLOR_MYLOGO = "mylogo";
    public static final String TOPCOLOR_SEACH = "search";
    public static final String TOPCOLOR_SEACHBAR = "searchbar";
    public static final String TOPCOLOR_AI = "ai";

    /**
     * Returns the private preferences file named key of the running application (the platform
     * keeps one instance per name).
     */
    public static SharedPreferences getPre(String key) {
        return ZApplication.getAppContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
