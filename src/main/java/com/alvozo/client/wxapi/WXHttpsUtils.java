/*
 * Static helpers for the two WeChat web API calls in the login flow: trading an authorization code
 * for an access token, and reading a user's profile with that token and openid. Each one builds a
 * GET URL by string concatenation, sets the SSL socket factory from HTTPSTrustManager, and hands
 * the request and callback to xUtils' asynchronous http().get, so results arrive only through the
 * callback.
 */
package com.alvozo.client.wxapi;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXHttpsUtils {
    public static void getAccessToken(String code, HttpCallback callback) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                + "appid=YOUR_WECHAT_APP_ID"
                + "&secret=YOUR_WECHAT_APP_SECRET"
                + "&code=" + code
                + "&grant_type=authorization_code";
        RequestParams params = new RequestParams(url);
        params.setSslSocketFactory(HTTPSTrustManager.getSSLSocketFactory());
        x.http().get(params, callback);
    }

    public static void getUserInfo(String access_token, String openid, HttpCallback callback) {
        String url = "https://api.weixin.qq.com/sns/userinfo?"
                + "access_token=" + access_token
                + "&openid=" + openid;
        RequestParams params = new RequestParams(url);
        params.setSslSocketFactory(HTTPSTrustManager.getSSLSocketFactory());
        x.http().get(params, callback);
    }
}
