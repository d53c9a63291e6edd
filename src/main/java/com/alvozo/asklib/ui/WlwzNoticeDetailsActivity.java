/*
 * Shows one notice: it reads the title and article id from the launching Intent, sets up a
 * WebView, and fetches the article through HttpDao.articleContent, whose callback fills the time,
 * text and web page. A popup slider maps its progress onto the WebView text zoom. When there is no
 * network, onResume lays an error overlay over the content. Either its refresh button or a later
 * resume with the network back calls load(), which refetches the article using the stored
 * mArticleId.
 */
package com.alvozo.asklib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.NoticeDetailsBean;
import com.alvozo.asklib.ui.view.SettingPopupWindow;
import com.alvozo.z.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WlwzNoticeDetailsActivity extends BaseActivity implements View.OnClickListener {

    protected WebView mWebView;
    protected TextView mTime;
    protected TextView mContent;
    private String mArticleId;
    private View mErrorView;
    SettingPopupWindow mPop;
    /**
     * DATE and SDF are reused by every getTime call instead of being created per call; the pattern
     * gives minute precision on a 24-hour clock.
     */
    private Date DATE = new Date();
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public void onClick(View v) {
        // Only the back button registers this activity as its listener, so any click here leaves
        // the screen.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlwz_activity_notice_details);

        String title = getIntent().getStringExtra("title");

        // Kept in a field because load() refetches with it after the network returns; it is null
        // if the extra was not supplied.
        mArticleId = getIntent().getStringExtra("article_id");

        ((TextView) findViewById(R.id.content_title)).setText(title);

        findViewById(R.id.back).setOnClickListener(this);

        mTime = (TextView) findViewById(R.id.time);
        mContent = (TextView) findViewById(R.id.content);

        mWebView = (WebView) findViewById(R.id.web_content);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);        //支持双击变换和捏放手势

        // 100 is the unscaled base size, and OnSizeChanged overwrites it whenever the slider
        // moves.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebView.getSettings().setDisplayZoomControls(false);   //隐藏原生的缩放控件

        //下载时只做了跳转到浏览器的操作
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL goes to whatever activity handles ACTION_VIEW; startActivity
                // throws ActivityNotFoundException if no such activity exists.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        getContent(mArticleId);


        mPop = new SettingPopupWindow(this, new SettingPopupWindow.Callback() {
            @Override
            public void OnSizeChanged(int progress) {
                if (progress <= 1) {
                    // The progress maps linearly to a percentage: 0 gives 3*100/5 = 60, 2 gives
                    // 100 and 4 gives 140. Both branches use the same formula.
                    mWebView.getSettings().setTextZoom((progress + 3) * 100 / 5);
                } else {
                    mWebView.getSettings().setTextZoom((progress + 3) * 100 / 5);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Under the formula above, progress 2 gives zoom 100, which matches the initial
        // setTextZoom(100).
        mPop.setProgress(2);

        findViewById(R.id.wlwz_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The previous overlay is removed on every resume so overlays never stack. If it was still
        // showing and the network is now up, the content is refetched.
        if (mErrorView != null) {
            boolean shown = mErrorView.getVisibility() == View.VISIBLE;
            ((ViewGroup) findViewById(android.R.id.content)).removeView(mErrorView);
            mErrorView = null;
            if (shown && isNetworkConnected(this)) {
                load();
            }
        }
        if (!isNetworkConnected(this)) {

            final View error = LayoutInflater.from(this).inflate(com.alvozo.z.R.layout.activity_error, null);

            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            contentView.addView(error);
            mErrorView = error;
            error.findViewById(com.alvozo.z.R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            error.findViewById(com.alvozo.z.R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection the tap is ignored and the overlay stays visible.
                    if (isNetworkConnected(getApplicationContext())) {
                        error.setVisibility(View.GONE);
                        load();
                    }
                }
            });
        }
    }

    protected void getContent(String articleId) {
        HttpDao.articleContent(articleId, new BaseHttpCallback<NoticeDetailsBean>() {
            @Override
            public void onSuccess(NoticeDetailsBean noticeDetailsBean) {

                super.onSuccess(noticeDetailsBean);

                // A null response leaves the time, text and WebView as they were.
                if (noticeDetailsBean == null) return;

                mTime.setText("更新时间：" + getTime(noticeDetailsBean.getData()));
                mContent.setText(noticeDetailsBean.getData().getContent());
                mWebView.loadUrl(noticeDetailsBean.getData().getUrl());
            }
        });
    }


    @Override
    protected void load() {

        getContent(mArticleId);
    }

    protected String getTime(NoticeDetailsBean.Bean data) {

        // create_time is in seconds and Date needs milliseconds. The 1000L multiplier makes the
        // product long, so large second counts do not overflow int; for example, 1 becomes 1000
        // ms.
        long time = data.getCreate_time() * 1000L;
        DATE.setTime(time);
        return SDF.format(DATE);
    }

}
