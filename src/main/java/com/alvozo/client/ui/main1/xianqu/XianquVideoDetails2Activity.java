/*
 * Shows a video detail screen that plays one video, lists related videos and comments, and lets
 * the user post comments. onCreate asks for the video details. Their success handler copies the
 * fields into the shared state inherited from BaseFavourSubscribeActivity and then calls initList,
 * which builds the list header and the adapter and starts the related-video and comment requests.
 * Both of those callbacks write into the same adapter, and mIsRefresh decides whether comments
 * replace or extend what is already shown. Opening the compose panel hides the share bar, and
 * closing it shows the bar again. Posting needs a logged-in account, and a successful login sends
 * the comment again through onActivityResult.
 */
package com.alvozo.client.ui.main1.xianqu;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.alvozo.client.net.dao.SignHttpDao;
import com.alvozo.client.net.dao.XianquHttpDao;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.net.http.bean.VideoDetailsBean;
import com.alvozo.client.ui.adapter.VideoDetailsBaseAdapter;
import com.alvozo.client.ui.adapter.VideoDetailsRelativeNewsAdapter;
import com.alvozo.client.ui.main.FeedbackActivity;
import com.alvozo.client.ui.main.common.BaseFavourSubscribeActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.SaveListViewPosUtils;
import com.alvozo.client.ui.view.SettingPopupWindow;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XianquVideoDetails2Activity extends BaseFavourSubscribeActivity {

    @ViewInject(R.id.videoView)
    private JCVideoPlayerStandard mVideoView;

    private XianquHttpDao mVideoDetailsHttpDao = XianquHttpDao.getInstance();
    private CommentHttpDao mCommentHttpDao = CommentHttpDao.getInstance();

    @ViewInject(R.id.relative_video_list)
    PullToRefreshListView mRelativeVideoListView;
    /**
     * Created in initList, which runs only after the details request succeeds. Until then it is
     * null, which is why the show_comment branch checks for null first.
     */
    private VideoDetailsBaseAdapter mRelativeNewsAdapter;
    /**
     * Inflated with no parent in onCreate and added as the list header in initList. The header's
     * title, source and time views are filled from the details bean.
     */
    View mVideoDetailsHeader;

    private final Executor executor = new PriorityExecutor(2, true);

    /**
     * Read by mCommentCallback. When true, the next comment result replaces the adapter data; when
     * false, the result is appended.
     */
    private boolean mIsRefresh;

    @ViewInject(R.id.compose_layout)
    View mComposeLayout;
    @ViewInject(R.id.text)
    EditText mText;
    @ViewInject(R.id.send)
    TextView mSend;

    SettingPopupWindow mPop;

    /**
     * One xUtils click handler for the compose and toolbar buttons, chosen by view id.
     */
    @Event({R.id.cancel, R.id.compose_comment, R.id.send, R.id.more, R.id.show_comment})
    private void onComposeCommentClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel goes through onBackPressed, so an open compose panel is hidden before the
                // text is cleared and the inputs are enabled again.
                onBackPressed();
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);
                break;
            case R.id.compose_comment:
                showComposeLayout();
                break;
            case R.id.send:
                sendComment();
                break;
            case R.id.more:
                mPop.show();
                break;
            case R.id.show_comment:
                // The adapter exists only after the details have loaded, so a tap before that does
                // nothing.
                if (mRelativeNewsAdapter != null) {

                    final int count = mRelativeNewsAdapter.getCount();
                    // When the adapter holds more than one item, the list scrolls to the adapter's
                    // comment position. Otherwise the compose panel opens instead.
                    if (count > 1) {
                        SaveListViewPosUtils.recoveryPos(mRelativeVideoListView.getRefreshableView(), v, mRelativeNewsAdapter.getCommentPos());
                    } else {
                        showComposeLayout();
                    }
                }
                break;
        }
    }

    /**
     * Without an account it opens LoginActivity for REQUEST_CODE_SEND_COMMENT, and
     * onActivityResult calls this method again unless login was cancelled. Empty text stops the
     * send after the parameters are built, and no request is made.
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

        // The flag is set to true in onCreate, so in this activity every comment is posted with
        // state 1.
        if (mIsPoliticsAffair) {
            params.addBodyParameter("state", "1");
        }
        if (TextUtils.isEmpty(mText.getText())) {
            ToastUtil.showShort(this, "请先输入内容!");
            return;
        }
        // The text sent is the field content after SensitiveUtils.replaceBadwords, not the raw
        // input.
        params.addBodyParameter("saytext", SensitiveUtils.replaceBadwords(mText));

        mCommentHttpDao.addComment(params,
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject commentBean) {
                        if (commentBean == null) {
                            return;
                        }
                        mText.setText("");
                        // A response without a readable Message string only skips the toast, and
                        // the rest of the success path still runs.
                        try {
                            ToastUtil.showShort(ZApplication.getAppContext(), commentBean.getString("Message"));
                        } catch (Exception e) {

                        }

                        // Raising mIsRefresh before the reload from page "0" makes
                        // mCommentCallback replace the list instead of appending the new page to
                        // it.
                        mIsRefresh = true;
                        mCommentHttpDao.getCommentList(mId, mCateId, "0",
                                mCommentCallback, mIsPoliticsAffair);
                        hideComposeLayout();
                        mRelativeVideoListView.setRefreshing();

                        // The daily comment score is requested and the score badge is hidden at
                        // once, without waiting for the score call to finish.
                        SignHttpDao.getInstance().addCommentScore();
                        findViewById(R.id.add_comment_score).setVisibility(View.GONE);
                    }

                    // Runs whether the post succeeded or failed, so the input and send button
                    // disabled at the end of sendComment are always enabled again.
                    @Override
                    public void onFinished() {
                        mText.setEnabled(true);
                        mSend.setEnabled(true);
                    }
                });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Inputs are locked after the request has been issued, which blocks a second send while
        // the first is still pending.
        mText.setEnabled(false);
        mSend.setEnabled(false);
    }

    /**
     * The compose panel and the share bar occupy the same spot: this shows one and hides the
     * other. Forcing the keyboard onto the focused EditText lets the user type at once.
     */
    private void showComposeLayout() {
        mComposeLayout.setVisibility(View.VISIBLE);
        mShareLayout.setVisibility(View.GONE);
        mText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mText, InputMethodManager.SHOW_FORCED);
    }

    private void hideComposeLayout() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mText.getWindowToken(), 0);
        mComposeLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.VISIBLE);
        mText.clearFocus();
        // Moving focus to the player keeps the EditText from getting focus again and reopening the
        // keyboard.
        mVideoView.requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger lift while the compose panel is visible is checked. A lift outside the
        // panel's visible rectangle closes it. The event is always passed on to super, so the view
        // under the finger still receives it.
        if (mComposeLayout.getVisibility() == View.VISIBLE && ev.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            mComposeLayout.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                hideComposeLayout();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Event(R.id.back)
    private void onBack(View v) {
        onBackPressed();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_details2;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // state 2: currently playing
        if (mMovieUrl != null && mVideoView.currentState == 2) {
            mVideoView.startButton.performClick();
        } else {
            JCMediaManager.instance().simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMovieUrl != null) {
            // Clicks the same start button when returning, so playback toggles back on for any
            // activity that has a movie URL.
            mVideoView.startButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player held by the JCMediaManager singleton when this screen is destroyed.
        JCMediaManager.instance().simpleExoPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press itself, nothing else happens. Otherwise an
        // open compose panel is closed before the activity itself is allowed to finish.
        if (JCVideoPlayer.backPress()) {
            return;
        }

        if (mComposeLayout.getVisibility() == View.VISIBLE) {
            hideComposeLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-resize shrinks the window above the keyboard, which keeps the compose panel
        // visible while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        x.view().inject(this);
        // Set before any request so the comment list, the comment post and the history call all
        // take the flag as true.
        mIsPoliticsAffair = true;
        // The size callback is left empty. Only favourite, feedback and the brightness toggle
        // react to clicks in the popup.
        mPop = new SettingPopupWindow(this, new SettingPopupWindow.Callback() {
            @Override
            public void OnSizeChanged(int size) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.favourite:
                        favourite();
                        break;
                    case R.id.feedback:
                        startActivity(new Intent(XianquVideoDetails2Activity.this, FeedbackActivity.class));
                        break;
                    case R.id.moon:
                        changeAppBrightness();
                        break;
                }
            }
        });

        mPop.setProgress(2);
        mFavourite = (ImageView) findViewById(R.id.favourite);
        setAddCommentScore();

        Intent intent = getIntent();
        // The player seeks to this offset when it starts. The default is 0 when the extra is
        // missing.
        long seekTo = intent.getLongExtra("seek_to", 0L);

        // ListView
        mVideoDetailsHeader = LayoutInflater.from(this)
                .inflate(R.layout.activity_video_details_header2, null);

        // The success handler refreshes the shared base-class fields from the bean. The source
        // falls back from ar_ly to cname to dwname, and the avatar falls back from ar_userpic to
        // dwlogo, taking the first non-empty value each time.
        mVideoDetailsHttpDao.getVideoDetails(mId, new HttpCallback<VideoDetailsBean>() {
            @Override
            public void onSuccess(VideoDetailsBean videoDetails) {
                if (videoDetails == null) {
                    return;
                }

                mId = videoDetails.getAr_id();
                mTitle = videoDetails.getAr_title();
                mCateId = videoDetails.getAr_cateid();
                mLy = videoDetails.getAr_ly();
                if (TextUtils.isEmpty(mLy)) {
                    mLy = videoDetails.getCname();
                }
                if (TextUtils.isEmpty(mLy)) {
                    mLy = videoDetails.getDwname();
                }
                mUserpic = videoDetails.getAr_userpic();
                if (TextUtils.isEmpty(mUserpic)) {
                    mUserpic = videoDetails.getDwlogo();
                }
                mPic = videoDetails.getAr_pic();
                mShareUrl = videoDetails.getShareurl();
                mUserId = videoDetails.getAr_userid();
                TextView plCountView = (TextView) findViewById(R.id.pl_count);
                // The count label is filled from ar_volume. The inline comment describes it as the
                // video's comment count.
                plCountView.setText(videoDetails.getAr_volume() + "");//视频评论数

                initList(videoDetails);
                // The player is set up here only when no movie URL was known yet. If a URL was
                // already set, the block at the end of onCreate has started playback, and this
                // branch is skipped.
                if (TextUtils.isEmpty(mMovieUrl)) {
                    mMovieUrl = videoDetails.getAr_movieurl();
                    Log.v("111", String.valueOf(mMovieUrl));
                    mVideoView.setUp(mMovieUrl, 0, "");
                    mVideoView.seekToInAdvance = (int) seekTo;
                    mVideoView.startPlayLogic();
                    mVideoView.backButton.setVisibility(View.VISIBLE);
                }

                // The favourite and subscribe icons are only ever switched on here, never cleared.
                // mSubscribe may be null, so it is checked first.
                if (AccountUtils.isNewsInFavList(mId, mType, false)) {
                    mFavourite.setSelected(true);
                }
                if (AccountUtils.isSubscribed(mUserId, false)) {
                    if (mSubscribe != null) {
                        mSubscribe.setSelected(true);
                    }
                }

                FavouriteHttpDao.getInstance().addHistory(AccountUtils.sPtUid, mId, mType,
                        new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);

                            }
                        }, mIsPoliticsAffair);
            }
        });

        // When a movie URL is already known, playback starts immediately with the stored title,
        // without waiting for the details request.
        if (!TextUtils.isEmpty(mMovieUrl)) {
            mVideoView.setUp(mMovieUrl, 0, mTitle);
            mVideoView.seekToInAdvance = (int) seekTo;
            mVideoView.startPlayLogic();
            mVideoView.startButton.performClick();
            mVideoView.backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles between following the system brightness and a forced value of 0. Starting from
     * BRIGHTNESS_OVERRIDE_NONE, one call sets 0 and a second call sets it back to NONE.
     */
    public void changeAppBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            lp.screenBrightness = 0;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        window.setAttributes(lp);
    }

    /**
     * Compares only the two-digit day of the month. A stored "day" of "07" with today formatting
     * to "07" hides the badge, and any other value, or no stored value at all, shows it.
     */
    private void setAddCommentScore() {
        String signDay = SPUtils.getPre("comment_add_score").getString("day", "");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String current = sdf.format(date);
        if (current.equals(signDay)) {
            findViewById(R.id.add_comment_score).setVisibility(View.GONE);
        } else {
            findViewById(R.id.add_comment_score).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the first load and by both pull directions. Each result replaces the related list
     * through setRelativeNews, and onFinished always ends the refresh animation.
     */
    private HttpCallback<List<VideoBean>> mRelativeNewsCallback =
            new HttpCallback<List<VideoBean>>() {
                @Override
                public void onSuccess(List<VideoBean> newsList) {
                    if (newsList == null) {
                        return;
                    }

                    mRelativeNewsAdapter.setRelativeNews(newsList);
                }

                @Override
                public void onFinished() {
                    mRelativeVideoListView.onRefreshComplete();
                }
            };

    /**
     * Each non-null result either replaces the adapter's comments or is appended, depending on
     * mIsRefresh. A failure only shows a toast.
     */
    private HttpCallback<List<CommentBean>> mCommentCallback = new HttpCallback<List<CommentBean>>() {
        @Override
        public void onSuccess(List<CommentBean> commentList) {
            if (commentList == null) {
                return;
            }

            if (mIsRefresh) {
                mRelativeNewsAdapter.setData(commentList);
            } else {
                mRelativeNewsAdapter.addAll(commentList);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ToastUtil.showShort(XianquVideoDetails2Activity.this, "加载评论失败");
        }

        @Override
        public void onFinished() {
        }
    };

    private void initList(VideoDetailsBean videoDetails) {
        // Related videos are requested before the adapter below is created. This relies on the
        // callback arriving after initList has returned.
        mVideoDetailsHttpDao.getRelativeNews(mId, mCateId, mRelativeNewsCallback);
        TextView title = (TextView) mVideoDetailsHeader.findViewById(R.id.title);
        TextView newsSource = (TextView) mVideoDetailsHeader.findViewById(R.id.news_source);
        TextView time = (TextView) mVideoDetailsHeader.findViewById(R.id.time);

        title.setText(videoDetails.getAr_title());
        newsSource.setText("来源：" + mLy);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // ar_time holds seconds and is scaled to milliseconds for Date, so 60 becomes 60000.
        time.setText(sdf.format(new Date(videoDetails.getAr_time() * 1000L)) + "  " + "|" + "   " + "浏览量：" + videoDetails.getAr_onclick());

        // BOTH enables pull-down and pull-up. Each starts a fresh related-video request.
        mRelativeVideoListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRelativeVideoListView.setScrollingWhileRefreshingEnabled(true);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        mRelativeVideoListView.getRefreshableView().addHeaderView(mVideoDetailsHeader);

        mRelativeVideoListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the compose panel. Returning false lets the list
                // still scroll and handle clicks.
                hideComposeLayout();
                return false;
            }
        });

        mRelativeNewsAdapter = new VideoDetailsRelativeNewsAdapter(XianquVideoDetails2Activity.this);
        mRelativeVideoListView.getRefreshableView().setAdapter(mRelativeNewsAdapter);
        SaveListViewPosUtils.saveListViewPos(mRelativeVideoListView.getRefreshableView());

        // Marks the first comment load as a replace and shows the refresh indicator.
        // mRelativeNewsCallback's onFinished later dismisses it.
        mIsRefresh = true;
        mRelativeVideoListView.setRefreshing();
        mRelativeVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mVideoDetailsHttpDao.getRelativeNews(mId, mCateId, mRelativeNewsCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mVideoDetailsHttpDao.getRelativeNews(mId, mCateId, mRelativeNewsCallback);
            }
        });

        // A long press copies the header title as plain text. Returning true keeps the long press
        // from being handled as a click as well.
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, title.getText());
                clipboard.setPrimaryClip(clip);
                ToastUtil.showShort(getApplicationContext(), "标题已复制");
                return true;
            }
        });

        // 获取评论
        mCommentHttpDao.getCommentList(videoDetails.getAr_id(), videoDetails.getAr_cateid(), "0",
                mCommentCallback, mIsPoliticsAffair);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves the comment unsent. Any other result for
        // REQUEST_CODE_SEND_COMMENT retries the send with the text still in the field.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SEND_COMMENT:
                sendComment();
                break;
        }
    }

}
