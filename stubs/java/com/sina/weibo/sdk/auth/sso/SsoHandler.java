/* Stand-in for the old microblog SDK's SsoHandler: no microblog app here; a test hands its answer to onActivityResult. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Sign-in through the microblog app. authorize only waits: the app's answer comes back as the
 * activity's result with REQUEST_CODE (RESULT_OK with uid, access_token and expires_in, else a
 * cancel), which the activity passes to authorizeCallBack.
 */
public class SsoHandler {
    public static final int REQUEST_CODE = 32973;

    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            mListener.onComplete(data.getExtras());
        } else {
            mListener.onCancel();
        }
    }
}
