package com.alvozo.client.ui.thirdpartyutils.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvozo.z.common.ToastUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo share and sign-in. No Weibo client can be reached from this build, so share and login
 * only tell the user so; answers that arrive in an intent (a share result in the activity's
 * intent, a signed-in user as JSON in an activity result) are passed to the listeners.
 */
public class SinaUtils {

    /**
     * Extras of a share answer: the result code (0 ok, 1 cancelled, 2 failed) and its message.
     */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    /**
     * Extra of a sign-in answer: the user's profile as JSON (id, name, profile_image_url,
     * description).
     */
    public static final String EXTRA_USER = "_weibo_user";

    private static final String NO_CLIENT = "未检测到微博客户端";

    /**
     * Prepares activity for Weibo share answers; nothing to register without a Weibo client.
     */
    public static void inti(Activity activity) {
    }

    /**
     * Shares params (req_type, title, summary, target_url, image_url).
     */
    public static void share(Activity activity, Bundle params) {
        ToastUtil.showShort(activity, NO_CLIENT);
    }

    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
        response.onResponse(resp);
    }

    public static void login(Activity activity, RequestListener listener) {
        ToastUtil.showShort(activity, NO_CLIENT);
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, RequestListener listener) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER)) {
            listener.onComplete(data.getStringExtra(EXTRA_USER));
        }
    }
}
