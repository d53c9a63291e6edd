/* Stand-in for the Baidu map SDK's SDKInitializer: initialising does nothing here. */
package com.baidu.mapapi;

import android.content.Context;

/** Entry point that initialises the map SDK. */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
