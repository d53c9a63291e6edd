/*
 * Base activity for sharing. A local broadcast fills the share fields and opens a popup with five
 * targets. Each target's click handler builds a Bundle from those fields and hands it to the
 * Tencent SDK (QQ, Qzone), to WXUtils or to SinaUtils, then dismisses the popup. The receiver is
 * registered only between onResume and onPause, so broadcasts sent while the activity is paused
 * are not seen. Tencent results come back through onActivityResult. Weibo results arrive as an
 * intent, handled in onNewIntent or in onCreate when the activity is recreated.
 */
package com.alvozo.client.ui.main.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.alvozo.client.ui.main2.Main2BaseActivity;
import com.alvozo.client.ui.thirdpartyutils.sina.SinaUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.thirdpartyutils.tencent.QQUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.WXUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.ui.customview.SharePopupWindow;

import java.util.ArrayList;

/**
 * Base activity supporting share feature
 */

public class BaseShareActivity extends Main2BaseActivity {
    /**
     * Set by mShareReceiver on each broadcast and read by the click handlers at click time; mVideo
     * only chooses the req_type value for the WXUtils and Weibo shares.
     */
    protected boolean mVideo;
    protected String mShareTitle;
    protected String mShareSummary;
    protected String mShareTargetUrl;
    protected String mShareImageUrl;

    /**
     * Created on first showShareDialog and reused afterwards, so it keeps the same five listeners
     * for the activity's life.
     */
    protected SharePopupWindow mSharePopupWindow;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(this);

