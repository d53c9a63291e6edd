/*
 * Shows a URL taken from the fragment arguments in a WebView, with a progress bar, an optional
 * back bar and full-screen video through VideoWebChromeClient. When need_login is set and no
 * account exists, a shared login dialog is shown instead of loading. The page then loads from
 * onActivityResult or onResume, with the account's ptuid appended to the URL. onPause pauses the
 * WebView on most hosts and asks the page to stop playback. onBackPressed walks the WebView
 * history before leaving.
 */
package com.alvozo.client.ui.main.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alvozo.client.R;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.VideoWebChromeClient;
import com.alvozo.z.ui.common.BaseFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebFragment extends BaseFragment {

    @ViewInject(R.id.webview)
    WebView mWebView;
    /**
     * Shown while loading and hidden once progress reaches 100.
     */
    @ViewInject(R.id.webviewProgressBar)
    ProgressBar mWebViewProgrress;
    /**
     * Container that VideoWebChromeClient uses for full-screen video.
     */
    @ViewInject(R.id.videoFullScreen_container)
    FrameLayout mFullScreenContainer;
    @ViewInject(R.id.title_bar)
    View mTitleBar;

    @ViewInject(R.id.back)
    ImageView mBack;

    @Event(R.id.back)
    private void onBack(View view) {
        // Goes through onBackPressed, so the back button first steps back in the page history.
        onBackPressed();
    }

    /**
     * Starts empty, so the contains checks never see null even without arguments.
     */
    String mUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before the base view is built, because mConsiderStatus must be decided first.
        // It is cleared for URLs containing either of the two host fragments.
        Bundle bundle = getArguments();
        if (bundle != null)
            mUrl = bundle.getString("url", "");
        if (!TextUtils.isEmpty(mUrl) && (mUrl.contains("city.tvcloud.example") || mUrl.contains("vrshop.example"))) {
            mConsiderStatus = false;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * True when the need_login argument is set. onResume and the login dialog depend on it.
     */
    private boolean mNeedLogin = false;

    @Override
    protected void onViewInited(final View view) {
        x.view().inject(this, view);
        Bundle bundle = getArguments();
        if (bundle != null)
            mUrl = bundle.getString("url", "");

        // The back bar stays as the layout defines it unless show_back_ui is true.
        if (bundle != null && bundle.getBoolean("show_back_ui", false)) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        mNeedLogin = bundle != null && bundle.getBoolean("need_login",false);

        mBack.setColorFilter(Color.WHITE);

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are never served from cache, and JavaScript and DOM storage are on because the
        // pages rely on script.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Exposes a JsAndroid instance to page scripts as the object android. From API 17 on, only
        // its @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(new JsAndroid(), "android");
        // Remote WebView debugging is enabled only on API 19 and later, and only when the app is
        // built debuggable.
        if (Build.VERSION.SDK_INT >= 19 && (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        VideoWebChromeClient client = new VideoWebChromeClient(view.findViewById(R.id.root), mFullScreenContainer, getActivity());

        client.setOnToggledFullscreen(new VideoWebChromeClient.ToggledFullscreenCallback() {
                                          @Override
                                          public void toggledFullscreen(boolean fullscreen) {
                                              // Entering full-screen video hides the status bar
                                              // and forces landscape. Leaving it restores the
                                              // window flag and forces portrait.
                                              if (fullscreen) {
                                                  getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                  getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                              } else {
                                                  getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                  getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                              }

                                          }
                                      }
        );
        client.setProgressChangedCallback(new VideoWebChromeClient.ProgressChangedCallback() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // At 100 the bar is hidden. Otherwise it is made visible only if needed, and then
                // updated.
                if (progress == 100) {
                    mWebViewProgrress.setVisibility(View.GONE);
                } else {
                    if (mWebViewProgrress.getVisibility() != View.VISIBLE) {
                        mWebViewProgrress.setVisibility(View.VISIBLE);
                    }
                    mWebViewProgrress.setProgress(progress);
                }
            }
        });
        mWebView.setWebChromeClient(client);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }
        });
        // Without an account the URL is left unloaded, so getUrl stays null, which onResume uses
        // as its signal to load later.
        if (AccountUtils.getAccount() == null && mNeedLogin) {

            showLoginDialog();
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // A page that waited for a login started from another instance loads once an account exists.
        if (mNeedLogin && mWebView.getUrl() == null && AccountUtils.getAccount() != null) {
            // The account's ptuid is appended directly to the end of the URL string.
            mUrl += AccountUtils.getAccount().getPtuid();
            mWebView.loadUrl(mUrl);
        }
        // Undoes the global pauseTimers call made in onPause.
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pages on the cloud host keep playing in the background
        if (!mUrl.contains("tvcloud.example")) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        // Posted so the stopPlay script call runs after the current pass, whether or not the
        // WebView was paused above.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:stopPlay()");
            }
        });


    }

    @Override
    public void onDestroy() {
        // The static dialog is dismissed and dropped so the next instance builds one for its own activity.
        mWebView.stopLoading();
        // Must come after stopLoading, and the WebView must not be used again after this call.
        mWebView.destroy();
        if (sDialog != null) {
            sDialog.dismiss();
        }
        sDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true while the WebView has history to consume. Otherwise the base class decides.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Bridge object whose public annotated methods page scripts can call.
     */
    class JsAndroid {
        private boolean canPlay;

        @JavascriptInterface
        public void openPay() {
        }
    }

    /**
     * Static, so every instance shares one dialog, built with the activity of the first instance
     * that needs it.
     */
    private static AlertDialog sDialog;

    private void showLoginDialog() {
        // Built only once. Later calls just show the existing dialog if it is not already showing.
        if (sDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("请登录")
                    .setMessage("登录后可进行签到，签到获得积分可兑换丰厚礼品。")
                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // Request code 100 is matched in onActivityResult.
                            startActivityForResult(intent, 100);
                        }
                    });
            sDialog = builder.create();
            sDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        }
        if (!sDialog.isShowing()) {
            sDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Loads only when login succeeded and an account now exists. The ptuid is appended and the
        // static dialog is dropped so a new one is built next time.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && AccountUtils.getAccount() != null) {
            mUrl +=  AccountUtils.getAccount().getPtuid();
            mWebView.loadUrl(mUrl);
            sDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must supply every view id injected above, including the root passed to
        // VideoWebChromeClient.
        return R.layout.fragment_web;
    }
}
