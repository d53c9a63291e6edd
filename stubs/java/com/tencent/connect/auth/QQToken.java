/* Stand-in for the social sign-in SDK's QQToken: the open id and access token of the signed-in user. */
package com.tencent.connect.auth;

/** Open id and access token set after a sign-in login. */
public class QQToken {
    private String mOpenId;
    private String mAccessToken;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }
}
