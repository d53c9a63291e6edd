/* Stand-in for the old IM SDK's TIMManager: no IM service behind it, no message ever arrives. */
package com.tencent;

import android.content.Context;

/** IM entry point; init and listener registration do nothing. */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void addMessageListener(TIMMessageListener listener) {
    }
}
