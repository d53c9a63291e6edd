/* Stand-in for the head-tracking SDK's MotionSensor: reports no sensor and tracks nothing. */
package com.motion.sensor.tracking.core;

import android.content.Context;

/** Device motion tracking; absent here, so views fall back to touch control. */
public class MotionSensor {
    private static final MotionSensor INSTANCE = new MotionSensor();

    public static MotionSensor getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isPresent() {
        return false;
    }

    public void start() {
    }

    public void stop() {
    }
}
