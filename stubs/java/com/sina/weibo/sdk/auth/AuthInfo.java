/* Stand-in for the old microblog SDK's AuthInfo: the app key, redirect URL and scope of a sign-in. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** What a sign-in asks for; nothing here checks it. */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
