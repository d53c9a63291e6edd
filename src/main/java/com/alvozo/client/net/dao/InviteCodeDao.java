/*
 * Sends one GET that binds an invite code to a registration id, adding the app version and the
 * running device's details to the query. A single lazily created shared instance serves every
 * caller.
 */
package com.alvozo.client.net.dao;

import android.os.Build;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 绑定邀请码
 */
public class InviteCodeDao extends BaseHttpDao {

    private static final String URL = "http://news.tvapp.example/index.php/api/invitecode/index";
    
    private static InviteCodeDao sInstance;

    private InviteCodeDao() {
    }

    public static InviteCodeDao getInstance() {
        if (sInstance == null) {
            sInstance = new InviteCodeDao();
        }
        return sInstance;
    }

    public void bindInvite(String id, String code, String versionName, String versionCode, HttpCallback listener) {
        RequestParams params = new RequestParams(URL);
        params.setMethod(HttpMethod.GET);
        params.addQueryStringParameter("registrationid", id);
        params.addQueryStringParameter("code", code);
        // Model, product, brand and fingerprint come from android.os.Build, so they describe the
        // device running the app, not caller input.
        params.addQueryStringParameter("buildmodel", Build.MODEL); // 设备型号
        params.addQueryStringParameter("buildproduct", Build.PRODUCT);
        params.addQueryStringParameter("buildbrand", Build.BRAND);
        params.addQueryStringParameter("buildfingerprint", Build.FINGERPRINT);
        params.addQueryStringParameter("versionname", versionName);
        params.addQueryStringParameter("versioncode", versionCode);
        // Cache size and max age are both set to 1 here, well below the 1024000 size used by the
        // LiveHttpDao requests.
        params.setCacheSize(1);
        params.setCacheMaxAge(1);
        x.http().get(params, listener);
    }

}
