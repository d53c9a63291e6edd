/* Stand-in for the old microblog SDK's Oauth2AccessToken: the user id and token of a sign-in answer. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** The signed-in user's id and access token. */
public class Oauth2AccessToken {
    private String mUid;
    private String mToken;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = values.getString("uid");
        token.mToken = values.getString("access_token");
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken);
    }

    public String getUid() {
        return mUid;
    }
}
