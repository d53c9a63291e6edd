/* Stand-in for the old microblog SDK's WeiboAuthListener: the answer callback of a sign-in. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** Receives the sign-in answer (uid, access_token, expires_in), its failure or its cancel. */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