        // SinaUtils is initialised before any Weibo response is handled below or in onNewIntent.
        SinaUtils.inti(this);
        // On recreation the current intent is checked for a Weibo response, the same handling
        // onNewIntent gives later intents.
        if (savedInstanceState != null) {
            SinaUtils.handleWeiboResponse(getIntent(), mWeiboShareListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so share requests are only acted on while this
        // activity is in the foreground.
        IntentFilter filter = new IntentFilter(Constants.SHARE_KEY);
        ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mShareReceiver, filter);
        JPushInterface.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mShareReceiver);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SinaUtils.handleWeiboResponse(intent, mWeiboShareListener);
    }

    /**
     * Overwrites all five share fields from the broadcast extras; "video" defaults to false, and
     * the string extras are null when absent.
     */
    private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mVideo = intent.getBooleanExtra("video", false);
            mShareTitle = intent.getStringExtra("title");
            mShareSummary = intent.getStringExtra("summary");
            mShareTargetUrl = intent.getStringExtra("share_url");
            mShareImageUrl = intent.getStringExtra("pic_url");
            // Catches both null and "" and substitutes the fixed default image, so the click
            // handlers can call startsWith on mShareImageUrl.
            if(TextUtils.isEmpty(mShareImageUrl)) {
                mShareImageUrl = "http://share.example/Public/images/512.png";
            }

            // Summary may be null, but title and share_url must both be present. With a title and
            // no share_url, only the error toast shows and no popup opens.
            if(mShareTitle != null && mShareTargetUrl != null) {
                showShareDialog();
            } else {
                ToastUtil.showShort(getApplicationContext(), "获取分享参数错误");
            }
        }
    };

    /**
     * Listener order passed to SharePopupWindow is QQ, Qzone, WX, WX timeline, Weibo.
     */
    protected void showShareDialog() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(BaseShareActivity.this, mShareToQQClick, mShareToQzoneClick, mShareToWxClick, mShareToWxTimelineClick, mShareToWeiboClick);
        }
        mSharePopupWindow.show();
    }

    /**
     * The summary sent is fixed text, not mShareSummary; req_type is 1 for video and 3 otherwise.
     */
    protected View.OnClickListener mShareToWxTimelineClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle  params = new Bundle();
            if(mVideo) {
                params.putInt("req_type", 1);
            } else {
                params.putInt("req_type", 3);
            }

            params.putString("title", mShareTitle);
            params.putString("summary", "分享自示例传媒新闻客户端，权威发布，主流媒体！");
            params.putString("target_url", mShareTargetUrl);
            // Any image under the default images path, including the 512.png fallback, is replaced
            // with eee.png. The field itself is rewritten, so the new URL stays for later clicks
            // until the next broadcast.
            if(mShareImageUrl.startsWith("http://share.example/Public/images/")) {
                mShareImageUrl = "http://share.example/Public/images/eee.png";
            }
            params.putString("image_url", mShareImageUrl);
            WXUtils.shareToWX(BaseShareActivity.this, params);

            // Null check covers a subclass that calls these listeners without going through
            // showShareDialog.
            if(mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * Same as the timeline handler except req_type (0 for video, 2 otherwise) and fff.png as the
     * replacement image.
     */
    protected View.OnClickListener mShareToWxClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle  params = new Bundle();
            if(mVideo) {
                params.putInt("req_type", 0);
            } else {
                params.putInt("req_type", 2);
            }
            params.putString("title", mShareTitle);
            params.putString("summary", "分享自示例传媒新闻客户端，权威发布，主流媒体！");
            params.putString("target_url", mShareTargetUrl);
            if(mShareImageUrl.startsWith("http://share.example/Public/images/")) {
                mShareImageUrl = "http://share.example/Public/images/fff.png";
            }
            params.putString("image_url", mShareImageUrl);
            WXUtils.shareToWX(BaseShareActivity.this, params);

            if(mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };


    /**
     * The Tencent keys are camelCase (targetUrl, imageUrl), unlike the WXUtils and Weibo keys;
     * req_type is always 1. The outcome reaches mQQShareListener directly or through
     * onActivityResult.
     */
    protected View.OnClickListener mShareToQQClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", mShareTitle);
            params.putString("summary", "《示例传媒》新闻客户端，权威发布，主流媒体！");
            params.putString("targetUrl", mShareTargetUrl);
            if(mShareImageUrl.startsWith("http://share.example/Public/images/")) {
                mShareImageUrl = "http://share.example/Public/images/fff.png";
            }
            params.putString("imageUrl", mShareImageUrl);
            params.putString("appName", "示例传媒");
            Tencent tencent = QQUtils.getTencent();
            tencent.shareToQQ(BaseShareActivity.this, params, mQQShareListener);

            if(mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * Qzone takes the image as a one-element ArrayList under "imageUrl". The replacement is
     * eee.png, which a later WX or QQ click on the same data turns into fff.png.
     */
    protected View.OnClickListener mShareToQzoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArrayList<String> imgList = new ArrayList<String>();
            if(mShareImageUrl.startsWith("http://share.example/Public/images/")) {
                mShareImageUrl = "http://share.example/Public/images/eee.png";
            }
            imgList.add(mShareImageUrl);
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", mShareTitle);
            params.putString("summary", "《示例传媒》新闻客户端，权威发布，主流媒体！");
            params.putString("targetUrl", mShareTargetUrl);
            params.putStringArrayList("imageUrl", imgList);
            Tencent tencent = QQUtils.getTencent();
            tencent.shareToQzone(BaseShareActivity.this, params, mQZoneShareListener);

            if(mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };


    /**
     * No image rewrite here, so the URL sent is whatever an earlier click on the same share data
     * left in mShareImageUrl.
     */
    protected View.OnClickListener mShareToWeiboClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle params = new Bundle();
            if(mVideo) {
                params.putInt("req_type", 0);
            } else {
                params.putInt("req_type", 2);
            }
            params.putString("title", mShareTitle);
            params.putString("summary", "《示例传媒》新闻客户端，权威发布，主流媒体！");
            params.putString("target_url", mShareTargetUrl);
            params.putString("image_url", mShareImageUrl);
            SinaUtils.share(BaseShareActivity.this, params);

            if(mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * Shared by direct SDK callbacks and by onActivityResult for QQ requests; errors show
     * UiError.errorMessage.
     */
    protected IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showShort(getApplicationContext(),"取消QQ分享");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort(getApplicationContext(),"分享完成!");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showShort(getApplicationContext(),"分享错误:" + e.errorMessage);
        }
    };

    /**
     * Request codes other than the two listed get no handling here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ share request, 10104: Qzone share request
        if (10103 == requestCode ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
        } else if (10104 == requestCode) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQZoneShareListener);
        }
    }

    protected IUiListener mQZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showShort(getApplicationContext(),"取消QQ空间分享");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showShort(getApplicationContext(),"分享错误:" + e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort(getApplicationContext(),"分享完成!");
        }
    };

    /**
     * A null response is ignored. Error codes outside 0–2 show nothing, and these toasts use
     * LENGTH_LONG rather than ToastUtil.showShort.
     */
    protected IWeiboHandler.Response mWeiboShareListener = new IWeiboHandler.Response() {
        @Override
        public void onResponse(BaseResponse baseResp) {
            if (baseResp!= null) {
                // 0: ok, 1: cancelled, 2: failed
                switch (baseResp.errCode) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "分享成功!",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "取消分享!",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(),
                                "分享错误 Error Message: " + baseResp.errMsg,
                                Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };
}
