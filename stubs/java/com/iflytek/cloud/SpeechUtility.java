/* Stand-in for the speech SDK's SpeechUtility: no speech service behind it. */
package com.iflytek.cloud;

import android.content.Context;

/** Speech SDK set-up; here it does nothing. */
public class SpeechUtility {

    public static void createUtility(Context context, String params) {
    }
}
