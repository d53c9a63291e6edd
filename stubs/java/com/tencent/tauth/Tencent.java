/* Stand-in for the social sign-in SDK's Tencent: no sign-in client, no login; a test delivers the answer. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

/**
 * Social sign-in and share entry point. Requests only remember their listener; deliverAnswer hands
 * that listener the answer the sign-in client would send back.
 */
public class Tencent {
    private static IUiListener sLastListener;

    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Test hook: gives the listener of the last request its answer (a JSONObject for login and user info). */
    public static void deliverAnswer(Object response) {
        IUiListener listener = sLastListener;
        sLastListener = null;
        if (listener != null) {
            listener.onComplete(response);
        }
    }

    /** Remembers the listener of a request until deliverAnswer answers it. */
    public static void listen(IUiListener listener) {
        sLastListener = listener;
    }

    /** No sign-in client returns results here; the answer comes through deliverAnswer. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listen(listener);
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        listen(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listen(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listen(listener);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
