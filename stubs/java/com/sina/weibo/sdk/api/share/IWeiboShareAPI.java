/* Stand-in for the old microblog SDK's IWeiboShareAPI: sends share requests, reads the answers. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/** Share through the microblog app. */
public interface IWeiboShareAPI {
    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Passes the answer an intent carries to response; false when the intent carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
