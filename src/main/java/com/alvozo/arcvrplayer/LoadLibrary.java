/* Plain stand-in for the VR kit's renderer part: the player's native-library loader. */
package com.alvozo.arcvrplayer;

import android.content.Context;

/** Loads the player's native libraries before the VR view is inflated; the stand-in kit has none, so it loads nothing. */
public class LoadLibrary {

    public static void init(Context context) {
    }
}
