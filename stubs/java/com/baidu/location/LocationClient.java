/* Stand-in for the Baidu location SDK's LocationClient: keeps listeners and the started flag, never delivers a fix, throws nothing. */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Location client; this stand-in has no positioning service behind it. */
public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }
}
