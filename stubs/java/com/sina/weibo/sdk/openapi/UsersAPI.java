/* Stand-in for the old microblog SDK's UsersAPI: no microblog server here; a test delivers the profile. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/** Asks for a user's profile. The request only remembers its listener until deliverAnswer answers it. */
public class UsersAPI {
    private static RequestListener sLastListener;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void show(long uid, RequestListener listener) {
        sLastListener = listener;
    }

    /** Test hook: gives the last profile request its answer, the user as JSON (id, name, profile_image_url, description). */
    public static void deliverAnswer(String response) {
        RequestListener listener = sLastListener;
        sLastListener = null;
        if (listener != null) {
            listener.onComplete(response);
        }
    }
}
