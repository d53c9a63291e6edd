/*
 * Shows a video detail screen: it fetches the video's details, optionally plays an ad clip before
 * the main video, and fills a pull-to-refresh list with a header, related items and comments.
 * onCreate starts the detail request, and its success callback copies the response into inherited
 * fields, calls initList to build the header and list, and then sets up playback. One list adapter
 * is fed by several callbacks: related items or the alternative feed fill its related part, while
 * comment pages replace or append depending on mIsRefresh. Sending a comment needs a logged-in
 * account; otherwise the login screen opens and onActivityResult retries the send.
 */
package com.alvozo.client.ui.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.CommentHttpDao;
import com.alvozo.client.net.dao.FavouriteHttpDao;
import com.alvozo.client.net.dao.RelativeNewsHttpDao;
import com.alvozo.client.net.dao.SignHttpDao;
import com.alvozo.client.net.dao.VideoDetailsHttpDao;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.net.http.bean.VideoDetailsBean;
import com.alvozo.client.net.http.bean3.Video3Bean;
import com.alvozo.client.ui.adapter.VideoDetailsBaseAdapter;
import com.alvozo.client.ui.adapter.VideoDetailsRelativeNewsAdapter;
import com.alvozo.client.ui.main.common.BaseFavourSubscribeActivity;
import com.alvozo.client.ui.main2.VedioDetailsShuipianAdapter;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.SaveListViewPosUtils;
import com.alvozo.client.ui.utils.videocache.ProxyVideoCacheManager;
import com.alvozo.client.ui.view.SettingPopupWindow;
import com.alvozo.client.ui.wget.dkplayer.AdControlView;
import com.alvozo.client.ui.wget.dkplayer.StandardVideoController;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Fields such as mId, mType, mCateId, mIsPoliticsAffair, mShareLayout, mFavourite and
 * REQUEST_CODE_SEND_COMMENT are not declared here and come from the base activity; the detail
 * callback overwrites several of them.
 */
