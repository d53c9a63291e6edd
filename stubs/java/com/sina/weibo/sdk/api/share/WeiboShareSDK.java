/* Stand-in for the old microblog SDK's WeiboShareSDK: no microblog app here; a test takes the request and builds the answer. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Makes the share API. A request sent waits for takeRequest; the microblog app's answer is a new
 * intent to the sharing activity, which answer builds.
 */
public class WeiboShareSDK {
    private static final String ERR_CODE = "weibo_errcode";
    private static final String ERR_MSG = "weibo_errmsg";
    private static SendMultiMessageToWeiboRequest sLastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                sLastRequest = request;
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(ERR_CODE, 2);
                resp.errMsg = intent.getStringExtra(ERR_MSG);
                response.onResponse(resp);
                return true;
            }
        };
    }

    /** Test hook: the last share request sent, which is forgotten here (null when none is waiting). */
    public static SendMultiMessageToWeiboRequest takeRequest() {
        SendMultiMessageToWeiboRequest request = sLastRequest;
        sLastRequest = null;
        return request;
    }

    /** Test hook: the intent the microblog app sends back with a share's result (0 ok, 1 cancelled, 2 failed). */
    public static Intent answer(int errCode, String errMsg) {
        return new Intent().putExtra(ERR_CODE, errCode).putExtra(ERR_MSG, errMsg);
    }
}
