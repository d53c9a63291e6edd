/*
 * Shows one video with its player, a header of details and votes, a list of related videos, a
 * comment panel that slides up from below, a bar for writing comments, and a download button.
 * onCreate injects the views, builds the header and starts a details request. If a movie URL is
 * already set, playback starts at once. When the details arrive they overwrite the shared fields
 * inherited from the base activity (id, category, title, source, picture). initList then wires the
 * header and both pull-to-refresh lists and loads related videos and the first page of comments.
 * All comment loads go through one callback, and the mIsRefresh flag decides whether a result
 * replaces the list or is appended to it.
 */
package com.alvozo.client.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.statusbarutil.StatusBarUtil;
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
import com.alvozo.client.ui.adapter.VideoDetailsCommentAdapter;
import com.alvozo.client.ui.adapter.VideoDetailsRelativeNewsAdapter;
import com.alvozo.client.ui.main.common.BaseFavourSubscribeActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.SaveListViewPosUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.FileUtil;
import com.alvozo.z.common.SDCardUtil;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.RoundImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Extends a base activity that supplies the fields and helpers used here but not declared here,
 * such as mId, mType, mCateId, mMovieUrl, mIsPoliticsAffair, mHandler, favourite() and share();
 * getContentViewId() names the layout.
 */
public class VideoDetailsActivity extends BaseFavourSubscribeActivity {

    @ViewInject(R.id.videoView)
    private JCVideoPlayerStandard mVideoView;

    private VideoDetailsHttpDao mVideoDetailsHttpDao = VideoDetailsHttpDao.getInstance();
    private CommentHttpDao mCommentHttpDao = CommentHttpDao.getInstance();
    private RelativeNewsHttpDao mRelativeNewsHttpDao = RelativeNewsHttpDao.getInstance();

    @ViewInject(R.id.relative_video_list)
    PullToRefreshListView mRelativeVideoListView;
    private VideoDetailsRelativeNewsAdapter mRelativeNewsAdapter;
    private VideoDetailsCommentAdapter mCommentAdapter;
    /**
     * Thread pool for every file download started from the download button: xUtils
     * PriorityExecutor with a pool size of 2 and FIFO ordering, so a third download waits for a
     * free thread.
     */
    private final Executor executor = new PriorityExecutor(2, true);
    @ViewInject(R.id.compose_layout)
    View mComposeLayout;
    @ViewInject(R.id.text)
    EditText mText;
    @ViewInject(R.id.send)
    TextView mSend;
    @ViewInject(R.id.comment_list_layout)
    View mCommentListLayout;
    @ViewInject(R.id.comment_list)
    PullToRefreshListView mCommentListView;