public class VideoDetails2Activity extends BaseFavourSubscribeActivity {
    @ViewInject(R.id.player)
    private VideoView videoView;
    private Context mContetnt;
    /**
     * Decides how mCommentCallback applies a page: true replaces the adapter's comments, false
     * appends them. Initial loads and post-send reloads set it true; pull-up paging sets it false.
     */
    private boolean mIsRefresh;
    private VideoDetailsBaseAdapter mRelativeNewsAdapter;
    private BaseVideoController adController;
    private StandardVideoController mController;
    /**
     * Set to true once the alternative feed has returned data; from then on pull-down reloads that
     * feed instead of related news. Nothing in this class sets it back to false.
     */
    private boolean isshuipianhua = false;
    private VedioDetailsShuipianAdapter vDetailsShuipianAdapter;
    @ViewInject(R.id.relative_video_list)
    PullToRefreshListView mRelativeVideoListView;
    @ViewInject(R.id.compose_layout)
    View mComposeLayout;
    @ViewInject(R.id.text)
    EditText mText;
    @ViewInject(R.id.send)
    TextView mSend;
    SettingPopupWindow mPop;
    View mVideoDetailsHeader;
    ImageOptions mRelativeImageOptions;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Local toggle for the like icon in the header; clicking only swaps the drawable and sends no
     * request.
     */
    private boolean isChanged = false;
    ImageView video2favourite;
    ImageView video2choucahng;
    ImageView video2share;
    /**
     * Receives a favourite status from a broadcast: "1" shows the selected icon and any other
     * value shows the unselected one. The null check matters because video2choucahng is only
     * assigned in initList, after the details have loaded.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("shoucangstatus");
            if (video2choucahng != null) {
                if (status.equals("1")) {
                    video2choucahng.setImageDrawable(getResources().getDrawable(R.drawable.videodetail2sc2));
                } else {
                    video2choucahng.setImageDrawable(getResources().getDrawable(R.drawable.videodetail2sc1));
                }
            }
        }
    }
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only updates the icon while this
     * activity exists.
     */
    MyReceiver receiver = new MyReceiver();
    private VideoDetailsHttpDao mVideoDetailsHttpDao = VideoDetailsHttpDao.getInstance();
    private CommentHttpDao mCommentHttpDao = CommentHttpDao.getInstance();
    private RelativeNewsHttpDao mRelativeNewsHttpDao = RelativeNewsHttpDao.getInstance();
    /**
     * 简单的启用多个线程的Executor
     */
    private final Executor executor = new PriorityExecutor(2, true);
    /**
     * A null result leaves the adapter unchanged; onFinished still runs, so the pull-to-refresh
     * indicator always stops.
     */
    private HttpCallback mRelativeNewsCallback = new HttpCallback<List<VideoBean>>() {
        @Override
        public void onSuccess(List<VideoBean> relativeNews) {
            if (relativeNews == null) { return; }
            mRelativeNewsAdapter.setRelativeNews(relativeNews);
        }

        @Override
        public void onFinished() {
            mRelativeVideoListView.onRefreshComplete();
        }


    };
    private HttpCallback mCommentCallback = new HttpCallback<List<CommentBean>>() {
        @Override
        public void onSuccess(List<CommentBean> comments) {
            if (comments == null) { return; }
            // For example, the first page after a send or initial load replaces the list, while a
            // pull-up page is added after the existing comments.
            if (mIsRefresh) {
                mRelativeNewsAdapter.setData(comments);
            } else {
                mRelativeNewsAdapter.addAll(comments);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ToastUtil.showShort(VideoDetails2Activity.this, "加载评论失败");
        }

        @Override
        public void onFinished() {
            mRelativeVideoListView.onRefreshComplete();
        }
    };
    /**
     * Bound by xUtils injection to several views at once; the view id picks the action.
     */
    @Event({R.id.cancel, R.id.compose_comment, R.id.more, R.id.send, R.id.show_comment})
    private void onComposeCommentClick(View view) {
        switch (view.getId()) {
            // Cancel goes through onBackPressed, which hides the compose box when it is open, and
            // then clears and re-enables the input.
            case R.id.cancel:
                onBackPressed();
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);
                break;
            case R.id.compose_comment:
                showComposeLayout();
                break;
            case R.id.more:
                mPop.show();
                break;
            case R.id.send:
                sendComment();
                break;
            case R.id.show_comment:
                // With more than one row in the adapter, the list scrolls to the adapter's comment
                // position; otherwise the compose box opens instead.
                if (mRelativeNewsAdapter != null) {
                    if (mRelativeNewsAdapter.getCount() > 1) {
                        SaveListViewPosUtils.recoveryPos(mRelativeVideoListView.getRefreshableView(), view, mRelativeNewsAdapter.getCommentPos());
                    } else {
                        showComposeLayout();
                    }
                }
                break;
        }
    }

