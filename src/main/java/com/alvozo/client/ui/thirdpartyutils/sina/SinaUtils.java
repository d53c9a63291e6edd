package com.alvozo.client.ui.thirdpartyutils.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvozo.client.application.MyApplication;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Weibo share and sign-in through the Weibo SDK. Sign-in is the Weibo app's SSO, whose answer comes
 * back in the activity result (onActivityResultData), then the user's profile for the listener.
 * Share posts the item's title and link with its picture; the Weibo app answers with a new intent
 * to the sharing activity (handleWeiboResponse).
 */
public class SinaUtils {

    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "YOUR_WEIBO_REDIRECT_URL";
    private static final String SCOPE = "all";

    private static IWeiboShareAPI sShareAPI;
    private static SsoHandler sSsoHandler;

    public static void inti(Activity activity) {
        sShareAPI = WeiboShareSDK.createWeiboAPI(activity, APP_KEY);
        sShareAPI.registerApp();
    }

    /**
     * Shares params (title, target_url, image_url): the picture is loaded to a file first, and the
     * post goes without it when it cannot be loaded.
     */
    public static void share(final Activity activity, Bundle params) {
        final WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = params.getString("title") + " " + params.getString("target_url");
        x.image().loadFile(params.getString("image_url"), MyApplication.sImageOptions, new Callback.CacheCallback<File>() {
            @Override
            public boolean onCache(File result) {
                onSuccess(result);
                return true;
            }

            @Override
            public void onSuccess(File result) {
                // after onCache has taken the cached file, xUtils calls this with null
                if (result != null) {
                    message.imageObject = new ImageObject();
                    message.imageObject.imagePath = result.getAbsolutePath();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = message;
                sShareAPI.sendRequest(activity, request);
            }
        });
    }

    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        sShareAPI.handleWeiboResponse(intent, response);
    }

    public static void login(final Activity activity, final RequestListener listener) {
        sSsoHandler = new SsoHandler(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE));
        sSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                if (token.isSessionValid()) {
                    new UsersAPI(activity, APP_KEY, token).show(Long.parseLong(token.getUid()), listener);
                } else {
                    listener.onWeiboException(new WeiboException("Weibo sign-in returned no valid session"));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                listener.onWeiboException(e);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, RequestListener listener) {
        if (sSsoHandler != null) {
            sSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