    /**
     * One xUtils click handler for three buttons. Cancel goes through onBackPressed, which hides
     * the compose bar while it is visible, and then clears and re-enables the input in case a send
     * had disabled it.
     */
    @Event({R.id.cancel, R.id.send, R.id.compose_comment})
    private void onComposeCommentClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.compose_comment:
                showComposeLayout();
                break;
            case R.id.cancel:
                onBackPressed();
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);
                break;

            case R.id.send:
                sendComment();
                break;
        }
    }

    /**
     * Posts a new comment. When no account is logged in it opens LoginActivity for a result, and
     * onActivityResult calls this method again after a non-cancelled login, so the typed text is
     * sent without a second tap.
     */
    private void sendComment() {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(this, "请先登录!");
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_SEND_COMMENT);
            return;
        }
        RequestParams params = new RequestParams("http://api.example/Api/Pl/add");
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("id", mId);
        params.addBodyParameter("username", AccountUtils.getAccount().getUsername());
        params.addBodyParameter("classid", mCateId);
        params.addBodyParameter("userid", AccountUtils.getAccount().getPtuid());
        // The extra state flag is added only for politics-affairs content; the same flag is passed
        // to every DAO call in this class.
        if (mIsPoliticsAffair) {
            params.addBodyParameter("state", "1");
        }
        // Empty text is checked after the params are built but before anything is disabled, so an
        // empty send only shows a toast and leaves the input usable.
        if (TextUtils.isEmpty(mText.getText())) {
            ToastUtil.showShort(this, "请先输入内容!");
            return;
        }
        // The text is passed through the bad-word replacement before it goes into the body.
        params.addBodyParameter("saytext", SensitiveUtils.replaceBadwords(mText));
        mCommentHttpDao.addComment(params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // On a null result the input is not cleared here; onFinished still re-enables it.
                if (result == null) {
                    return;
                }
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);
                try {
                    ToastUtil.showShort(ZApplication.getAppContext(), result.getString("Message"));
                } catch (Exception ignored) {
                }
                // Setting mIsRefresh before asking for page "0" makes mCommentCallback replace the
                // adapter's data with the fresh first page instead of appending to it.
                mIsRefresh = true;
                mCommentHttpDao.getCommentList(mId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
                hideComposeLayout();
                // Starting the refresh on the related list shows its spinner and calls its
                // pull-down listener, which reloads the related news.
                mRelativeVideoListView.setRefreshing();
                // A successful comment reports the comment score and hides the score badge on this
                // screen.
                SignHttpDao.getInstance().addCommentScore();
                findViewById(R.id.add_comment_score).setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                mText.setEnabled(true);
                mSend.setEnabled(true);
            }
        });
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mText.setEnabled(false);
        mSend.setEnabled(false);
    }


    /**
     * Shows the compose bar, focuses the field and forces the soft keyboard open for it.
     */
    private void showComposeLayout() {
        mComposeLayout.setVisibility(View.VISIBLE);
        mText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Closes the keyboard first, while mText still has a window token, then hides the bar and
     * moves focus to the player so the hidden EditText does not keep focus.
     */
    private void hideComposeLayout() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mText.getWindowToken(),0);
        mComposeLayout.setVisibility(View.GONE);
        mText.clearFocus();
        mVideoView.requestFocus();
    }

    /**
     * Slides the comment panel from 2000px below into place with a linear animation at the default
     * duration. onBackPressed treats translationY == 0 as "panel open".
     */
    private void showCommentListLayout() {
        ObjectAnimator first = ObjectAnimator.ofFloat(mCommentListLayout, "translationY", 2000, 0);
        first.setInterpolator(new LinearInterpolator());
        first.start();
    }

    /**
     * Slides the panel 2000px down out of view. onCreate calls this at once so the panel starts
     * hidden.
     */
    private void hideCommentListLayout() {
        ObjectAnimator first = ObjectAnimator.ofFloat(mCommentListLayout, "translationY", 0, 2000);
        first.setInterpolator(new LinearInterpolator());
        first.start();
    }

    @Event(R.id.comment_close)
    private void onCommentClosed(View clickedView) {
        hideCommentListLayout();
    }

    /**
     * Header inflated in onCreate and added to the related-video list in initList, so it scrolls
     * with that list.
     */
    View mVideoDetailsHeader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window up when the keyboard opens instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        x.view().inject(this);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        // Grow the video area by however much the status bar exceeds 24dp
        View videoLayout = findViewById(R.id.video_layout);
        // Worked example at density 2: dip2px(24) is 48. A 56px status bar gives fixHeight 8, so
        // the video area grows by 8px and gets 56px of top padding. A 48px status bar gives 0 and
        // nothing changes. A smaller bar gives a negative value and the area shrinks.
        if (videoLayout != null) {
            int statusBar = getStateBarHeightPx();
            int fixHeight = statusBar - dip2px(24);
            if (fixHeight != 0) {
                videoLayout.getLayoutParams().height += fixHeight;
                videoLayout.setPadding(0, statusBar, 0, 0);
            }
        }
        hideCommentListLayout();
        setAddCommentScore();
        // Start position handed to the player before playback; it is cast to int, so a long
        // outside int range wraps.
        final long seekto = getIntent().getLongExtra("seek_to", 0);
        mVideoDetailsHeader = LayoutInflater.from(this).inflate(R.layout.activity_video_details_header, null);
        // These views are assigned to fields inherited from the base activity, so its favourite
        // and subscribe logic updates the header's views.
        mSubscribe = ((TextView) mVideoDetailsHeader.findViewById(R.id.subscribe));
        mFavourite = (ImageView) mVideoDetailsHeader.findViewById(R.id.favourite);
        mDownload = (ImageView) mVideoDetailsHeader.findViewById(R.id.download);
        mDownload.setColorFilter(Color.parseColor("#777777"));
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the URL at click time, so a download started after the details arrive uses
                // the URL set from them.
                final String movieUrl = mMovieUrl;
                if (!SDCardUtil.checkSDCardAvailable()) {
                    ToastUtil.showShort(getApplicationContext(),"SD卡不存在");
                    return;
                }
                // Target folder is DCIM/zmdnews under the SD card root. It is created on demand,
                // and the download stops with a toast if it cannot be created.
                final String outDir = SDCardUtil.getSDPath() + File.separator+"DCIM"+File.separator+"zmdnews" + File.separator;
                if (!FileUtil.checkDirectoryExists(outDir)) {
                    boolean mkdirRet = new File(outDir).mkdirs();
                    if (!mkdirRet) {
                        ToastUtil.showShort(getApplicationContext(),"创建相册失败");
                        return;
                    }
                }
                // File name is the last "/" segment of the URL; for example ".../v/abc.mp4" gives
                // "abc.mp4", and any query string stays in the name.
                final String filepath = outDir +movieUrl.split("/")[movieUrl.split("/").length-1];
                RequestParams params = new RequestParams(movieUrl);
                // Auto-resume continues a partial file. Auto-rename lets xUtils choose the stored
                // name, which is why onSuccess checks where the file ended up.
                params.setAutoResume(true);
                params.setAutoRename(true);
                params.setSaveFilePath(filepath);
                params.setExecutor(executor);
                ToastUtil.showShort(getApplicationContext(),"开始下载...");
                x.http().get(params, new HttpCallback<File>(){
                    @Override
                    public void onSuccess(File file) {
                        if (file == null) {
                            return;
                        }
                        // The file may have been saved elsewhere; copy it into the album folder
                        if (!file.getAbsolutePath().contains("DCIM")){
                            // The check is only for the substring "DCIM" anywhere in the absolute
                            // path. A copy failure is logged and shown as a toast, and the
                            // downloaded file is left where it is.
                            try {
                                FileUtil.copyFile(file, new File(filepath));
                                ToastUtil.showShort(getApplicationContext(),"下载完成:"+filepath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShort(getApplicationContext(),"保存到相册失败");
                            }
                        }else {
                            ToastUtil.showShort(getApplicationContext(),"下载完成"+filepath);
                        }
                    }

                });
            }
        });
        // The request is asynchronous, so the code after this call runs first and onSuccess fills
        // the fields later.
        mVideoDetailsHttpDao.getVideoDetails(mId, mType, new HttpCallback<VideoDetailsBean>() {
            @Override
            public void onSuccess(VideoDetailsBean result) {
                if (result == null) {
                    return;
                }
                // The server values replace what the activity started with, and later requests
                // (comments, votes, history) use these ids.
                mId = result.getAr_id();
                mTitle = result.getAr_title();
                mCateId = result.getAr_cateid();
                mLy = result.getAr_ly();
                // The source name falls back from ar_ly to cname to dwname, and the avatar from
                // ar_userpic to dwlogo, each used only if the earlier value is empty.
                if (TextUtils.isEmpty(mLy)) {
                    mLy = result.getCname();
                }
                if (TextUtils.isEmpty(mLy)) {
                    mLy = result.getDwname();
                }
                mUserpic = result.getAr_userpic();
                if (TextUtils.isEmpty(mUserpic)) {
                    mUserpic = result.getDwlogo();
                }
                mPic = result.getAr_pic();
                mShareUrl = result.getShareurl();
                mUserId = result.getAr_userid();
                mVideoView.titleTextView.setText(mTitle);
                initList(result);
                // Starts playback only when no URL was known at creation; otherwise the block at
                // the end of onCreate has already started the player with that URL.
                if (TextUtils.isEmpty(mMovieUrl)) {
                    mMovieUrl = result.getAr_movieurl();
                    mVideoView.setUp(mMovieUrl, 1,
                            mTitle);
                    mVideoView.seekToInAdvance = (int) seekto;
                    mVideoView.startPlayLogic();
                    mVideoView.backButton.setVisibility(View.VISIBLE);
                }
                // The favourite and subscribe buttons are marked selected from local account
                // lists, so they show the right state without another request.
                if (AccountUtils.isNewsInFavList(mId, mType, false)) {
                    mFavourite.setSelected(true);
                }
                if (AccountUtils.isSubscribed(mUserId, false) && mSubscribe != null) {
                    mSubscribe.setSelected(true);
                }
                // Records this item in the viewing history for the current user id; the result is
                // not used.
                FavouriteHttpDao.getInstance().addHistory(AccountUtils.sPtUid, mId, mType, new HttpCallback<String>(){
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    }
                }, mIsPoliticsAffair);

            }

        }, mIsPoliticsAffair);
        // With a URL already known, playback starts without waiting for the details request.
        if (!TextUtils.isEmpty(mMovieUrl)) {
            mVideoView.setUp(mMovieUrl, 1,
                    mTitle);
            mVideoView.seekToInAdvance = (int) seekto;
            mVideoView.startPlayLogic();
            mVideoView.startButton.performClick();
            mVideoView.backButton.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.back)
    private void onBack(View clickedView) {
        onBackPressed();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_details;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // State 2 is playing: pause it
        if (mMovieUrl != null && mVideoView.currentState == 2) {
            mVideoView.startButton.performClick();
            mPausedOnPause = true;
        }
    }

    private boolean mPausedOnPause;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the click so a later resume does not toggle the player again.
        if (mMovieUrl != null && mPausedOnPause) {
            mPausedOnPause = false;
            mVideoView.startButton.performClick();
        }
    }

    /**
     * Each back press closes one layer, in this order: the player's own back handling, then the
     * compose bar, then a fully open comment panel, then the activity itself. A panel still in
     * mid-slide does not count as open.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        if (mComposeLayout.getVisibility() == View.VISIBLE) {
            hideComposeLayout();
            return;
        }
        if (mCommentListLayout.getTranslationY() == 0) {
            hideCommentListLayout();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Header views looked up in initList and used by the title's expand and collapse toggle.
     */
    View mVideoInfo;
    ImageView mArrowAnim;
    ImageView mDownload;
    /**
     * Shared by every comment request: true makes mCommentCallback replace the adapter's data,
     * false makes it append. It must be set before each getCommentList call.
     */
    private boolean mIsRefresh;

    /**
     * Shows the comment-score badge unless the two-digit day stored under "day" in the
     * "comment_add_score" preferences equals today's, for example "07" on the seventh.
     */
    private void setAddCommentScore() {
        final String date = new SimpleDateFormat("dd").format(new Date());
        final String shareDate = SPUtils.getPre("comment_add_score").getString("day","");
        if (date.equals(shareDate)) {
            findViewById(R.id.add_comment_score).setVisibility(View.GONE);
        } else {
            findViewById(R.id.add_comment_score).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from the details callback. It fetches related news, fills the header from the bean,
     * wires the vote, subscribe, favourite, share and comment buttons, sets up both lists and
     * loads the first comment page.
     */
    private void initList(final VideoDetailsBean videoDetailsBean) {
        mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
        TextView title = (TextView) mVideoDetailsHeader.findViewById(R.id.title);
        mVideoInfo = mVideoDetailsHeader.findViewById(R.id.video_info);
        mArrowAnim = (ImageView) mVideoDetailsHeader.findViewById(R.id.arrow_anim);
        TextView time = (TextView) mVideoDetailsHeader.findViewById(R.id.time);
        final TextView up = (TextView) mVideoDetailsHeader.findViewById(R.id.up);
        TextView down = (TextView) mVideoDetailsHeader.findViewById(R.id.down);
        RoundImageView logo = (RoundImageView) mVideoDetailsHeader.findViewById(R.id.logo);
        TextView name = (TextView) mVideoDetailsHeader.findViewById(R.id.name);

        TextView showCount = (TextView) mVideoDetailsHeader.findViewById(R.id.show_count);
        TextView commentCount = (TextView) mVideoDetailsHeader.findViewById(R.id.comment_count);
        commentCount.setText(Utils.formatCommentCount(videoDetailsBean.getAr_volume()) + "评论");
        showCount.setText(Utils.formatCommentCount(videoDetailsBean.getAr_onclick()) + "次播放");

        title.setText(videoDetailsBean.getAr_title());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // ar_time is multiplied by 1000 to turn seconds into milliseconds for Date; a value of 0
        // shows an empty time.
        if (videoDetailsBean.getAr_time() != 0) {
            time.setText(simpleDateFormat.format(new Date(videoDetailsBean.getAr_time() * 1000)));
        } else {
            time.setText("");
        }

        up.setText(Utils.formatCommentCount(videoDetailsBean.getAr_ding()));
        down.setText(Utils.formatCommentCount(videoDetailsBean.getAr_step()));
        down.setVisibility(View.GONE);

        // Shared by up and down votes; the response is only read for "code" and does not change
        // the screen.
        final HttpCallback<JSONObject> callback = new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    return;
                }
                try {
                    result.getInt("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Ids upvoted in this process are kept in a static set, so a reopened video shows the
        // selected icon and takes no second vote. parseInt throws on a non-numeric id.
        if (MyApplication.sCommentUpSet.contains(Integer.parseInt(videoDetailsBean.getAr_id()))) {
            up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
            Drawable drawable= getResources().getDrawable(R.drawable.ic_up_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            up.setCompoundDrawables(drawable, null, null, null);
            up.setOnClickListener(null);
        } else {
            // The upvote updates the screen without waiting for the server: the count shows ding +
            // 1, the id is recorded and the listener is removed, so each view takes one upvote.
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clickedView) {
                    mVideoDetailsHttpDao.getVideoDetailsUp(mId, callback, mIsPoliticsAffair);
                    Utils.animationUp(clickedView);
                    up.setText(Utils.formatCommentCount(videoDetailsBean.getAr_ding() + 1));
                    MyApplication.sCommentUpSet.add(Integer.parseInt(videoDetailsBean.getAr_id()));
                    up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_up_selected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    up.setCompoundDrawables(drawable, null, null, null);
                    up.setOnClickListener(null);
                }
            });

            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clickedView) {
                    mVideoDetailsHttpDao.getVideoDetailsDown(mId, callback, mIsPoliticsAffair);
                    Utils.animationDown(clickedView);
                }
            });
        }
        x.image().bind(logo, mUserpic, MyApplication.sW20_H20_Circle_ImageOptions);
        name.setText(mLy);
        // Debounces subscribe: each tap cancels a pending MSG_SUBSCRIBE and posts a new one after
        // 100ms, so taps within 100ms become one message for the inherited handler.
        mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(MSG_SUBSCRIBE);
                mHandler.sendEmptyMessageDelayed(MSG_SUBSCRIBE, 100);
            }
        });
        mVideoDetailsHeader.findViewById(R.id.comment_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentListLayout();
            }
        });
        (mVideoDetailsHeader.findViewById(R.id.favourite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points mFavourite at the clicked view before favourite() runs, so the base logic
                // updates the view that was tapped.
                mFavourite = (ImageView) v;
                favourite();
            }
        });
        mVideoDetailsHeader.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Both pull directions send the same related-news request. There is no paging, and each
        // result replaces the list.
        mRelativeVideoListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRelativeVideoListView.setScrollingWhileRefreshingEnabled(true);
        // The header is added before setAdapter, which older ListView versions require.
        mRelativeVideoListView.getRefreshableView().addHeaderView(mVideoDetailsHeader);
        mRelativeNewsAdapter = new VideoDetailsRelativeNewsAdapter(this);
        mRelativeVideoListView.getRefreshableView().setAdapter(mRelativeNewsAdapter);
        SaveListViewPosUtils.saveListViewPos(mRelativeVideoListView.getRefreshableView());
        // Setting mIsRefresh makes the first comment result replace the adapter contents;
        // setRefreshing shows the spinner until mRelativeNewsCallback.onFinished clears it.
        mIsRefresh = true;
        mRelativeVideoListView.setRefreshing();
        mRelativeVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String time = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
                mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mRelativeNewsHttpDao.getRelativeNews(mType, mId, mCateId, mRelativeNewsCallback, mIsPoliticsAffair);
            }
        });
        // Tapping the title toggles the video info section and its arrow
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation 90 means collapsed and 270 means expanded; any other starting rotation
                // is treated as expanded, so the first tap collapses.
                if (mArrowAnim.getRotation() == 90) {
                    mVideoInfo.setVisibility(View.VISIBLE);
                    mArrowAnim.setRotation(270);
                } else {
                    mVideoInfo.setVisibility(View.GONE);
                    mArrowAnim.setRotation(90);
                }
            }
        });
        // The first comment page uses "0" as the cursor, with the bean's id and category.
        mCommentHttpDao.getCommentList(videoDetailsBean.getAr_id(), videoDetailsBean.getAr_cateid(),
                "0", mCommentCallback, mIsPoliticsAffair);
        mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
        mCommentListView.setScrollingWhileRefreshingEnabled(true);
        mCommentAdapter = new VideoDetailsCommentAdapter(this);
        mCommentListView.getRefreshableView().setAdapter(mCommentAdapter);
        mCommentListView.setRefreshing();
        mCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String time = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
                mIsRefresh = true;
                mCommentHttpDao.getCommentList(mId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up pages from the adapter's comment id. If that id is "0" the request is
                // the first page again, so mIsRefresh becomes true and the result replaces the
                // list instead of duplicating it.
                String commentId = mCommentAdapter.getCommentId();
                mIsRefresh = commentId.equals("0");
                mCommentHttpDao.getCommentList(mId, mCateId, commentId, mCommentCallback, mIsPoliticsAffair);
            }
        });
    }

    /**
     * Replaces the related list on each success; onFinished stops the spinner after success or
     * failure.
     */
    private HttpCallback<List<VideoBean>> mRelativeNewsCallback = new HttpCallback<List<VideoBean>>() {
        @Override
        public void onSuccess(List<VideoBean> result) {
            if (result == null) {
                return;
            }
            mRelativeNewsAdapter.setRelativeNews(result);
        }

        @Override
        public void onFinished() {
            mRelativeVideoListView.onRefreshComplete();
        }
    };

    private HttpCallback<List<CommentBean>> mCommentCallback = new HttpCallback<List<CommentBean>>() {
        @Override
        public void onSuccess(List<CommentBean> result) {
            if (result == null) {
                return;
            }
            // Stops the spinner and scrolls by one pixel before the data changes. A null result
            // returns early, and onFinished still completes the refresh.
            mCommentListView.onRefreshComplete();
            mCommentListView.getRefreshableView().scrollBy(0, 1);
            if (mIsRefresh) {
                mCommentAdapter.setData(result);
            } else {
                mCommentAdapter.addAll(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
          ToastUtil.showShort(VideoDetailsActivity.this, "加载评论失败");
        }

        @Override
        public void onFinished() {
            mCommentListView.onRefreshComplete();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login does nothing; any other result for the comment request code retries
        // the send with the text still in the field.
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
