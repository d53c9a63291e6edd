/* Stand-in for the social sign-in SDK's UserInfo: asks for the signed-in user's profile; a test delivers it. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** Profile request for a sign-in token; the answer comes through Tencent.deliverAnswer. */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.listen(listener);
    }
}
