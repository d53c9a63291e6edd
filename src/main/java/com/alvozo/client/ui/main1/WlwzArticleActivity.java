/*
 * Shows an article fetched by id in a web view and lets the reader share it through the Tencent,
 * Sina Weibo and WXUtils share helpers, change text size and toggle screen brightness. Share data
 * lives in the mShare* fields and mVideo. Those fields are filled either by getContent from the
 * server response or by a local broadcast received while the activity is resumed. Every share
 * listener reads them at click time, so whichever source wrote last wins. Share results come back
 * through onNewIntent or onCreate for Weibo and through onActivityResult for QQ and Qzone.
 */
package com.alvozo.client.ui.main1;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.alvozo.asklib.net.http.bean.NoticeDetailsBean;
import com.alvozo.asklib.ui.WlwzNoticeDetailsActivity;
import com.alvozo.asklib.ui.view.SettingPopupWindow;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.ui.main.FeedbackActivity;
import com.alvozo.client.ui.thirdpartyutils.sina.SinaUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.thirdpartyutils.tencent.QQUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.WXUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.SharePopupWindow;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class WlwzArticleActivity extends WlwzNoticeDetailsActivity {


    /**
     * Bound by xUtils once x.view().inject runs in onCreate. Each share button shows a short error
     * toast until both the title and target url are known, since getContent fills them
     * asynchronously; the feedback button needs no share data.
     */
    @Event({R.id.share_wx, R.id.share_wxtimeline, R.id.share_sina, R.id.wybc})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.share_sina:
                if (mShareTitle != null && mShareTargetUrl != null) {
                    mShareToWeiboClick.onClick(view);
                } else {
                    ToastUtil.showShort(getApplicationContext(), "获取分享参数错误");
                }
                break;
            case R.id.share_wx:
                if (mShareTitle != null && mShareTargetUrl != null) {
                    mShareToWxClick.onClick(view);
                } else {
                    ToastUtil.showShort(getApplicationContext(), "获取分享参数错误");
                }
                break;
            case R.id.share_wxtimeline:
                if (mShareTitle != null && mShareTargetUrl != null) {
                    mShareToWxTimelineClick.onClick(view);
                } else {
                    ToastUtil.showShort(getApplicationContext(), "获取分享参数错误");
                }
                break;
            case R.id.wybc:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires the @Event click handler; without this call the buttons handled in click() would
        // do nothing.
        x.view().inject(this);
        mProgressDialog = new ProgressDialog(this);
        SinaUtils.inti(this);
        // On recreation the launching intent is passed to the Weibo response handler, so a share
        // result carried there still reaches mWeiboShareListener.
        if (savedInstanceState != null) {
            SinaUtils.handleWeiboResponse(this.getIntent(), mWeiboShareListener);
        }
        this.mPop = new SettingPopupWindow(this, new SettingPopupWindow.Callback() {
            @Override
            public void OnSizeChanged(int size) {
                // Maps the popup's size step to a WebView text zoom percent with (size + 3) * 100
                // / 5: step 0 gives 60, step 1 gives 80, step 2 gives 100 and step 4 gives 140.
                if (size <= 1) {
                    mWebView.getSettings().setTextZoom((size + 3) * 100 / 5);
                } else {
                    mWebView.getSettings().setTextZoom((size + 3) * 100 / 5);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.favourite:
                        break;
                    case R.id.moon:
                        changeAppBrightness();
                        break;
                    case R.id.feedback:
                        startActivity(new Intent(WlwzArticleActivity.this, FeedbackActivity.class));
                        break;
                }
            }
        });
        // Starts the size control at step 2, which the zoom formula above maps to 100 percent.
        mPop.setProgress(2);
        findViewById(R.id.wlwz_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.show();
            }
        });
    }

    // Toggles between the system brightness and the darkest window brightness
    public void changeAppBrightness() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            lp.screenBrightness = 0;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        // Edits to lp only take effect once they are handed back to the window here.
        window.setAttributes(lp);
    }

    @Override
    protected void getContent(String id) {
        // The callback fills the page and replaces the share fields, so share buttons tapped
        // before it returns hit the null check in click().
        ProblemHttpDao.getInstance().showArticle(id, new HttpCallback<NoticeDetailsBean>() {
            @Override
            public void onSuccess(NoticeDetailsBean result) {
                // A null result leaves the page and the share fields untouched.
                if (result == null) {
                    return;
                }
                mTime.setText("更新时间：" + getTime(result.getData()));
                mContent.setText(result.getData().getContent());
                mWebView.loadUrl(result.getData().getUrl());
                mShareTitle = result.getData().getTitle();
                // The title gets a fixed tag prefix, and the summary is always overwritten with
                // fixed text whatever the response holds.
                mShareTitle = "【网络问政】" + mShareTitle;
                mShareSummary = "《示例传媒》新闻客户端，权威发布，主流媒体！";
                mShareTargetUrl = result.getData().getShare_url();
                // Keeps an image url set earlier, for example by mShareReceiver, and falls back to
                // the site default only when none is set.
                if (TextUtils.isEmpty(mShareImageUrl)) {
                    mShareImageUrl = "http://news.example/Public/images/512.png";
                }
                if (mShareTitle != null && mShareTargetUrl == null) {

                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so share broadcasts sent while the
        // activity is in the background are not received; the two calls must stay paired.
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

    protected ProgressDialog mProgressDialog;

    /**
     * req_type is 1 when mVideo is set and 3 otherwise, whereas mShareToWxClick sends 0 and 2 for
     * the same cases; WXUtils.shareToWX interprets the values.
     */
    protected View.OnClickListener mShareToWxTimelineClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            if (mVideo) {
                bundle.putInt("req_type", 1);
            } else {
                bundle.putInt("req_type", 3);
            }
            bundle.putString("title", mShareTitle);
            bundle.putString("summary", mShareSummary);
            bundle.putString("target_url", mShareTargetUrl);
            // Site-default images are swapped for a dedicated share thumbnail
            if (mShareImageUrl.startsWith("http://news.example/Public/images/")) {
                // The swap is written back to the field, so it persists. After this click
                // mShareImageUrl is the eee image, which still carries the same prefix, so a later
                // tap on another channel swaps it again to that channel's thumbnail.
                mShareImageUrl = "http://news.example/Public/images/eee.png";
            }
            bundle.putString("image_url", mShareImageUrl);
            WXUtils.shareToWX(WlwzArticleActivity.this, bundle);
            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    protected View.OnClickListener mShareToWxClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            if (mVideo) {
                bundle.putInt("req_type", 0);
            } else {
                bundle.putInt("req_type", 2);
            }
            bundle.putString("title", mShareTitle);
            bundle.putString("summary", mShareSummary);
            bundle.putString("target_url", mShareTargetUrl);
            // Same prefix swap as the timeline listener but to the fff thumbnail; a url outside
            // that directory, such as one from the broadcast, passes through unchanged.
            if (mShareImageUrl.startsWith("http://news.example/Public/images/")) {
                mShareImageUrl = "http://news.example/Public/images/fff.png";
            }

            bundle.putString("image_url", mShareImageUrl);
            WXUtils.shareToWX(WlwzArticleActivity.this, bundle);
            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    protected View.OnClickListener mShareToQQClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The QQ bundle uses camelCase keys (targetUrl, imageUrl) and adds appName, unlike the
            // snake_case keys given to WXUtils and SinaUtils; req_type is fixed at 1 whatever
            // mVideo says.
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", mShareTitle);
            bundle.putString("summary", mShareSummary);
            bundle.putString("targetUrl", mShareTargetUrl);
            if (mShareImageUrl.startsWith("http://news.example/Public/images/")) {
                mShareImageUrl = "http://news.example/Public/images/fff.png";
            }
            bundle.putString("imageUrl", mShareImageUrl);
            bundle.putString("appName", "示例传媒");
            QQUtils.getTencent().shareToQQ(WlwzArticleActivity.this, bundle, mQQShareListener);
            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    protected View.OnClickListener mShareToQzoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Qzone takes images as a string list, so the single share image is wrapped in a
            // one-element list after the prefix swap.
            final ArrayList<String> imageUrls = new ArrayList<String>();
            if (mShareImageUrl.startsWith("http://news.example/Public/images/")) {
                mShareImageUrl = "http://news.example/Public/images/eee.png";
            }

            imageUrls.add(mShareImageUrl);
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", mShareTitle);
            bundle.putString("summary", mShareSummary);
            bundle.putString("targetUrl", mShareTargetUrl);
            bundle.putStringArrayList("imageUrl", imageUrls);
            QQUtils.getTencent().shareToQzone(WlwzArticleActivity.this, bundle, mQZoneShareListener);
            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    protected View.OnClickListener mShareToWeiboClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the other channels, Weibo gets mShareImageUrl with no prefix swap, so it
            // receives the site default, a broadcast url, or whatever thumbnail an earlier share
            // wrote back.
            Bundle bundle = new Bundle();
            if (mVideo) {
                bundle.putInt("req_type", 0);
            } else {
                bundle.putInt("req_type", 2);
            }
            bundle.putString("title", mShareTitle);
            bundle.putString("summary", mShareSummary);
            bundle.putString("target_url", mShareTargetUrl);
            bundle.putString("image_url", mShareImageUrl);

            // The outcome arrives later as a new intent handled in onNewIntent.
            SinaUtils.share(WlwzArticleActivity.this, bundle);
            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * Receives share requests sent on Constants.SHARE_KEY and overwrites every share field,
     * including mVideo, before opening the share popup.
     */
    private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mVideo = intent.getBooleanExtra("video", false);
            mShareTitle = intent.getStringExtra("title");
            mShareSummary = intent.getStringExtra("summary");
            mShareTargetUrl = intent.getStringExtra("share_url");
            mShareImageUrl = intent.getStringExtra("pic_url");
            if (TextUtils.isEmpty(mShareImageUrl)){
                mShareImageUrl = "http://news.example/Public/images/512.png";
            }
            // A missing title or url shows the error toast instead; a missing summary is allowed.
            if (mShareTitle != null && mShareTargetUrl != null) {
                showShareDialog();
            } else {
                ToastUtil.showShort(getApplicationContext(), "获取分享参数错误");
            }
        }
    };

    /**
     * Share state written by getContent and mShareReceiver and read by every share listener;
     * nothing resets it between shares.
     */
    protected String mShareTitle;
    protected String mShareImageUrl;
    protected String mShareTargetUrl;
    protected String mShareSummary;
    protected boolean mVideo;

    /**
     * Passed both to shareToQQ and to Tencent.onActivityResultData, so the SDK reports the outcome
     * to it from onActivityResult.
     */
    IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showShort(getApplicationContext(), "取消QQ分享");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort(getApplicationContext(), "分享完成!");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showShort(getApplicationContext(), "分享错误:" + e.errorMessage);
        }
    };

    IUiListener mQZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showShort(getApplicationContext(), "取消QQ空间分享");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showShort(getApplicationContext(), "分享错误:" + e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort(getApplicationContext(), "分享完成!");
        }
    };

    IWeiboHandler.Response mWeiboShareListener = new IWeiboHandler.Response() {
        @Override
        public void onResponse(BaseResponse baseResponse) {
            // A null response is ignored, and error codes other than the three listed show
            // nothing.
            if (baseResponse != null) {
                // 0: success, 1: cancelled, 2: failed
                switch (baseResponse.errCode) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "分享成功!", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "取消分享!", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "分享错误 Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A share result arriving in a new intent is passed to the Weibo handler so
        // mWeiboShareListener shows its toast.
        SinaUtils.handleWeiboResponse(intent, mWeiboShareListener);
    }

    protected void showShareDialog() {
        // The popup is built once and reused. Its listeners read the share fields only when
        // clicked, so later broadcasts with new values are shared without rebuilding it.
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this,
                    mShareToQQClick,
                    mShareToQzoneClick,
                    mShareToWxClick,
                    mShareToWxTimelineClick,
                    mShareToWeiboClick);
        }
        mSharePopupWindow.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ share, 10104: Qzone share
        if (requestCode == 10103) {
            // The Tencent SDK routes the result to the matching listener so its toast fires; other
            // request codes are ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQZoneShareListener);
        }
    }

    /**
     * Null until showShareDialog first runs, which is why each share listener checks it before
     * dismissing.
     */
    private SharePopupWindow mSharePopupWindow;
    SettingPopupWindow mPop;
}
