/* Stand-in for the streamer SDK's DeviceInfoTools: collects no device information. */
package com.ksyun.media.streamer.util.device;

import android.content.Context;

/** Device information service; init does nothing. */
public class DeviceInfoTools {
    private static final DeviceInfoTools INSTANCE = new DeviceInfoTools();

    public static DeviceInfoTools getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
