/*
 * Plays an audio stream in a square container and keeps it playing when the screen is left, using
 * the bound FMService for a foreground notification. onCreate reads the path, title, content,
 * group id and image from the intent, starts live playback and leaves seeking disabled until a
 * recorded programme is picked from the popup list. Holding the previous or next control repeats a
 * 10-second step every NEXT_DELAY milliseconds through the static handler, and release seeks once
 * to the accumulated offset. A sleep timer counts down once per second on the same handler and
 * finishes the most recently created instance at zero. onStart starts and binds the service,
 * onStop moves it to the foreground with a notification, onResume takes it back out, and onDestroy
 * unbinds and stops it.
 */
package com.alvozo.client.ui.main1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvozo.client.R;
import com.alvozo.client.ui.main.common.BaseLiveActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.client.ui.view.FmDetailsJiemuPopupWindow;
import com.alvozo.z.app.ZApplication;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FMDetailActivity  extends BaseLiveActivity {

    @ViewInject(R.id.videoContainer)
    private FrameLayout          mVideoContainer;
    @ViewInject(R.id.title)
    TextView                     mTitle;
    @ViewInject(R.id.titleName)
    TextView                     mTitleName;
    @ViewInject(R.id.jiemuName)
    TextView                     mJiemuName;
    @ViewInject(R.id.curJiemu)
    TextView                     mCurJiemu;
    @ViewInject(R.id.next)
    View                         mNext;
    @ViewInject(R.id.pre)
    View                         mPre;
    @ViewInject(R.id.right)
    ImageView                    mRight;

    private static final String  TAG         = FMDetailActivity.class.getSimpleName();
    /**
     * Message codes for the static handler: MSG_TIMER drives the sleep countdown, while MSG_NEXT
     * and MSG_PRE drive the held seek controls.
     */
    private static final int     MSG_TIMER   = 100;
    private static final int     MSG_NEXT    = 101;
    private static final int     MSG_PRE     = 102;
    /**
     * Delay in milliseconds between repeated seek steps while a control is held, so a hold moves
     * the offset 10 s every 100 ms, which is 100 s of offset per real second.
     */
    final private static int     NEXT_DELAY  = 100;

    /**
     * Static handler shared by every instance; each message carries its target in msg.obj (the
     * timer label or the activity), while the countdown and seek offset live in static fields.
     */
    private static Handler sMyHandle = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Each tick lowers the count, shows the remaining time and reschedules itself one
            // second later; starting from 600 the label shows 599 after the first second.
            if (msg.what == MSG_TIMER) {
                TextView timerText = (TextView)(msg.obj);
                if (timerText == null) {
                    return;
                }
                --mTimerSecond;
                if (mTimerSecond > 0) {
                    timerText.setText(Utils.secToTime(mTimerSecond));
                    Message msg1 = Message.obtain();
                    msg1.obj = timerText;
                    msg1.what = MSG_TIMER;
                    sMyHandle.sendMessageDelayed(msg1, 1000);
                } else if (mTimerSecond <= -100) {
                    sMyHandle.removeMessages(MSG_TIMER);
                } else if (sInstance != null) {
                    sInstance.finish();
                }

            } else if (msg.what == MSG_NEXT){
                FMDetailActivity activity = (FMDetailActivity) msg.obj;

                Message msg1 = Message.obtain();
                msg1.obj = activity;
                msg1.what = MSG_NEXT;
                sMyHandle.sendMessageDelayed(msg1, NEXT_DELAY);

                mSeekOffset = mSeekOffset + 10 * 1000;
                activity.mCurTime.setText(com.alvozo.z.common.Utils.millisToString(mSeekOffset));
                activity.mProgress.setProgress((int) mSeekOffset);

            } else if (msg.what == MSG_PRE) {
                FMDetailActivity activity = (FMDetailActivity) msg.obj;

                Message msg1 = Message.obtain();
                msg1.obj = activity;
                msg1.what = MSG_PRE;
                sMyHandle.sendMessageDelayed(msg1, NEXT_DELAY);

                // Clamped at zero, so holding back from 25 000 ms gives 15 000, 5 000, then 0.
                mSeekOffset = mSeekOffset - 10 * 1000;
                if (mSeekOffset <= 0) {
                    mSeekOffset = 0;
                }
                activity.mCurTime.setText(com.alvozo.z.common.Utils.millisToString(mSeekOffset));
                activity.mProgress.setProgress((int) mSeekOffset);
            }
        }
    };

    /**
     * Set in onCreate and used by the countdown to finish the screen.
     */
    private static FMDetailActivity sInstance ;
    private FmDetailsJiemuPopupWindow mFmDetailsJiemuPopupWindow;
    private String mGroupId;
    /**
     * Label of the currently chosen timer row; the previous row's label is hidden when another row
     * is chosen.
     */
    private  TextView mTVTimer;
    /**
     * Click handler for each row of the sleep-timer dialog; the row's tag (0 to 4, set when the
     * dialog is built) selects the duration.
     */
    private View.OnClickListener mTimerCloseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Drops any running countdown first, so switching from 20 to 30 minutes leaves a
            // single tick chain.
            sMyHandle.removeMessages(MSG_TIMER);

            if (mTVTimer != null) {
                mTVTimer.setVisibility(View.INVISIBLE);
            }

            // Each row must hold a label at child 1 and a radio button at child 2; the radio is
            // checked here because its own clicks are disabled.
            mTVTimer = (TextView) ((ViewGroup) v).getChildAt(1);
            ((RadioButton) ((ViewGroup) v).getChildAt(2)).setChecked(true);
            mTVTimer.setVisibility(View.VISIBLE);
            switch ((int)(v.getTag())) {
                // Tag 0 turns the timer off and writes the -100 marker the handler checks.
                case 0:
                    mTVTimer.setVisibility(View.INVISIBLE);
                    mTimerSecond = -100;
                    break;
                // Tags 1 to 4 set 10, 20, 30 or 60 minutes as seconds (600, 1200, 1800, 3600) and
                // start the one-second tick chain.
                case 1:
                    mTimerSecond = 10 * 60;
                    Message msg = Message.obtain();
                    msg.obj = mTVTimer;
                    msg.what = MSG_TIMER;
                    sMyHandle.sendMessageDelayed(msg, 1000);
                    break;
                case 2:
                    mTimerSecond = 20 * 60;
                    Message msg2 = Message.obtain();
                    msg2.what = MSG_TIMER;
                    msg2.obj = mTVTimer;
                    sMyHandle.sendMessageDelayed(msg2, 1000);
                    break;
                case 3:
                    mTimerSecond = 30 * 60;
                    Message msg3 = Message.obtain();
                    msg3.what = MSG_TIMER;
                    msg3.obj = mTVTimer;
                    sMyHandle.sendMessageDelayed(msg3, 1000);
                    break;
                case 4:
                    mTimerSecond = 60 * 60;
                    Message msg4 = Message.obtain();
                    msg4.what = MSG_TIMER;
                    msg4.obj = mTVTimer;
                    sMyHandle.sendMessageDelayed(msg4, 1000);
                    break;

            }

            // Shows the full duration at once, before the first tick lowers it.
            mTVTimer.setText(Utils.secToTime(mTimerSecond));
        }
    };

    private MaterialDialog       mTimerCloseDialog;
    private View                 mTimerCloseView;
    /**
     * Remaining sleep-timer seconds; static so the static handler can change it.
     */
    private static int           mTimerSecond;
    private String mContent = "";

    /**
     * Seek target in milliseconds built up while a step control is held: it starts at the player
     * position on press and is applied on release.
     */
    private static long        mSeekOffset = 0;
    /**
     * The service and the bind and connect flags are static, so a later instance of this screen
     * sees the values left by an earlier one.
     */
    private static FMService   mFMService;
    private static boolean     mIsServiceBind = false;
    private static boolean     mIsServiceConnected = false;
    /**
     * Stores the service taken from the binder and marks it connected; onResume checks that flag
     * before touching the service.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFMService = ((FMService.FMBinder)service).getService();
            if (mFMService != null) {
                mIsServiceConnected = true;
            } else {
                Throwable exception = new Throwable("服务绑定失败");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsServiceConnected = false;
        }

    };

    /**
     * Press-and-hold seeking for the previous and next controls; returning true consumes every
     * event, so ordinary clicks on these two views are not produced by their touches.
     */
    private View.OnTouchListener mNexPreTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the base class's periodic seek-bar refresh so it does not overwrite
                    // the offset shown during the hold.
                    sHandler.removeMessages(UPDATE_SEEKBAR);
                    Message msg = Message.obtain();
                    msg.obj = FMDetailActivity.this;
                    if (v == mNext) {
                        msg.what = MSG_NEXT;
                    } else {
                        msg.what = MSG_PRE;
                    }
                    // The first step fires only after NEXT_DELAY, so a tap shorter than 100 ms
                    // leaves the offset at the current position and release seeks there.
                    sMyHandle.sendMessageDelayed(msg, NEXT_DELAY);

                    // The offset starts from where playback is now.
                    mSeekOffset = mVideoView.getCurrentPosition();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Release or cancel stops the repeat, then applies the offset once:
                // setVideoProgress redraws the bar and restarts its refresh, and seekTo moves
                // playback.
                case MotionEvent.ACTION_UP:
                    sMyHandle.removeMessages(MSG_NEXT);
                    sMyHandle.removeMessages(MSG_PRE);
                    setVideoProgress((int) mSeekOffset);
                    mVideoView.seekTo(mSeekOffset, true);
                    break;
                default:
                    break;
            }
            return  true;
        }
    };


    /**
     * Handles the sleep-timer button, the programme list and the next and previous controls, which
     * jump 10 s from the current position.
     */
    @Event(value = {R.id.timerClose, R.id.jiemu, R.id.pre, R.id.next})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.timerClose:
                 // The dialog is built once and reused, so reopening it keeps the last selected
                 // row.
                 if (mTimerCloseDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(FMDetailActivity.this);
                    mTimerCloseView = LayoutInflater.from(FMDetailActivity.this).inflate(R.layout.activity_fm_detail_timer_dialog, null);
                    builder.customView(mTimerCloseView, false);
                    mTimerCloseDialog = builder.build();

                    // Each child of the group is a row whose radio button is made non-clickable so
                    // only the row listener reacts; the first row (off) starts checked, and the
                    // row index becomes the tag the listener switches on.
                    ViewGroup group = (ViewGroup) mTimerCloseView.findViewById(R.id.radioGroup);
                    for(int i = 0; i < group.getChildCount(); i++){

                        ViewGroup parentView = (ViewGroup)group.getChildAt(i);
                        parentView.getChildAt(2).setClickable(false);
                        if ( i == 0 ) {
                            ((RadioButton) parentView.getChildAt(2)).setChecked(true);
                        }
                        parentView.setTag(i);
                        parentView.setOnClickListener(mTimerCloseClickListener);
                    }
                }
                mTimerCloseDialog.show();

                break;
            case R.id.jiemu:
                // Built once with the group id from the intent and reused on later opens.
                if (mFmDetailsJiemuPopupWindow == null) {
                    mFmDetailsJiemuPopupWindow = new FmDetailsJiemuPopupWindow(FMDetailActivity.this, mGroupId, new FmDetailsJiemuPopupWindow.Callback() {
                        // Picking a recorded programme enables seeking; a stream that is already
                        // playing is reloaded with the new path, otherwise playback starts from
                        // scratch.
                        @Override
                        public void onPlayback(String name, String path) {
                            mJiemuName.setText(name);
                            mNext.setEnabled(true);
                            mPre.setEnabled(true);
                            mProgress.setEnabled(true);
                            if (mVideoView.isPlaying()) {
                            mVideoView.reload(path,true);
                            } else {
                                videoPlayStart(path);
                            }
                        }

                        @Override
                        public void onLive(String name) {
                            videoPlayStart(mDataSource);
                            mJiemuName.setText(name);
                            mNext.setEnabled(false);
                            mPre.setEnabled(false);
                            mProgress.setEnabled(false);
                            mProgress.setProgress(0);
                        }
                    });
                }
                mFmDetailsJiemuPopupWindow.show();
                break;

            case R.id.next:
                // Steps forward 10 s; setVideoProgress only redraws the label and bar.
                mVideoView.seekTo(mVideoView.getCurrentPosition() + 10 * 1000, true);
                setVideoProgress((int)mVideoView.getCurrentPosition() + 10 * 1000);
                break;

            case R.id.pre:
                // Near the start the target turns negative, for example -6000 at 4 s, and
                // setVideoProgress then falls back to the player position for display.
                mVideoView.seekTo(mVideoView.getCurrentPosition() - 10 * 1000, true);
                setVideoProgress((int) mVideoView.getCurrentPosition() - 10 * 1000);
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fm_detail;
    }

    /**
     * Empty override, so the base class's full-screen entry does nothing on this screen.
     */
    @Override
    protected void startFullScreen() {

    }

    /**
     * Empty override: no control layout change happens on this screen.
     */
    @Override
    protected void setupControlLayout(boolean fullScreen) {

    }

    /**
     * Reads the intent, fills the labels, registers the close receiver, starts the live stream and
     * sets up sharing.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        sInstance = this;
        // The title extra must be present, since contains is called on it below.
        mGroupId = getIntent().getStringExtra("group_id");
        mTitle.setText(getIntent().getStringExtra("title"));
        mContent = getIntent().getStringExtra("content");
        mJiemuName.setText(mContent);
        mTitleName.setText(getIntent().getStringExtra("title"));
        mCurJiemu.setText("正在播出:" + mContent);
        // Titles not containing "810" get the fixed heading and description below in place of the
        // layout's text.
        if(!getIntent().getStringExtra("title").contains("810")){
            ((TextView) findViewById(R.id.desTitle)).setText("青禾综合广播FM102.4简介");
            ((TextView) findViewById(R.id.des)).setText("青禾广播电视台FM102.4，原青禾交通广播，致力为青禾的车友打造快乐车生活。全天候路况信息实时播报，17小时真情直播温暖同行。数字发射，立体传播，覆盖更广，声音更好，阳光相伴，精彩无限。");
        }
        // Listens for ACTION_SERVICE_NEED, which the service broadcasts when the notification's
        // close button is pressed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SERVICE_NEED);
        broadcastReceiver = new ServiceNeedBroadcastReceiver();
        registerReceiver(broadcastReceiver, intentFilter);

        mVideoView.setOnVideoSizeChangedListener(null);

        // Seeking stays disabled while the live stream plays; the programme list enables it.
        mProgress.setEnabled(false);
        mNext.setEnabled(false);
        mPre.setEnabled(false);
        mPre.setOnTouchListener(mNexPreTouchListener);
        mNext.setOnTouchListener(mNexPreTouchListener);
        mDataSource = getIntent().getStringExtra("path");
        videoPlayStart(mDataSource);
        //设置视频高度按比例显示
        ViewGroup.LayoutParams layoutParams = mVideoContainer.getLayoutParams();
        // Width and height both equal the screen width, giving a square container, for example
        // 1080 × 1080 pixels on a 1080-pixel-wide screen.
        layoutParams.width= DensityUtil.getScreenWidth();
        layoutParams.height= DensityUtil.getScreenWidth();

        mVideoContainer.setLayoutParams(layoutParams);

        // The share title uses the content extra, the group id is appended to the share URL, and
        // the default image is replaced only by a non-empty img extra.
        shareTitle = "正在直播--"+mContent+"—青禾融媒客户端";
        shareUrl = shareUrl+mGroupId;
        String x = getIntent().getStringExtra("img");
        //分享图片
        if (x != null && !x.equals("")) {
            shareImg = x;
        }
        mRight.setVisibility(View.VISIBLE);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Keeps playback running while the screen is not in front: background mode is switched on and
     * start is called again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.runInBackground(true);
            mVideoView.start();
        }
    }

    /**
     * Back in front, the service leaves the foreground state; passing false keeps its notification
     * shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsServiceConnected) {
            mFMService.stopForeground(false);
        }
    }

    /**
     * The service is started before it is bound, so it stays running until stopService and not
     * only while bound; the bind result is kept for the checks in onStop and onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(FMDetailActivity.this, FMService.class);
        if (startService(intent) == null) {
            Throwable exception = new Throwable("无法启动服务");
        }
        mIsServiceBind = bindService(new Intent(FMDetailActivity.this, FMService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Leaving the screen moves the service to the foreground with the playback notification, but
     * only once the connection has delivered the service.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mIsServiceBind && (mFMService != null)) {
            mFMService.startForeground(NOTIFICATION_ID, getNotification());
        }
        if (mVideoView != null) {
            mVideoView.runInBackground(true);
        }
    }

    /**
     * Unbinds and stops the service only when it was bound and delivered, then cancels this app's
     * notifications through the manager stored by getNotification.
     */
    @Override
    protected void onDestroy() {
        if (mIsServiceBind && (mFMService != null)) {
            unbindService(mConnection);
            stopService(new Intent(FMDetailActivity.this, FMService.class));
        }
        if (manager != null) {
            manager.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Builds the ongoing notification: a custom layout with the title and content, a close button
     * that broadcasts ACTION_FM_BACKGROUBD_CLOSE to the service, and a tap on the body that
     * reopens this screen with fromService, path and title extras. FLAG_CANCEL_CURRENT replaces
     * earlier pending intents with the same request code.
     */
    private Notification getNotification() {
        Notification notification;
        Log.v("111111",String.valueOf(getIntent().getStringExtra("img")));
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.activity_fm_detail_notification);
        remoteViews.setTextViewText(R.id.title, mTitle.getText());
        remoteViews.setTextViewText(R.id.info, mContent);

        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(FMService.ACTION_FM_BACKGROUBD_CLOSE), PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.close, closePendingIntent);

        Intent resultIntent = new Intent(getApplicationContext(), FMDetailActivity.class);
        resultIntent.putExtra("fromService", true);
        resultIntent.putExtra("path", mDataSource);
        resultIntent.putExtra("title", mTitle.getText());
        PendingIntent resultPendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{resultIntent}, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.root, resultPendingIntent);

        // Kept in a field so onDestroy can cancel the notifications.
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification builder0 = new Notification();
        builder0.flags = Notification.FLAG_ONGOING_EVENT;
        // On Android O and later the notification needs a channel, so a low-importance channel is
        // created and its id is given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("zmdnewsFmdeil", "音频", importance);
            mChannel.setDescription("有趣,有用,有未来");
            manager.createNotificationChannel(mChannel);
            mChannel.setSound(null, null);
            Notification.Builder builder = new Notification.Builder(this,"zmdnewsFmdeil");
            // The two branches differ only in the small icon.
            if(getIntent().getStringExtra("img") != "") {
                builder.setContentIntent(resultPendingIntent).setCustomContentView(remoteViews)
                        .setCustomBigContentView(remoteViews).setShowWhen(false).setSmallIcon(R.drawable.new2fm102).build();
                Log.v("111111","asdddddddddddddddddd");
            }else{
                builder.setContentIntent(resultPendingIntent).setCustomContentView(remoteViews)
                        .setCustomBigContentView(remoteViews).setShowWhen(false).setSmallIcon(R.mipmap.ic_launcher_round).build();
            }
            notification = builder.build();
        } else {
            // Older releases use the compat builder with the same layout and the launcher icon.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"zmdnewsFmdeil");
            builder.setCustomBigContentView(remoteViews).setCustomContentView(remoteViews).setContentIntent(resultPendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher_round).build();
            notification = builder.build();
        }


        return notification;
    }

    /**
     * Empty override: leaving full screen does nothing on this screen.
     */
    @Override
    protected void quitFullScreen() {

    }

    /**
     * On the close broadcast, a full-screen view only leaves full screen; otherwise playback ends
     * and the screen closes.
     */
    private class ServiceNeedBroadcastReceiver extends  BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFullScreen()) {
                quitFullScreen();
            } else {
                videoPlayEnd();
                finish();
            }
        }
    }

    /**
     * Action shared with FMService, which sends it when the notification is closed.
     */
    public static final String ACTION_SERVICE_NEED = "FmDetailActicity.StopSercie";

    public ServiceNeedBroadcastReceiver broadcastReceiver;
    /**
     * One fixed id, so every onStop posts the foreground notification under the same id.
     */
    private final int NOTIFICATION_ID = 98;
    private NotificationManager manager;

    /**
     * Shows position and duration and schedules the next UPDATE_SEEKBAR refresh one second later.
     * A positive offset is shown as given; zero or a negative value falls back to the player
     * position. The bar is sized and filled only when the duration is non-zero. Returns -1 without
     * a player, otherwise the position shown.
     */
    @Override
    protected int setVideoProgress(int offset) {
        if (mVideoView == null){
            return -1;
        }

        long position = offset > 0 ? offset: mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        mCurTime.setText(com.alvozo.z.common.Utils.millisToString(position));
        mTotleTime.setText(com.alvozo.z.common.Utils.millisToString(duration));
        if (duration != 0) {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setMax((int)duration);
            mProgress.setProgress((int)position);
        }
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (sHandler != null) {
            sHandler.sendMessageDelayed(msg,1000);
        }
        return (int)position;
    }
    /**
     * Share payload defaults; onCreate fills the title, appends the group id to the URL and may
     * replace the image.
     */
    String shareTitle="";
    String shareUrl = "http://media.example/api2/wap/index?id=";
    String shareImg = "http://media.example/Public/images/512.png";
    /**
     * Puts the share data into a local broadcast under Constants.SHARE_KEY; whatever receives it
     * does the sharing.
     */
    public void share(){
        Intent intent = new Intent(Constants.SHARE_KEY);
        intent.putExtra("title", shareTitle);
        intent.putExtra("summary", "简介");
        intent.putExtra("share_url",shareUrl);
        intent.putExtra("pic_url", shareImg);
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
    }
}
