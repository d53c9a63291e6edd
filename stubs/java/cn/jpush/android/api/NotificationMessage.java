/* Stand-in for the push SDK's NotificationMessage (a shown notification with its extras JSON). */
package cn.jpush.android.api;

import java.io.Serializable;

/** A push notification: its text and the extras JSON string sent with it. */
public class NotificationMessage implements Serializable {
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{content=" + notificationContent + ", extras=" + notificationExtras + "}";
    }
}
