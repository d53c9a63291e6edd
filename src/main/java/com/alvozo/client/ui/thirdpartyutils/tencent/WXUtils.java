/*
 * Drives the WeChat SDK for login, mini program launch and sharing, and each call builds its own
 * IWXAPI for the app id. Sharing reads a Bundle keyed by the SHARE_TO_WX_* constants and picks a
 * video or webpage object by type. It then loads the thumbnail image asynchronously, and only when
 * that load resolves does a callback shrink the picture with bmpToByteArray and pass the message
 * to share. As a result, shareToWX returns before anything is sent.
 */
package com.alvozo.client.ui.thirdpartyutils.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public class WXUtils {
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static final String APP_S = "YOUR_WX_APP_SECRET";

    /**
     * Bundle key holding one of the four SHARE_TO_WX_TYPE_* values; even values go to a chat and
     * odd values go to the timeline.
     */
    public static final String SHARE_TO_WX_KEY_TYPE = "req_type";

    /**
     * 视频分享（好友）
     */

    public static final int SHARE_TO_WX_TYPE_VIDEO = 0;
    /**
     * 视频分享（朋友圈）
     */
    public static final int SHARE_TO_WX_TYPE_VIDEO_TIMELINE = 1;
    /**
     * 网页分享（好友）
     */
    public static final int SHARE_TO_WX_TYPE_WEBPAGE = 2;
    /**
     * 网页分享（朋友圈）
     */
    public static final int SHARE_TO_WX_TYPE_WEBPAGE_TIMELINE = 3;


    public static final String SHARE_TO_WX_TITLE = "title";
    public static final String SHARE_TO_WX_SUMMARY = "summary";
    public static final String SHARE_TO_WX_IMAGE_URL = "image_url";
    public static final String SHARE_TO_WX_TARGET_URL = "target_url";

    /**
     * Sends an auth request with the user-info scope and returns at once; the result comes back
     * through the SDK's response handling, not from this method.
     */
    public static void login(Context context) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_zmdtvw_login";
        api.sendReq(req);
    }


    /**
     * Registers the app id, then asks WeChat to open the mini program named by userName at path.
     */
    public static void shareToWechatMiniProgram(Context context, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    public static void shareToWX(final Context context, Bundle params) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
        WXMediaMessage.IMediaObject mediaObject = null;
        // A missing key reads as 0, which selects a video share to a chat.
        final int type = params.getInt(SHARE_TO_WX_KEY_TYPE);
        switch (type) {
            case SHARE_TO_WX_TYPE_VIDEO:
                mediaObject = new WXVideoObject();
                ((WXVideoObject) mediaObject).videoUrl = params.getString(SHARE_TO_WX_TARGET_URL);
                break;
            case SHARE_TO_WX_TYPE_VIDEO_TIMELINE:
                mediaObject = new WXVideoObject();
                ((WXVideoObject) mediaObject).videoUrl = params.getString(SHARE_TO_WX_TARGET_URL);
                break;
            case SHARE_TO_WX_TYPE_WEBPAGE:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = params.getString(SHARE_TO_WX_TARGET_URL);
                break;
            case SHARE_TO_WX_TYPE_WEBPAGE_TIMELINE:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = params.getString(SHARE_TO_WX_TARGET_URL);
                break;
            default:
                break;
        }

        // Title and summary are attached now; the thumbnail is filled in by whichever callback
        // below completes.
        final WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = params.getString(SHARE_TO_WX_TITLE);
        msg.description = params.getString(SHARE_TO_WX_SUMMARY);
        final IWXAPI wxapi = api;

        x.image().loadFile(params.getString(SHARE_TO_WX_IMAGE_URL), MyApplication.sImageOptions,
                new Callback.CacheCallback<File>() {
                    @Override
                    public boolean onCache(File result) {
                        Bitmap bitmap = BitmapFactory.decodeFile(result.getAbsolutePath());
                        msg.thumbData = bmpToByteArray(bitmap, 32);
                        // type % 2 picks the scene: for SHARE_TO_WX_TYPE_WEBPAGE_TIMELINE, 3 % 2
                        // is 1, so the share goes to the timeline; for SHARE_TO_WX_TYPE_WEBPAGE, 2
                        // % 2 is 0, so it goes to a chat.
                        share(wxapi, msg, type % 2 != 0);
                        return true;
                    }

                    @Override
                    public void onSuccess(File result) {
                        // A null download result sends nothing.
                        if (result != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(result.getAbsolutePath());
                            msg.thumbData = bmpToByteArray(bitmap, 32);
                            share(wxapi, msg, type % 2 != 0);
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        msg.thumbData = bmpToByteArray(bitmap, 32);
                        share(wxapi, msg, type % 2 != 0);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        msg.thumbData = bmpToByteArray(bitmap, 32);
                        share(wxapi, msg, type % 2 != 0);

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }


    /**
     * Wraps the message in a send request, choosing the timeline scene when pyq is true and the
     * chat scene otherwise.
     */
    private static void share(IWXAPI api, WXMediaMessage msg, boolean pyq) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every share uses the video prefix whatever the media type; only the millisecond time
        // makes each transaction id differ.
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = pyq ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Returns quality-85 JPEG bytes no larger than needSize KB. A first pass scales both sides by
     * the square root of the target size over the current size, because byte size roughly follows
     * pixel area. With needSize 32 the target is 32768 bytes, so a 131072-byte first encode gives
     * sqrt(0.25) = 0.5, which halves width and height. The loop then shrinks each side to 90% and
     * re-encodes until the bytes fit.
     */
    private static byte[] bmpToByteArray(Bitmap bmp, int needSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        float zoom = (float) Math.sqrt(needSize * 1024 / (float) output.toByteArray().length);
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        output.reset();
        result.compress(Bitmap.CompressFormat.JPEG, 85, output);
        while (output.toByteArray().length > needSize * 1024) {
            System.out.println(output.toByteArray().length);
            matrix.setScale(0.9f, 0.9f);
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            output.reset();
            result.compress(Bitmap.CompressFormat.JPEG, 85, output);
        }
        return output.toByteArray();
    }

}
