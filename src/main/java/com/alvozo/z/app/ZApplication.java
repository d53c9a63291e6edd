package com.alvozo.z.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alvozo.z.service.LocationService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.List;

/** Base Application of the framework: app-wide context, local broadcast manager and last known location. */
public class ZApplication extends Application {

    /** Shared local broadcast manager; screens may set it, it is the same instance as getLocalBroadcastManager(). */
    public static LocalBroadcastManager getLocalBroadcastManager;

    private static ZApplication sInstance;

    /** District (or city) of the last fix, null while none has arrived. */
    private String mLocation;

    private LocationService mLocationService;

    /** Receives the result of requestLocation. */
    public interface LocationCallback {
        /** code is the district of the last fix, or null when no location is known. */
        void onLocation(String code);
    }

    public static ZApplication getAppContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        getLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(this);
    }

    /**
     * Name of the process this code runs in, or null when it cannot be found.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Starts a location lookup that updates getLocation() when a fix arrives, and answers the
     * callback (if any) at once with the last known location, null when none is known yet.
     */
    public void requestLocation(LocationCallback callback) {
        if (mLocationService == null) {
            mLocationService = new LocationService(this);
            mLocationService.registerListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    mLocationService.stop();
                    if (location == null) {
                        return;
                    }
                    String district = location.getDistrict();
                    if (!TextUtils.isEmpty(district)) {
                        mLocation = district;
                    } else if (!TextUtils.isEmpty(location.getCity())) {
                        mLocation = location.getCity();
                    }
                }
            });
        }
        mLocationService.start();
        if (callback != null) {
            callback.onLocation(mLocation);
        }
    }

    public String getLocation() {
        return mLocation;
    }
}
