/*
 * Wraps the QQ SDK client in one lazily created static instance: login or getTencent builds it,
 * setOpenId stores an open id and access token on it, and getUserInfo and reAuth then act on that
 * same instance.
 */
package com.alvozo.client.ui.thirdpartyutils.tencent;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.alvozo.client.application.MyApplication;

public class QQUtils {

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private static final String SCOPE = "all";
    private static Tencent sTencent;


    /**
     * Creates the client with the application context on the first call and returns the same one
     * afterwards.
     */
    public static Tencent getTencent() {
        if (sTencent == null) {
            sTencent = Tencent.createInstance(APP_ID, MyApplication.getAppContext());
        }
        return sTencent;
    }


    public static void login(Activity activity, IUiListener listener) {

        sTencent = getTencent();
        sTencent.login(activity, SCOPE, listener);
    }

    /**
     * Does nothing until the client exists, so call it after login or getTencent.
     */
    public static void setOpenId(String openId, String token, String expiresIn) {
        if (sTencent == null) {
            return;
        }
        sTencent.setOpenId(openId);
        sTencent.setAccessToken(token, expiresIn);

    }

    public static void getUserInfo(IUiListener listener) {
        UserInfo info = new UserInfo(MyApplication.getAppContext(), sTencent.getQQToken());
        info.getUserInfo(listener);
    }


    public static void reAuth(Activity activity, IUiListener listener) {
        sTencent.reAuth(activity, SCOPE, listener);
    }

}
