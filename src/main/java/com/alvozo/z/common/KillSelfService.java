/*
 * Started service that waits for a delay taken from the intent, then starts the launch activity of
 * the package named in the intent and stops itself. A null intent makes it stop at once.
 */
package com.alvozo.z.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service {
    private String PackageName; // 要重新启动的应用包名
    private Handler handler = new Handler();
    private static long stopDelayed = 2000; // 延时后再次启动要启动的app，可自己定义

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Falls back to 1000 ms when the extra is absent. The field is static, so each start
        // overwrites the value for every instance.
        stopDelayed = intent.getLongExtra("Delayed", 1000);
        PackageName = intent.getStringExtra("PackageName");
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 启动该应用
                Intent newIntent = getPackageManager().getLaunchIntentForPackage(PackageName);
                startActivity(newIntent);

                stopSelf();// 结束服务

            }
        }, stopDelayed);
        return super.onStartCommand(intent, flags, startId);
    }

}
