/* Stand-in for the push SDK's JPushInterface: no push service behind it; a test delivers messages. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.UUID;

/** Entry point of the push stand-in: registration id, stop/resume state and event delivery. */
public class JPushInterface {
    /** Broadcast action the app's push receiver listens to (see JPushMessageReceiver). */
    public static final String ACTION_RECEIVE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_OPENED = "cn.jpush.android.OPENED";

    private static String sRegistrationId = "";
    private static boolean sStopped;

    public static void setDebugMode(boolean debug) {
    }

    /** Registers the device: from now on getRegistrationID returns an id kept across launches. */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        sRegistrationId = sp.getString("registration_id", null);
        if (sRegistrationId == null) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", sRegistrationId).apply();
        }
    }

    /** Empty until init has run. */
    public static String getRegistrationID(Context context) {
        return sRegistrationId;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Test hook: hands a custom message to the app's push receiver, as the service would. */
    public static void deliverMessage(Context context, CustomMessage message) {
        deliver(context, message, false);
    }

    /** Test hook: hands a notification to the app's push receiver; opened means the user tapped it. */
    public static void deliverNotification(Context context, NotificationMessage message, boolean opened) {
        deliver(context, message, opened);
    }

    // Nothing arrives while push is stopped, as with the real service.
    private static void deliver(Context context, Serializable message, boolean opened) {
        if (sStopped) {
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_OPENED, opened);
        context.sendBroadcast(intent);
    }
}
