/* Stand-in for the push SDK's CustomMessage (a message passed through to the app, no notification). */
package cn.jpush.android.api;

import java.io.Serializable;

/** A custom (pass-through) push message. */
public class CustomMessage implements Serializable {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + "}";
    }
}
