/*
 * Shows one news article: a WebView header that loads the article page, followed by related news
 * and a paged comment list in a pull-to-refresh list, plus a compose bar for posting comments.
 * onCreate configures the WebView and requests the article details. On success it fills the
 * identity fields (id, category, source, avatar, author) that later related-news, comment and
 * favourite requests reuse. Every comment request reports to mCommentCallback, and mIsRefresh, set
 * just before each request, decides whether the results replace or extend the list. After each
 * page load, injected JavaScript sends the body HTML through a static Handler, which enables
 * text-to-speech on a shared static speaker view, and the lifecycle methods pause, resume and
 * release the WebView and the synthesizer.
 */
package com.alvozo.client.ui.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechSynthesizer;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.CommentHttpDao;
import com.alvozo.client.net.dao.FavouriteHttpDao;
import com.alvozo.client.net.dao.NewsDetailsHttpDao;
import com.alvozo.client.net.dao.RelativeNewsHttpDao;
import com.alvozo.client.net.dao.SignHttpDao;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.NewsDetailsBean;
import com.alvozo.client.net.http.bean.RelativeNewsBean;
import com.alvozo.client.ui.adapter.NewsDetailsCommentAdapter;
import com.alvozo.client.ui.main.common.BaseFavourSubscribeActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.HtmlRegexUtil;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.SaveListViewPosUtils;
import com.alvozo.client.ui.utils.SpeechUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.client.ui.utils.VideoWebChromeClient;
import com.alvozo.client.ui.view.SettingPopupWindow;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsDetailsActivity extends BaseFavourSubscribeActivity {

  @ViewInject(R.id.pull_refresh_list)
  PullToRefreshListView mPullToRefreshListView;

  /**
   * Not injected: setupHeader assigns it from the inflated header, so hideComposeLayout and the
   * scroll listener depend on setupHeader having run, which onCreate ensures before the list is
   * shown.
   */
  TextView mTVTitle;
  @ViewInject(R.id.send)
  TextView mSend;
  @ViewInject(R.id.text)
  EditText mText;
  @ViewInject(R.id.compose_layout)
  View     mComposeLayout;
  @ViewInject(R.id.title_bar)
  View     mTitleBar;

  /**
   * One xUtils click handler for the compose bar and title-bar buttons, dispatched on the view id.
   */
  @Event({R.id.send, R.id.cancel, R.id.compose_comment, R.id.right, R.id.show_comment, R.id.more})
  private void onComposeCommentClick(View v) {
    switch (v.getId()) {
      case R.id.send:
        sendComment();
        break;
      case R.id.compose_comment:
        showComposeLayout();
        break;
      case R.id.cancel:
        // onBackPressed only hides the compose bar when it is visible; otherwise it leaves the
        // activity. The draft is then cleared and both inputs re-enabled, in case a send was still
        // pending.
        onBackPressed();
        mText.setText("");
        mText.setEnabled(true);
        mSend.setEnabled(true);
        break;
      case R.id.right:
        share();
        break;
      case R.id.more:
        mPop.show();
        break;
      // With more than one adapter item, the list jumps to the comment position the adapter
      // reports; otherwise there is nothing to scroll to, so the compose bar opens instead.
      case R.id.show_comment: {
        if (mAdapter == null) {
          break;
        }
        if (mAdapter.getCount() > 1) {
          SaveListViewPosUtils.recoveryPos(mPullToRefreshListView.getRefreshableView(), v, mAdapter
              .getCommentPos());
        } else {
          showComposeLayout();
        }
      }
      break;
    }
  }

  /**
   * Posts the typed comment for the current article. With no logged-in account it opens
   * LoginActivity for a result, and onActivityResult calls this method again, so the typed text
   * survives the login.
   */
  private void sendComment() {
    if (AccountUtils.getAccount() == null) {
      ToastUtil.showShort(NewsDetailsActivity.this, "请先登录!");
      startActivityForResult(new Intent(NewsDetailsActivity.this, LoginActivity.class), REQUEST_CODE_SEND_COMMENT);
      return;
    }
    RequestParams params = new RequestParams("http://news.example/Api/Pl/add");
    params.setMethod(HttpMethod.POST);
    params.addBodyParameter("id", mId);
    params.addBodyParameter("username", AccountUtils.getAccount().getUsername());
    params.addBodyParameter("classid", mCateId);
    params.addBodyParameter("userid", AccountUtils.getAccount().getPtuid());
    // The extra state field is sent only for politics-affair articles, matching the
    // mIsPoliticsAffair flag passed to every other request.
    if (mIsPoliticsAffair) {
      params.addBodyParameter("state", "1");
    }
    // An empty draft returns here before any request is made or any input is disabled.
    if (TextUtils.isEmpty(mText.getText())) {
      ToastUtil.showShort(NewsDetailsActivity.this, "请先输入内容!");
      return;
    }

    // The text is passed through SensitiveUtils.replaceBadwords before upload.
    params.addBodyParameter("saytext", SensitiveUtils.replaceBadwords(mText));
    // Both outcomes re-enable the inputs disabled further down. A null result leaves the draft and
    // the compose bar untouched so the user can retry.
    mCommentHttpDao.addComment(params, new HttpCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject result) {
        mText.setEnabled(true);
        mSend.setEnabled(true);
        if (result == null) {
          return;
        }
        mText.setText("");
        try {
          ToastUtil.showShort(ZApplication.getAppContext(), result.getString("Message"));
        } catch (Exception ignore) {

        }
        // After a successful post the comment list is reloaded from cursor "0" with mIsRefresh
        // true, so the new list replaces the old one rather than being appended.
        mIsRefresh = true;
        mCommentHttpDao.getCommentList(mId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
        hideComposeLayout();
        SignHttpDao.getInstance().addCommentScore();
        // The comment-score badge is hidden once a comment earns the score; setAddCommentScore
        // decides its visibility again on the next onCreate.
        findViewById(R.id.add_comment_score).setVisibility(View.GONE);
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        mText.setEnabled(true);
        mSend.setEnabled(true);
      }
    });
    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
            InputMethodManager.HIDE_NOT_ALWAYS);

    // Inputs stay disabled until one of the callbacks above re-enables them, which blocks a second
    // send while the first is in flight.
    mText.setEnabled(false);
    mSend.setEnabled(false);
  }

  /**
   * Swaps the share row for the compose bar and forces the soft keyboard onto the text field.
   */
  private void showComposeLayout() {
    mComposeLayout.setVisibility(View.VISIBLE);
    mShareLayout.setVisibility(View.GONE);
    mText.requestFocus();
    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mText,
            InputMethodManager.SHOW_FORCED);
  }

  /**
   * Reverses showComposeLayout: hides the keyboard using the field's window token, restores the
   * share row and moves focus to the header title so the field stops holding it.
   */
  private void hideComposeLayout() {
    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            mText.getWindowToken(), 0);
    mComposeLayout.setVisibility(View.GONE);
    mShareLayout.setVisibility(View.VISIBLE);
    mText.clearFocus();
    mTVTitle.requestFocus();
  }

  private NewsDetailsHttpDao    mNewsDetailsHttpDao    = NewsDetailsHttpDao.getInstance();
  private CommentHttpDao        mCommentHttpDao        = CommentHttpDao.getInstance();
  private RelativeNewsHttpDao   mRelativeNewsHttpDao   = RelativeNewsHttpDao.getInstance();
  private NewsDetailsCommentAdapter mAdapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pan mode keeps the window from resizing when the keyboard opens over the compose bar.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    // Injection must happen first, because nearly everything below reads the @ViewInject fields.
    x.view().inject(this);
    setAddCommentScore();
    // The header, which holds the WebView, speaker, source and share buttons, is inflated without
    // a parent and handed to the adapter as the list's first item.
    mHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_news_details_header, null);

    mWebViewProgrress = (ProgressBar) mHeaderView.findViewById(R.id.webviewProgressBar);
    sSpeaker = (TextView) mHeaderView.findViewById(R.id.speaker);

    mWebView = (WebView) mHeaderView.findViewById(R.id.webview);
    // Text zoom 100 matches the popup's default progress of 2 set at the end of onCreate.
    mWebView.getSettings().setTextZoom(100);
    mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    // 设置适应Html5
    mWebView.getSettings().setDomStorageEnabled(true);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setUseWideViewPort(true);
    // 缩放至屏幕的大小
    mWebView.getSettings().setLoadWithOverviewMode(true);
    mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
    // Exposes InJavaScriptLocalObj to page scripts as window.java_obj; onPageFinished calls its
    // getSource.
    mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
    // Downloads are not handled in the WebView; the URL is handed to whatever app handles
    // ACTION_VIEW.
    mWebView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

      }
    });

    // Fullscreen video switches the window to fullscreen and landscape, and leaving it restores
    // portrait without the fullscreen flag.
    VideoWebChromeClient videoWebChromeClient = new VideoWebChromeClient(mHeaderView, mFullScreenContainer, this);
    videoWebChromeClient.setOnToggledFullscreen(new VideoWebChromeClient.ToggledFullscreenCallback() {
      @Override
      public void toggledFullscreen(boolean fullscreen) {
        if (fullscreen) {
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          NewsDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          NewsDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

      }
    });
    videoWebChromeClient.setProgressChangedCallback(new VideoWebChromeClient.ProgressChangedCallback() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // The progress bar is shown while loading and hidden only when progress reaches exactly
        // 100.
        if (newProgress == 100) {
          // 网页加载完成
          mWebViewProgrress.setVisibility(View.GONE);
        } else {
          // 加载中
          mWebViewProgrress.setVisibility(View.VISIBLE);
          // 更新progressBar
          mWebViewProgrress.setProgress(newProgress);
        }
      }
    });
    mWebView.setWebChromeClient(videoWebChromeClient);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Followed links load inside this same WebView; returning true stops the system from
        // opening them elsewhere.
        view.loadUrl(request.getUrl().toString());
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // Every finished page, including followed links, sends the body innerHTML back through
        // java_obj.getSource, which feeds sHandler and the speech button.
        view.loadUrl("javascript:window.java_obj.getSource(document.getElementsByTagName('body')[0].innerHTML);");
        mProgressDialog.dismiss();
        super.onPageFinished(view, url);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
      }
    });
    mHeaderView.findViewById(R.id.wybc).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(NewsDetailsActivity.this, FeedbackActivity.class));
      }
    });
    // Politics-affair articles use the zw endpoint and all others the Index endpoint, both keyed
    // by mId; load() repeats the same choice.
    if (mIsPoliticsAffair) {
      mWebView.loadUrl("http://news.example/index.php/Api/zw/showinfo?id=" + mId);
    } else {
      mWebView.loadUrl("http://news.example/index.php/Api/Index/showinfo?id=" + mId);
    }


    // BOTH enables pull-down (reload from the start) and pull-up (next comment page), handled in
    // the listener below.
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);

    mAdapter = new NewsDetailsCommentAdapter(NewsDetailsActivity.this, mIsPoliticsAffair);
    mAdapter.setHeader(mHeaderView, null, null);
    mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
    // Position saving is registered so the show-comment button can later call
    // SaveListViewPosUtils.recoveryPos.
    SaveListViewPosUtils.saveListViewPos(mPullToRefreshListView.getRefreshableView());
    mIsRefresh = true;
    // A placeholder bean carrying only the known title lets the header show the title before the
    // details request returns.
    final NewsDetailsBean detailsBean = new NewsDetailsBean();
    detailsBean.setAr_title(mTitle);
    setupHeader(detailsBean);
    mNewsDetailsHttpDao.getNewsDetails(mId, mType, new HttpCallback<NewsDetailsBean>() {
      @Override
      public void onSuccess(final NewsDetailsBean result) {
        if (result == null) {
          return;
        }
        // The server's id and title overwrite the ones the activity started with, and all later
        // requests use them.
        mId = result.getAr_id();
        mTitle = result.getAr_title();
        // Category, source and avatar are filled only when still empty, keeping values the
        // activity already had. The source falls back through ar_ly, cname and dwname in that
        // order.
        if (TextUtils.isEmpty(mCateId)) {
          mCateId = result.getAr_cateid();
        }
        if (TextUtils.isEmpty(mLy)) {
          mLy = result.getAr_ly();
        }
        if (TextUtils.isEmpty(mLy)) {
          mLy = result.getCname();
        }
        if (TextUtils.isEmpty(mLy)) {
          mLy = result.getDwname();
        }
        if (TextUtils.isEmpty(mUserpic)) {
          mUserpic = result.getAr_userpic();
        }

        if (TextUtils.isEmpty(mUserpic)) {
          mUserpic = result.getDwlogo();
        }
        // The author id is always replaced, with dwid as the fallback when ar_userid is empty.
        mUserId = result.getAr_userid();
        if (TextUtils.isEmpty(mUserId)) {
          mUserId = result.getDwid();
        }
        mShareUrl = result.getShareurl();
        ((TextView) mHeaderView.findViewById(R.id.browse_count)).setText("浏览量:" +
                Utils.formatCommentCount(result.getAr_onclick()));
        ((TextView) findViewById(R.id.pl_count)).setText("" + result.getAr_volume());

        // The adapter gets the real bean plus a Runnable that re-runs setupHeader; setupHeader is
        // also called right away.
        mAdapter.setHeader(mHeaderView, result, new Runnable() {
          @Override
          public void run() {
            setupHeader(result);
          }
        });
        setupHeader(result);
        // Favourite and subscribe buttons are only ever set selected here, never cleared.
        if (AccountUtils.isNewsInFavList(mId, mType, mIsPoliticsAffair)) {
          mFavourite.setSelected(true);
        }
        if (AccountUtils.isSubscribed(mUserId, mIsPoliticsAffair)) {
          mSubscribe.setSelected(true);
        }
        // Related news and the first comment page are requested only after details arrive, because
        // they need the resolved id and category.
        mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
        mIsRefresh = true;
        mCommentHttpDao.getCommentList(mId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);

        // Records the article in the browsing history of AccountUtils.sPtUid; the result is not
        // used.
        FavouriteHttpDao.getInstance().addHistory(AccountUtils.sPtUid, mId, mType, new HttpCallback<String>() {
          @Override
          public void onSuccess(String result) {
            super.onSuccess(result);
          }
        }, mIsPoliticsAffair);
      }
    }, mIsPoliticsAffair);

    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The last-updated label is the current time formatted with abbreviated date and time.
        String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
        mIsRefresh = true;
        mCommentHttpDao.getCommentList(mId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks the adapter for the id of the comment to continue from. When it reports
        // "0", the same cursor as a fresh load, mIsRefresh makes the result replace the list
        // instead of appending to it.
        mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
        String id = mAdapter.getCommentId();
        mIsRefresh = id.equals("0");
        mCommentHttpDao.getCommentList(mId, mCateId, id, mCommentCallback, mIsPoliticsAffair);
      }
    });


    mPullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 1 is SCROLL_STATE_TOUCH_SCROLL, so a finger drag on the list dismisses an open
        // compose bar.
        if (mComposeLayout.getVisibility() == View.VISIBLE) {
          if (scrollState == 1) {
            hideComposeLayout();
          }
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback so the title-bar effect follows the list position.
        Utils.showTitleEffect(mTVTitle, mTitleBar);
      }
    });
    mPop = new SettingPopupWindow(this, new SettingPopupWindow.Callback() {
      @Override
      public void OnSizeChanged(int progress) {
        // Zoom is (progress + 3) * 100 / 5 in both branches: progress 0 gives 60, 2 gives 100, 4
        // gives 140.
        if (progress <= 1) {
          mWebView.getSettings().setTextZoom((progress + 3) * 100 / 5);
        } else {
          mWebView.getSettings().setTextZoom((progress + 3) * 100 / 5);
        }
      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.feedback:
            startActivity(new Intent(NewsDetailsActivity.this, FeedbackActivity.class));
            break;
          case R.id.favourite:
            favourite();
            break;
          case R.id.moon:
            changeAppBrightness();
            break;
        }
      }
    });
    // Progress 2 is the slider position whose zoom equals the 100 set in onCreate.
    mPop.setProgress(2);
  }

  @Event(R.id.back)
  private void onBack(View v) {
    onBackPressed();
  }

  /**
   * True replaces the adapter's comments with the next result and false appends it. Every
   * getCommentList call sets it just before the request.
   */
  private boolean mIsRefresh;
  /**
   * 评论获取回调
   */
  private HttpCallback mCommentCallback = new HttpCallback<List<CommentBean>>() {

    // A null result returns before the refresh indicator is reset, so it is left to the onFinished
    // override to end it.
    @Override
    public void onSuccess(List<CommentBean> result) {
      if (result == null) {
        return;
      }
      mPullToRefreshListView.onRefreshComplete();
      // Shifts the list content by one pixel after each comment load.
      mPullToRefreshListView.getRefreshableView().scrollBy(0, 1);
      if (mIsRefresh) {
        mAdapter.setData(result);
      } else {
        mAdapter.addAll(result);
      }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
      // Each terminal callback ends the pull-to-refresh indicator, so a failed or cancelled page
      // never leaves it spinning.
      mPullToRefreshListView.onRefreshComplete();
      ToastUtil.showShort(NewsDetailsActivity.this, "加载评论失败");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
      mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onFinished() {
      mPullToRefreshListView.onRefreshComplete();
    }
  };

  /**
   * 相关新闻获取回调
   */
  private HttpCallback mRelativeNewsCallback = new HttpCallback<List<RelativeNewsBean>>() {

    // Related news replaces the adapter's previous set each time; a null result keeps the old one.
    @Override
    public void onSuccess(List<RelativeNewsBean> result) {
      if (result == null) {
        return;
      }
      mAdapter.setRelativeNews(result);
    }
  };



  /**
   * Binds the header views to the given bean and the activity's current fields. It can run several
   * times (placeholder, real bean, adapter Runnable), so views are looked up again and listeners
   * set again on each call.
   */
  private void setupHeader(final NewsDetailsBean result) {
    mTVTitle = (TextView) mHeaderView.findViewById(R.id.title);

    RoundImageView mImageViewSubscribe = (RoundImageView) mHeaderView.findViewById(R.id.avatar);
    final TextView newsSource = (TextView) mHeaderView.findViewById(R.id.news_source);
    TextView mTVTime = (TextView) mHeaderView.findViewById(R.id.time);
    mSubscribe = (TextView) mHeaderView.findViewById(R.id.subscribe);
    final TextView mTVBrowseCount = (TextView) mHeaderView.findViewById(R.id.browse_count);
    mTVBrowseCount.setText("浏览量:" + Utils.formatCommentCount(result.getAr_onclick()));


    // The title-bar copy of the title starts fully transparent; the header title is the visible
    // one.
    mTitleBar.findViewById(R.id.title).setAlpha(0);
    mTVTitle.setText(mTitle);
    // A long press copies the header title text to the clipboard.
    mTVTitle.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本复制到剪切板
        cm.setPrimaryClip(ClipData.newPlainText(null, mTVTitle.getText()));
        ToastUtil.showShort(getApplicationContext(), "标题已复制");
        return true;
      }
    });
    mTitleBar.findViewById(R.id.right).setVisibility(View.VISIBLE);
    x.image().bind(mImageViewSubscribe, mUserpic, MyApplication.sW36_H36_Circle_ImageOptions);
    newsSource.setText("来源：" + mLy);
    // Only politics-affair articles make the avatar and the source label open the organization
    // details, passing the author id, logo and source name.
    if (this.mIsPoliticsAffair) {
          mImageViewSubscribe.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent i = new Intent(NewsDetailsActivity.this, PoliticsAffairOrganizationDetailsActivity.class);
          i.putExtra("id", mUserId);
          i.putExtra("logo", mUserpic);
          i.putExtra("name", mLy);
          startActivity(i);
        }
      });
          newsSource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent i = new Intent(NewsDetailsActivity.this, PoliticsAffairOrganizationDetailsActivity.class);
          i.putExtra("id", mUserId);
          i.putExtra("logo", mUserpic);
          i.putExtra("name", mLy);
          startActivity(i);
        }
      });
    }
    // ar_time is in seconds and is multiplied by 1000 for Date's milliseconds, then printed as
    // yyyy-MM-dd HH:mm with the click count appended.
    mTVTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(result.getAr_time() * 1000L)) + "  |   浏览量：" + result.getAr_onclick());

    mSubscribe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clearing any pending MSG_SUBSCRIBE before posting a new one 100 ms later merges rapid
        // taps into a single message for mHandler.
        mHandler.removeMessages(MSG_SUBSCRIBE);
        Message message = Message.obtain();
        message.obj = NewsDetailsActivity.this;
        message.what = MSG_SUBSCRIBE;
        mHandler.sendMessageDelayed(message, 100);
      }
    });

    // Title and summary both use the article title. The image falls back to a fixed icon URL when
    // mPic is empty.
    mShareTitle = mTitle;
    mShareSummary = mTitle;
    mShareTargetUrl = mShareUrl;
    mShareImageUrl = mPic;
    if (TextUtils.isEmpty(mShareImageUrl)) {
      mShareImageUrl = "http://news.example/Public/images/512.png";
    }
    // Share buttons are wired only when both title and target URL are non-null, so they stay inert
    // until those values are known.
    if (mShareTitle != null && mShareTargetUrl != null) {
      mHeaderView.findViewById(R.id.share_wxtimeline).setOnClickListener(mShareToWxTimelineClick);
      mHeaderView.findViewById(R.id.share_wx).setOnClickListener(mShareToWxClick);
      mHeaderView.findViewById(R.id.share_sina).setOnClickListener(mShareToWeiboClick);
      mHeaderView.findViewById(R.id.share_more).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showShareDialog();
        }
      });
    }

  }

  /**
   * Hides the comment-score badge when the stored day equals today's day of month, for example
   * stored "05" on any month's 5th, and shows it otherwise.
   */
  private void setAddCommentScore() {
    String day = SPUtils.getPre("comment_add_score").getString("day", "");
    String currentDay = new SimpleDateFormat("dd").format(new Date());
    if (currentDay.equals(day)) {
      findViewById(R.id.add_comment_score).setVisibility(View.GONE);
    } else {
      findViewById(R.id.add_comment_score).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Back first closes the compose bar. Only when the bar is already hidden does it leave the
   * activity and release speech and the WebView.
   */
  @Override
  public void onBackPressed() {
    if (mComposeLayout.getVisibility() == View.VISIBLE) {
      hideComposeLayout();
    } else {
      super.onBackPressed();
      if (mWebView != null) {
        // Clearing the static speaker stops later sHandler messages from touching this activity's
        // header view.
        sSpeaker = null;
        if (sTts != null) {
          sTts.pauseSpeaking();
          sTts.destroy();
        }
        sTts = null;
        // pauseTimers affects all WebViews in the process, not only this one.
        mWebView.pauseTimers();
        mWebView = null;
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any cancelled result returns early with a toast, so a cancelled login never retries the
    // comment.
    if (resultCode == RESULT_CANCELED) {
      ToastUtil.showShort(getApplication(), "登陆取消");
      return;
    }
    switch (requestCode) {
      // Returning from login retries the send with the text still in the field.
      case REQUEST_CODE_SEND_COMMENT:
        sendComment();
        break;
    }
  }

  SettingPopupWindow mPop;

  @ViewInject(R.id.videoFullScreen_container)
  private FrameLayout         mFullScreenContainer;
  WebView             mWebView;
  ProgressBar         mWebViewProgrress;
  /**
   * Static so the static sHandler's click listener can start and stop it; there is a single
   * synthesizer for all instances.
   */
  static SpeechSynthesizer sTts;
  private View                 mHeaderView;
  private View                 mErrorView;
  /**
   * Static for the same reason. onBackPressed and onDestroy clear it when the activity leaves.
   */
  static TextView               sSpeaker;
  /**
   * A static Handler built with the default constructor, bound to the Looper of the thread that
   * initializes the class. It receives the body HTML from the JavaScript bridge.
   */
  private static final Handler sHandler = new Handler() {
    public void handleMessage(Message msg) {
      String content = (String) msg.obj;
      // Only text from the first "<p" onward is kept; a body without one leaves the speaker
      // hidden.
      int pos = content.indexOf("<p");

      if (pos < 0) {
        return;
      }
      content = content.substring(pos);
      Log.e("load content = ", content);
      final String result = HtmlRegexUtil.filterHtml(content);
      Log.e("load result = ", result);

      // The speaker may already be cleared because the activity was left, in which case the
      // filtered text is dropped.
      if (sSpeaker == null) {
        return;
      }
      sSpeaker.setVisibility(View.VISIBLE);
      sSpeaker.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The speaker toggles: a tap while speaking stops speech, and otherwise speech of the
          // filtered text starts and the new synthesizer is stored in sTts.
          if (sTts != null && sTts.isSpeaking()) {
            sTts.stopSpeaking();
          } else {
            sTts = SpeechUtils.speak(result);
          }
        }
      });
    }
  };

  public void changeAppBrightness() {
    Window window = this.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // BRIGHTNESS_OVERRIDE_NONE is -1, so each call toggles between the minimum brightness 0.0 and
    // the system default.
    if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
      lp.screenBrightness = 0.0f;
    } else {
      lp.screenBrightness = -1.0f;
    }
    window.setAttributes(lp);
  }

  final class InJavaScriptLocalObj {

    @JavascriptInterface
    public void getSource(String html) {
      // WebView invokes interface methods on a background thread, so the HTML is posted to
      // sHandler instead of touching views here.
      Message msg = Message.obtain();
      msg.obj = html;
      sHandler.sendMessage(msg);
    }
  }

  /**
   * Reloads the page and the details. Unlike the onCreate callback, this always overwrites mCateId
   * and does not record history.
   */
  @Override
  protected void load() {
    if (mIsPoliticsAffair) {
      mWebView.loadUrl("http://news.example/index.php/Api/zw/showinfo?id=" + mId);
    } else {
      mWebView.loadUrl("http://news.example/index.php/Api/Index/showinfo?id=" + mId);
    }

    mNewsDetailsHttpDao.getNewsDetails(mId, mType, new HttpCallback<NewsDetailsBean>() {
      @Override
      public void onSuccess(final NewsDetailsBean result) {
        if (result == null) {
          return;
        }
        mId = result.getAr_id();
        mTitle = result.getAr_title();
        mCateId = result.getAr_cateid();
        if (TextUtils.isEmpty(mLy)) {
          mLy = result.getAr_ly();
        }
        if (TextUtils.isEmpty(mLy)) {
          mLy = result.getCname();
        }
        if (TextUtils.isEmpty(mLy)) {
          mLy = result.getDwname();
        }
        if (TextUtils.isEmpty(mUserpic)) {
          mUserpic = result.getAr_userpic();
        }
        if (TextUtils.isEmpty(mUserpic)) {
          mUserpic = result.getDwlogo();
        }
        mUserId = result.getAr_userid();
        if (TextUtils.isEmpty(mUserId)) {
          mUserId = result.getDwid();
        }
        mShareUrl = result.getShareurl();
        ((TextView) mHeaderView.findViewById(R.id.browse_count)).setText("浏览量:" +
                Utils.formatCommentCount(result.getAr_onclick()));
        ((TextView) findViewById(R.id.pl_count)).setText("" + result.getAr_volume());

        // Same header binding as onCreate, so the adapter and the header reflect the refreshed
        // bean.
        mAdapter.setHeader(mHeaderView, result, new Runnable() {
          @Override
          public void run() {
            setupHeader(result);
          }
        });
        setupHeader(result);
        if (AccountUtils.isNewsInFavList(mId, mType, mIsPoliticsAffair)) {
          mFavourite.setSelected(true);
        }
        if (AccountUtils.isSubscribed(mUserId, mIsPoliticsAffair)) {
          mSubscribe.setSelected(true);
        }
        mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
        mIsRefresh = true;
        mCommentHttpDao.getCommentList(mId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
      }
    }, mIsPoliticsAffair);
  }


  /**
   * Supplies the layout that the base activity inflates.
   */
  @Override
  protected int getContentViewId() {
    return R.layout.activity_news_details;
  }


  @Override
  protected void onResume() {
    super.onResume();
    // 在生命周期中调用Webview的onResume()和onPause()方法，从而进入和离开视频播放状态
    mWebView.onResume();
    mWebView.resumeTimers();
    if (sTts != null) {
      sTts.resumeSpeaking();
    }
    // When offline, a full-screen error view is laid over the content. Any earlier one is removed
    // first so repeated resumes keep a single overlay.
    if (!isNetworkConnected(this)) {
      if (mErrorView != null) {
        ((ViewGroup) findViewById(android.R.id.content)).removeView(mErrorView);
      }
      final View v = LayoutInflater.from(this).inflate(R.layout.activity_error, null);
      mErrorView = v;
      ((ViewGroup) findViewById(android.R.id.content)).addView(v);
      v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          finish();
        }
      });
      v.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Refresh does nothing until the network is back. It then hides the overlay, reloads via
          // load() and puts the list into the refreshing state.
          if (isNetworkConnected(getApplicationContext())) {
            v.setVisibility(View.GONE);
            load();
            mPullToRefreshListView.setRefreshing();
          }
        }
      });
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The null check matters because onBackPressed can already have dropped mWebView.
    if (mWebView != null) {
      mWebView.onPause();
      mWebView.pauseTimers();
    }
    // Speech is paused only when it is actually playing; onResume resumes it.
    if (sTts != null && sTts.isSpeaking()) {
      sTts.pauseSpeaking();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The shared synthesizer is released with whichever instance is destroyed.
    if (sTts != null) {
      sTts.destroy();
      sTts = null;
    }
    // sSpeaker is cleared only if it still points at this instance's speaker, so another live
    // instance keeps its own reference.
    if (mHeaderView != null && sSpeaker == mHeaderView.findViewById(R.id.speaker)) {
      sSpeaker = null;
    }
  }
}
