/*
 * Shows a web page, named by the launching intent's "url" extra, in a WebView with a title bar, a
 * load progress bar and a share button. onCreate reads the extras and, for most hosts, appends the
 * JPush registration ID and an MD5-derived key as query parameters. It then configures the WebView
 * and wires a VideoWebChromeClient for fullscreen video, progress and titles, plus a WebViewClient
 * that turns one custom URL into a share broadcast. Long-pressing an image downloads it with
 * xUtils into a DCIM subfolder, and page scripts can open native detail screens through the
 * "android" bridge.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.VideoWebChromeClient;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.FileUtil;
import com.alvozo.z.common.SDCardUtil;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;
import java.util.concurrent.Executor;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebViewActivity extends BaseShareActivity {
    @ViewInject(R.id.webview)
    WebView mWebView;
    @ViewInject(R.id.videoFullScreen_container)
    FrameLayout mFullScreenContainer;
    @ViewInject(R.id.webviewProgressBar)
    ProgressBar mWebViewProgrress;
    @ViewInject(R.id.title)
    TextView mTVTitle;
    @ViewInject(R.id.YousayItake)
    RelativeLayout relativeLayout;
    /**
     * mTitle starts as the intent's "title" extra and is later overwritten by the page title in
     * onReceivedTitle and onPageFinished, so each share sends the latest title; mPic comes only
     * from the intent.
     */
    protected String mTitle;
    protected String mUrl;
    protected String mPic;

    private boolean canPlay;

    /**
     * Serves both the back button and the right-hand share button, told apart by view ID.
     */
    @Event({R.id.backBtn,R.id.right})
    private void onBack(View v){
        if (v.getId() == R.id.right){
            // Shares mWebView.getUrl(), the page currently shown, rather than mUrl, so after
            // in-page navigation the shared link follows the user.
            Intent intent = new Intent(Constants.SHARE_KEY);
            intent.putExtra("share_url",mWebView.getUrl());
            intent.putExtra("title",mTitle);
            intent.putExtra("summary","示例传媒");
            intent.putExtra("pic_url",mPic);
            ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
        }else{
            // Walks back through WebView history first; the activity finishes only when there is
            // no history left, the same as onBackPressed.
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else {
                mWebView.reload();
                this.finish();
            }
        }

    }

    /**
     * Pool of size 2, passed to every image download's RequestParams, so all saves from this
     * activity share these threads.
     */
    private final Executor executor = new PriorityExecutor(2, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        x.view().inject(this);

        Intent intent = getIntent();
        if (intent == null) finish();
        mTitle = intent.getStringExtra("title");
        mUrl = intent.getStringExtra("url");
        mPic = intent.getStringExtra("pic_url");
        // The return is needed because finish() does not stop this method, and every later step
        // assumes mUrl is non-empty.
        if (TextUtils.isEmpty(mUrl)) {
            this.finish();
            return;
        }
        // For every host except the one named here, the registration ID is added as uuid, and key
        // is the lowercase MD5 hex of that ID plus a fixed suffix.
        if (!mUrl.contains("ijoyer.com")) {  //访问XX网站，不拼接key和uuid
            String j_uuid = JPushInterface.getRegistrationID(MyApplication.getAppContext());
            if (mUrl.contains("=")) {             //之前已经附加过参数了
                mUrl = mUrl + "&uuid=" + j_uuid + "&key=" + MD5.md5(j_uuid + "?=").toLowerCase();
            } else {
                mUrl = mUrl + "?uuid=" + j_uuid + "&key=" + MD5.md5(j_uuid + "?=").toLowerCase();
            }
        }
        // This overlay is shown only for URLs containing the marker and is hidden again once
        // progress reaches 100.
        if (mUrl.contains("YousayItake")){
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // The share button is revealed only when a title came with the intent.
        if (!TextUtils.isEmpty(mTitle)){
            mTVTitle.setText(mTitle);
            findViewById(R.id.right).setVisibility(View.VISIBLE);
        }
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);

        // Fixing text zoom at 100 keeps the system font-size setting from scaling page text.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Suffix on the default user agent lets served pages detect that they run inside this app.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString()+" zmdtvw-android");
        // Exposes this activity's @JavascriptInterface methods to page scripts as window.android.
        mWebView.addJavascriptInterface(this, "android");

        // Remote WebView debugging is turned on only for debuggable builds on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true); //调试支持
        }

        // Downloads are not handled in-app; the URL goes to whichever activity handles ACTION_VIEW
        // for it.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        VideoWebChromeClient webChromeClient = new VideoWebChromeClient(findViewById(R.id.root), mFullScreenContainer, this);
        webChromeClient.setOnToggledFullscreen(new VideoWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {

                // setFlags(flags, mask) keeps only the flag bits inside mask, so on exit
                // FORCE_NOT_FULLSCREEN falls outside the FULLSCREEN mask and the call just clears
                // FULLSCREEN before returning to portrait.
                if (fullscreen){
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams
                            .FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        webChromeClient.setProgressChangedCallback(new VideoWebChromeClient.ProgressChangedCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 both the bar and the overlay are hidden; below that the bar is made
                // visible if needed and updated.
                if (newProgress == 100) {
                    mWebViewProgrress.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    if (mWebViewProgrress.getVisibility() != View.VISIBLE) {
                        mWebViewProgrress.setVisibility(View.VISIBLE);
                    }
                    mWebViewProgrress.setProgress(newProgress);
                }
            }

        });
        webChromeClient.setReceiveTitleCallback(new VideoWebChromeClient.ReceivedTitleCallback() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle = title;
                mTVTitle.setText(mTitle);
            }
        });
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only this exact URL is intercepted: loading stops and a share broadcast is sent,
                // and returning true keeps the WebView from trying to open the custom scheme.
                // Every other URL returns false and loads normally.
                if (url.equals("slowlive://share")) {
                    view.stopLoading();
                    Intent intent = new Intent(Constants.SHARE_KEY);
                    intent.putExtra("share_url",mWebView.getUrl());
                    intent.putExtra("title",mTitle);
                    intent.putExtra("summary","示例传媒");
                    intent.putExtra("pic_url",mPic);
                    ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty page title leaves the previous mTitle and title bar text in place.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTitle = title;
                    mTVTitle.setText(title);
                }
                super.onPageFinished(view, url);
            }
        });
        // Without this registration a long-press never reaches onCreateContextMenu.
        registerForContextMenu(mWebView);
        mWebView.loadUrl(mUrl);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only long-presses on the WebView get the image menu.
        if (v != mWebView)
            return;

        WebView.HitTestResult webViewHitTestResult = mWebView.getHitTestResult();
        // Both a plain image and an image inside a link qualify; any other hit type adds no items,
        // so no save option appears.
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle("网页中下载图片");
            menu.add(0, 1, 0, "点击保存")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // For these hit types getExtra() holds the image's URL.
                            String DOWNLOAD_URL = webViewHitTestResult.getExtra();
                            if (!SDCardUtil.checkSDCardAvailable()) {
                                ToastUtil.showShort(getApplication(), "SD卡不存在");
                                return false;
                            }


                            // Target folder is the SD card path followed by /DCIM/zmdnews/.
                            StringBuilder dirBuilder = new StringBuilder(SDCardUtil.getSDPath())
                                    .append(File.separator)
                                    .append("DCIM")
                                    .append(File.separator).append("zmdnews").append(File.separator);

                            // The folder is created on demand, and failing to create it aborts the
                            // save with a toast.
                            if (!FileUtil.checkDirectoryExists(dirBuilder.toString())) {
                                if (!new File(dirBuilder.toString()).mkdirs()) {
                                    ToastUtil.showShort(getApplication(), "创建相册失败");
                                    return false;
                                }
                            }


                            final String filepath = dirBuilder.toString() + DOWNLOAD_URL.split("/")[DOWNLOAD_URL.split("/").length - 1];

                            RequestParams params = new RequestParams(DOWNLOAD_URL);
                            // Auto-rename can leave the downloaded file somewhere other than
                            // filepath, which is why onSuccess checks where it ended up.
                            params.setAutoResume(true);
                            params.setAutoRename(true);
                            params.setSaveFilePath(filepath);
                            params.setExecutor(executor);

                            ToastUtil.showShort(getApplicationContext(), "开始下载...");
                            x.http().get(params, new HttpCallback<File>(){
                                @Override
                                public void onSuccess(File file) {
                                    // A result outside a DCIM path is copied to filepath, and a
                                    // failed copy shows an error toast; otherwise the file is
                                    // taken as already in place.
                                    if (!file.getAbsolutePath().contains("DCIM")){
                                        try {
                                            FileUtil.copyFile(file,new File(filepath));
                                            ToastUtil.showShort(getApplicationContext(),"图片下载完成:"+filepath);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showShort(getApplicationContext(),"图片保存失败");
                                        }
                                    }else{
                                        ToastUtil.showShort(getApplicationContext(),"图片下载完成"+filepath);
                                    }
                                }
                            });

                            // Returning true marks the click as handled.
                            return true;
                        }
                    });


        }
    }


    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mWebView.reload();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView and its JavaScript timers, undoing onPause.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pages from this one host keep running in the background; all others are paused.
        // pauseTimers() is global, so it stops timers in every WebView of the process.
        if (!mUrl.contains("ctv-cloud.com")) {  //ctv-cloud页面在后台不暂停
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        // Posted to the UI queue, this calls a page-defined stopPlay() script on every pause,
        // whether or not the WebView was paused above.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:stopPlay()");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy() so its resources are released while
        // the activity still exists.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bridge calls arrive on a WebView background thread, so starting activities is moved to the
     * UI thread. Type "4" opens video details, "5" opens the gallery, and any other value opens
     * plain news details, each receiving the same id and type extras.
     */
    @JavascriptInterface
    public void startFunction(String newsID,String type) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equals("4")){
                    Intent intent = new Intent(WebViewActivity.this, VideoDetails2Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", newsID);
                    intent.putExtra("type", type);
                    WebViewActivity.this.startActivity(intent);
                }else if(type.equals("5")){
                    Intent intent = new Intent(WebViewActivity.this, NewsDetailsGalleryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", newsID);
                    intent.putExtra("type", type);
                    WebViewActivity.this.startActivity(intent);
                }else {
                    Intent intent = new Intent(WebViewActivity.this, NewsDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", newsID);
                    intent.putExtra("type", type);
                    WebViewActivity.this.startActivity(intent);
                }

            }
        });
    }

    @JavascriptInterface
    public void openPay(){

    }

}
