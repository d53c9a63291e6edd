/* Stand-in for the push SDK's JPushMessageReceiver: a BroadcastReceiver turning deliveries into callbacks. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Base of the app's push receiver. The manifest declares the subclass with an intent filter for
 * JPushInterface.ACTION_RECEIVE; JPushInterface.deliverMessage/deliverNotification reach it.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        if (message instanceof CustomMessage) {
            onMessage(context, (CustomMessage) message);
        } else if (message instanceof NotificationMessage) {
            if (intent.getBooleanExtra(JPushInterface.EXTRA_OPENED, false)) {
                onNotifyMessageOpened(context, (NotificationMessage) message);
            } else {
                onNotifyMessageArrived(context, (NotificationMessage) message);
            }
        }
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