    /**
     * Without an account, this opens the login screen and returns; onActivityResult calls this
     * method again after a successful login.
     */
    private void sendComment() {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(this, "请先登录!");
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_SEND_COMMENT);
            return;
        }
        RequestParams params = new RequestParams("http://comments.example/Api/Pl/add");
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("id", mId);
        params.addBodyParameter("username", AccountUtils.getAccount().getUsername());
        params.addBodyParameter("classid", mCateId);
        params.addBodyParameter("userid", AccountUtils.getAccount().getPtuid());
        if (mIsPoliticsAffair) {
            params.addBodyParameter("state", "1");
        }
        // The empty-text check comes after the params are built, so returning here sends nothing
        // and leaves the input enabled.
        if (TextUtils.isEmpty(mText.getText())) {
            ToastUtil.showShort(this, "请先输入内容!");
            return;
        }

        // The text goes through SensitiveUtils.replaceBadwords before posting, so the server
        // receives the filtered version.
        params.addBodyParameter("saytext", SensitiveUtils.replaceBadwords(mText));
        mCommentHttpDao.addComment(params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) { return; }
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);
                // A missing or unreadable "Message" is ignored, so the comment reload below still
                // runs.
                try {
                    ToastUtil.showShort(ZApplication.getAppContext(), result.getString("Message"));
                } catch (Exception e) {
                }
                // Setting the flag before requesting page "0" makes the fresh first page replace
                // the list rather than append to it.
                mIsRefresh = true;
                mCommentHttpDao.getCommentList(mId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
                hideComposeLayout();
                mRelativeVideoListView.setRefreshing();
                // A successful send also requests the comment score and hides the score badge for
                // this screen.
                SignHttpDao.getInstance().addCommentScore();
                findViewById(R.id.add_comment_score).setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                mText.setEnabled(true);
                mSend.setEnabled(true);
            }


        });
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput
                (0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Input and button stay disabled while the request is in flight to prevent a second send;
        // onFinished re-enables both whatever the outcome.
        mText.setEnabled(false);
        mSend.setEnabled(false);
    }

    /**
     * The compose box and the share bar take turns: showing one hides the other, and the keyboard
     * is forced up for the text field.
     */
    private void showComposeLayout() {
        mComposeLayout.setVisibility(View.VISIBLE);
        mShareLayout.setVisibility(View.GONE);
        mText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput
                (mText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Reverses showComposeLayout: the keyboard is closed using the text field's window token, and
     * the share bar comes back.
     */
    private void hideComposeLayout() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                (mText.getWindowToken(), 0);
        mComposeLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.VISIBLE);
        mText.clearFocus();
    }
    /**
     * Toggles a window brightness override: with no override it sets brightness to 0 (dimmest);
     * with any override it clears it back to the system level. Only this window is affected.
     */
    public void changeAppBrightness() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            lp.screenBrightness = 0f;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        window.setAttributes(lp);
    }


    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //常亮
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // Created here but only held between onResume and onPause, where it is acquired and
            // released.
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK,
                    "WakeLock");
        }
        // Injection must run before any @ViewInject field is used, including mText and videoView
        // below.
        x.view().inject(this);
        IntentFilter filter = new IntentFilter();
         filter.addAction("com.alvozo.client.video2choucahng");
               registerReceiver(receiver, filter);
         // Popup actions: favourite reuses the base class's favourite(), feedback opens
         // FeedbackActivity, and moon toggles brightness; the text-size callback does nothing.
         mPop = new SettingPopupWindow(this,
                new SettingPopupWindow.Callback() {
                    @Override
                    public void OnSizeChanged(int textSize) {
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.favourite:
                                favourite();
                                break;
                            case R.id.feedback:
                                startActivity(new Intent(VideoDetails2Activity.this, FeedbackActivity.class));
                                break;
                            case R.id.moon:
                                 changeAppBrightness();
                                break;
                            default:
                                break;
                        }
                    }
                });
        mPop.setProgress(2);
        mFavourite = (ImageView) findViewById(R.id.favourite);
        setAddCommentScore();
        getIntent().getLongExtra("seek_to", 0L);
        // Inflated before the request starts so initList can attach it as the list header when the
        // details arrive.
        mVideoDetailsHeader = LayoutInflater.from(this).inflate(R.layout.activity_video_details_header2, null);
        mVideoDetailsHttpDao.getVideoDetails(mId, mType, new HttpCallback<VideoDetailsBean>() {
            @Override
            public void onSuccess(VideoDetailsBean video) {
                if (video == null) { return; }
                // Values from the response replace the ids the activity started with, and later
                // requests use these.
                mId = video.getAr_id();
                mTitle = video.getAr_title();
                mCateId = video.getAr_cateid();
                mAdUrl=video.getAd_url();
                mLy = video.getAr_ly();
                // Source label fallback chain: ar_ly, then cname, then dwname; whichever is first
                // non-empty is shown.
                if (TextUtils.isEmpty(mLy)) {
                    mLy = video.getCname();
                }
                if (TextUtils.isEmpty(mLy)) {
                    mLy = video.getDwname();
                }

                mUserpic = video.getAr_userpic();
                // The avatar falls back to the unit logo when the article has none.
                if (TextUtils.isEmpty(mUserpic)) {
                    mUserpic = video.getDwlogo();
                }
                mShareUrl = video.getShareurl();
                mUserId = video.getAr_userid();
                mMovieUrl = video.getAr_movieurl();
                 TextView commentnum=(TextView)findViewById(R.id.pl_count);
                 commentnum.setText(video.getAr_volume()+"");
                 // initList must run before the favourite check below, because it assigns
                 // video2choucahng, which that check uses.
                 initList(video);
        //创建控制器
                       mController = new StandardVideoController(VideoDetails2Activity.this);
                // Playback is only set up when a movie URL exists; otherwise the page shows text
                // and lists only.
                if(!TextUtils.isEmpty(mMovieUrl)){

                    mAdUrl=video.getAd_url();
                  // With an ad URL, the ad plays first through the caching proxy with an
                  // AdControlView attached; skipping it or reaching its end switches to the main
                  // video through playVideo.
                  if(mAdUrl!=null&&!mAdUrl.equals("")){
                      AdControlView adController = new AdControlView(VideoDetails2Activity.this);
                    adController.setListener(new AdControlView.AdControlListener() {
                        @Override
                        public void onSkipAd() {
                            playVideo(mMovieUrl,mTitle);
                        }

                        @Override
                        public void onAdClick() {

                    }
                    });
                      mController.addControlComponent(adController);
                      String proxyUrl = ProxyVideoCacheManager.getProxy(getBaseContext()).getProxyUrl(mAdUrl);
                      videoView.setUrl(proxyUrl);
                      videoView.setVideoController(mController);
                      videoView.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
                          @Override
                          public void onPlayStateChanged(int playState) {
                              //广告播放完毕后播放正片
                              if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                                 // The listener removes itself first so the main video's own
                                 // completion does not call playVideo again.
                                 videoView.removeOnStateChangeListener(this);
                                 playVideo(mMovieUrl,mTitle);
                              }

                          }
                      });
                  }else{
                      // Without an ad, the main video starts directly through playVideo.
                      videoView.setVideoController(mController);
                      playVideo(mMovieUrl,mTitle);
                  }


                    videoView.start();
                }

                // Favourite and subscription states are read from local account lists and only
                // ever turn the icons on here.
                if (AccountUtils.isNewsInFavList(mId, mType, false)) {
                    mFavourite.setSelected(true);
                    video2choucahng.setImageDrawable(getResources().getDrawable(R.drawable.videodetail2sc2));
                }

                if (AccountUtils.isSubscribed(mUserId, false) && mSubscribe != null) {
                    mSubscribe.setSelected(true);
                }
                // Every successful detail load also records a history entry for this item.
                FavouriteHttpDao.getInstance().addHistory(AccountUtils.sPtUid, mId, mType, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    }
                }, mIsPoliticsAffair);
            }
        }, mIsPoliticsAffair);
}

    /**
     * Releases whatever is playing (the ad, if any), replaces all controller components with the
     * default set showing the title, then starts the given URL. Unlike the ad, this URL is not
     * passed through the cache proxy.
     */
    private void playVideo(String playUrl,String mTitle) {
        Log.v("111111111",playUrl);
        videoView.release();
                mController.removeAllControlComponent();
                //重新设置控制器
                mController.addDefaultControlComponent( mTitle, false);
                videoView.setUrl(playUrl);
                videoView.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger-up while the compose box is open hides it; the event still goes on to normal
        // dispatch.
        if (mComposeLayout.getVisibility() == View.VISIBLE && ev.getAction() == MotionEvent.ACTION_UP) {
            hideComposeLayout();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Event(R.id.back)
    private void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player and lets go of the wake lock while the screen is not in front.
        videoView.pause();
        if (mWakeLock != null){
            mWakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player only resumes once mMovieUrl has been set by the detail callback.
        if (mMovieUrl!= null) {
            videoView.resume();
            videoView.start();
        }
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and stops listening for favourite broadcasts.
        videoView.release();
        unregisterReceiver(receiver);
    }
    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // Back handling order: the player first, when it consumes the press; then an open compose
        // box is closed; only then does the activity finish.
        if (videoView.onBackPressed()) {
            return;
        }
        if (mComposeLayout.getVisibility() == View.VISIBLE) {
            hideComposeLayout();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Compares the stored "day" with today's day of month, formatted as two digits. For example, a
     * stored "07" on the 7th hides the score badge; any other value shows it. This method only
     * reads the preference.
     */
    private void setAddCommentScore() {
        SharedPreferences pre = SPUtils.getPre("comment_add_score");
        String day = pre.getString("day", "");
        String today = new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis()));
        if (today.equals(day)) {
            findViewById(R.id.add_comment_score).setVisibility(View.GONE);
        } else {
            findViewById(R.id.add_comment_score).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills the header, wires its buttons and the list, and starts the first comment load; it runs
     * once per successful detail response.
     */
    private void initList(final VideoDetailsBean video) {
        mContetnt = this;
        TextView title = (TextView) mVideoDetailsHeader.findViewById(R.id.title);
        TextView newsSource = (TextView) mVideoDetailsHeader.findViewById(R.id.news_source);
        TextView time = (TextView) mVideoDetailsHeader.findViewById(R.id.time);
        title.setText(video.getAr_title());
        newsSource.setText("来源：" + mLy);
        // ar_time is in seconds and is multiplied by 1000 for Date; for example, 1,000 seconds
        // becomes 1,000,000 milliseconds.
        time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(video.getAr_time()*1000L)) + "  |   浏览量：" + video.getAr_onclick());
        video2favourite=(ImageView)mVideoDetailsHeader.findViewById(R.id.video2favourite);
        video2choucahng=(ImageView)mVideoDetailsHeader.findViewById(R.id.video2choucahng);
        video2share=(ImageView)mVideoDetailsHeader.findViewById(R.id.video2share);
        video2favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isChanged==false){
                video2favourite.setImageDrawable(getResources().getDrawable(R.drawable.videodetail2zhan2));
                    isChanged=true;
            }else{
                    video2favourite.setImageDrawable(getResources().getDrawable(R.drawable.videodetail2zhan1));
                    isChanged=false;
                }
            }
        });
        video2choucahng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favourite();
            }
        });
        video2share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        // Both directions are enabled: pull-down reloads the related content and pull-up loads the
        // next page of comments.
        mRelativeVideoListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRelativeVideoListView.setScrollingWhileRefreshingEnabled(true);
        mRelativeVideoListView.getRefreshableView().addHeaderView(mVideoDetailsHeader);
        // Touching the list hides the compose box; returning false lets the list still scroll and
        // handle the touch.
        mRelativeVideoListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideComposeLayout();
                return false;
            }
        });
        mRelativeNewsAdapter = new VideoDetailsRelativeNewsAdapter(this);
        mRelativeNewsAdapter.mIsPoliticsAffair = mIsPoliticsAffair;
        mRelativeVideoListView.getRefreshableView().setAdapter(mRelativeNewsAdapter);
        // Outside politics affairs the alternative feed is tried first and falls back to related
        // news; otherwise related news is requested directly.
        if (!mIsPoliticsAffair) {
            getshupianhua();
        } else {
            mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
        }

        // Marks the first comment page as a replacement and shows the refresh indicator until a
        // callback completes it.
        mIsRefresh = true;
        mRelativeVideoListView.setRefreshing();
        mRelativeVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        MyApplication.getAppContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                if (isshuipianhua) {
                    getshupianhua();
                } else {
                    mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsRefresh = false;
                // Paging uses the adapter's current comment id as the cursor, with mIsRefresh
                // false so the results are appended.
                mCommentHttpDao.getCommentList(video.getAr_id(), video.getAr_cateid(), mRelativeNewsAdapter.getCommentId(), mCommentCallback, mIsPoliticsAffair);
            }
        });
        // A long press on the title copies it as plain text and shows a confirmation.
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理服务
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //将文本数据复制到剪贴板
                ClipData clip = ClipData.newPlainText(null, title.getText());
                clipboard.setPrimaryClip(clip);
                ToastUtil.showShort(getApplicationContext() , "标题已复制");
                return true;
            }
        });
        // Page "0" is the first comment page, used both here and after a successful send.
        mCommentHttpDao.getCommentList(video.getAr_id(), video.getAr_cateid(), "0", mCommentCallback, mIsPoliticsAffair);
    }

    /**
     * A reply with code 200 and a non-empty list marks the feed active and shows it; any other
     * non-null reply falls back to related news. A null reply does nothing except stop the refresh
     * indicator.
     */
    private void getshupianhua() {
        mRelativeNewsHttpDao.getRelativeSuipianhua(mId, new HttpCallback<Video3Bean>() {
            @Override
            public void onSuccess(Video3Bean relativeSuipianhua) {
                if (relativeSuipianhua == null) { return; }
                if (relativeSuipianhua.getCode() == 200 && relativeSuipianhua.getData().size() > 0) {
                    isshuipianhua = true;
                    mRelativeNewsAdapter.setShuipianNews(relativeSuipianhua.getData());
                } else {
                    mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
                }
            }

            @Override
            public void onFinished() {
                mRelativeVideoListView.onRefreshComplete();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, such as leaving the login screen without logging in, is ignored.
        if (resultCode == RESULT_CANCELED) { return; }
        switch (requestCode) {
            case REQUEST_CODE_SEND_COMMENT:
                // After login returns, the send is retried, and sendComment checks the account
                // again.
                sendComment();
                break;
        }
    }

    /**
     * Returns the layout id for this screen.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_details2;
    }
}
