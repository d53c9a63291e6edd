/*
 * Background companion for the FM screen: the activity binds to reach the instance and moves it in
 * and out of the foreground. Binding also registers a receiver for the notification's close
 * action, which broadcasts ACTION_SERVICE_NEED back to the activity and stops the service.
 */
package com.alvozo.client.ui.main1;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class FMService extends Service {
    static final String ACTION_FM_BACKGROUBD_CLOSE = "ACTION_FM_BACKGROUBD_CLOSE";
    private FMBinder mBinder = new FMBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FM_BACKGROUBD_CLOSE);
        registerReceiver(onClickReceiver, filter);

        return  mBinder;
    }

    private BroadcastReceiver onClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the close action is handled; relaying it lets the activity end playback and
            // finish.
            if (intent.getAction().equals(ACTION_FM_BACKGROUBD_CLOSE)) {
                Log.v("111111","点击11");
                mBinder.stop();
                stopSelf();
            }
        }
    };

    public class FMBinder extends Binder {
        /**
         * Package-private, so only classes in this package can reach the service instance through
         * the binder.
         */
        FMService getService() {
            return FMService.this;
        }

        public void stop(){
            Intent needService = new Intent();
            needService.setAction(FMDetailActivity.ACTION_SERVICE_NEED);
            sendBroadcast(needService);
        }
    }
}
