/*
 * Shows a reply screen for one message, with a plain text field and a web page editor loaded into
 * a WebView. On submit it installs a callback in sGetEditorContent, then runs JavaScript that
 * passes the editor's HTML to the page bridge object java_obj. When the content comes back, the
 * text and HTML are sent together with the message id through HttpDao, and a success code opens
 * the main screen.
 */
package com.alvozo.asklib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.ui.common.WebViewChooseImageActivity;
import com.alvozo.z.common.ToastUtil;

public class QuickReplayActivity extends WebViewChooseImageActivity {

    WebView mReplyWebContent;
    EditText dx_content;


    /**
     * Read once from the launching intent; null if the extra is missing, and passed on unchanged
     * to the reply request.
     */
    private String mMessageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_replay);

        mMessageId = getIntent().getStringExtra("message_id");

        mReplyWebContent = (WebView) findViewById(R.id.reply_webcontent);


        dx_content = (EditText) findViewById(R.id.dx_content);

        // Settings are applied before loadUrl so JavaScript and DOM storage are active when the
        // editor page loads.
        initWebView(mReplyWebContent);
        mReplyWebContent.loadUrl(" https://ask-server.example/api1/index/reply_content.html");

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTijiao = (TextView) findViewById(R.id.tijiao);
        mTijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Assigned before the script below runs, so the callback is in place when the
                // editor content is returned.
                sGetEditorContent = new GetEditorContent() {
                    @Override
                    public void onContent(String content) {
                        String dxct = dx_content.getText().toString();

                        // Submits when either part has text. For example, an empty text field with
                        // editor content "<p>ok</p>" is sent; only both empty shows the toast.
                        if (dxct.equals("") && content.equals("")) {
                            ToastUtil.showShort(getApplicationContext(), "请填写回复信息");
                        } else {
                            HttpDao.gsw_reply_message(mMessageId, dxct, content, new BaseHttpCallback<CommonBean>() {
                                @Override
                                public void onSuccess(CommonBean bean) {
                                    super.onSuccess(bean);
                                    // A null result is dropped silently, with no toast.
                                    if (bean == null) {
                                        return;
                                    }
                                    ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                                    // Only code 200 navigates on; other codes leave the user on
                                    // this screen with the server message shown.
                                    if (bean.getCode() == 200) {
                                        startActivity(new Intent(QuickReplayActivity.this, WlwzMainActivity.class));
                                    }
                                }
                            });
                        }
                    }
                };
                // Asks the page's editor named myEditor for its content and hands it to
                // window.java_obj.getContent, which is how the text reaches onContent.
                mReplyWebContent.loadUrl("javascript:window.java_obj.getContent(UE.getEditor('myEditor').getContent());");
            }
        });
    }

    private void initWebView(WebView webView) {
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are always fetched from the network, so edits to the editor page show without
        // clearing a cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);//设置是否可缩放
        // Pins text at 100 percent so the system font size does not rescale the page.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        // Downloads are not handled in the WebView; the URL is handed to an ACTION_VIEW intent for
        // another app.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Runs last, after the other settings are in place.
        setupWebViewChooseImage(webView);
    }

}
