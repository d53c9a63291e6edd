/* Stand-in for the player statistics library's ContextUtil: gives the running application. */
package com.ksy.statlibrary.util;

import android.content.Context;

/** Access to the application context from anywhere. */
public class ContextUtil {

    /** The running Application (read from the framework's current activity thread), or null. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
