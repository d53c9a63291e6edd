/*
 * Plays an audio stream passed in the launch intent and shows the channel's program schedule as
 * scrollable date tabs, each tab backed by a JiemudanFragment. A broadcast on ACTION_SERVICE_NEED
 * either switches playback to a recorded program or closes the screen. A static handler drives the
 * sleep-timer countdown and the repeating seek steps, and a static sInstance lets it finish the
 * activity. The screen starts and binds FMService in onStart. In onStop it makes that service
 * foreground with a custom notification, and onResume takes it out of the foreground again.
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
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveTvBean;
import com.alvozo.client.ui.main.common.BaseLiveActivity;
import com.alvozo.client.ui.main2.JiemudanFragment;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.ChildViewPager;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FMDetail2Activity extends BaseLiveActivity{
    private static final String TAG = "FMDetail2Activity";

    /**
     * Broadcast action handled by ServiceNeedBroadcastReceiver. With a non-empty "backurl" extra
     * it switches playback; with an empty or missing one it closes the screen.
     */
    public static final String ACTION_SERVICE_NEED = "FmDetailActicity.StopSercie";

    /**
     * Set to the newest instance in onCreate. It is static so that the static sMyHandle can finish
     * the screen when the sleep timer runs out.
     */
    private static FMDetail2Activity sInstance;
    private static final int MSG_TIMER = 100;
    private static final int MSG_NEXT = 101;
    private static final int MSG_PRE = 102;
    private static final int NEXT_DELAY = 100;
    /**
     * Seconds left on the sleep timer. The click listener sets it to -100 to mean the timer is
     * off, or to 600, 1200, 1800 or 3600 for a running countdown.
     */
    private static int mTimerSecond;
    /**
     * One static handler serves three message kinds: the once-per-second timer tick, and the
     * forward and backward seek steps that repost themselves every NEXT_DELAY ms.
     */
    private static Handler sMyHandle = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_TIMER) {
                TextView tv = (TextView) msg.obj;
                if (null == tv) {
                    return;
                }
                // The value drops before it is checked. So the first tick after choosing 10
                // minutes turns 600 into 599 and shows that, and the tick that reaches 0 finishes
                // the screen.
                mTimerSecond--;
                if (mTimerSecond > 0) {
                    tv.setText(Utils.secToTime(mTimerSecond));
                    Message m = Message.obtain();
                    m.obj = tv;
                    m.what = MSG_TIMER;
                    sMyHandle.sendMessageDelayed(m, 1000);
                } else if (mTimerSecond <= -100) {
                    sMyHandle.removeMessages(MSG_TIMER);
                } else if(null != sInstance){
                    sInstance.finish();
                }
            }
            else if (msg.what == MSG_NEXT) {
                FMDetail2Activity act = (FMDetail2Activity) msg.obj;

                Message m = Message.obtain();
                m.obj = act;
                m.what = MSG_NEXT;
                sMyHandle.sendMessageDelayed(m, NEXT_DELAY);

                mSeekOffset += 10000;
                act.mCurTime.setText(com.alvozo.z.common.Utils.millisToString(mSeekOffset));
                act.mProgress.setProgress((int) mSeekOffset);
            }
            else if (msg.what == MSG_PRE) {
                FMDetail2Activity act = (FMDetail2Activity) msg.obj;

                Message m = Message.obtain();
                m.obj = act;
                m.what = MSG_PRE;
                sMyHandle.sendMessageDelayed(m, NEXT_DELAY);

                mSeekOffset -= 10000;
                if(mSeekOffset <=0){
                    mSeekOffset = 0;
                }
                act.mCurTime.setText(com.alvozo.z.common.Utils.millisToString(mSeekOffset));
                act.mProgress.setProgress((int) mSeekOffset);
            }
        }
    };

    /**
     * These are static because the static mConnection writes them. mIsServiceBind records whether
     * bindService accepted the request, and mIsServiceConnected records whether the binder has
     * actually arrived.
     */
    private static FMService mFMService2;
    private static boolean mIsServiceBind = false;
    private static boolean mIsServiceConnected = false;

    private BaseAdapter jiemuAdapter;
    public ServiceNeedBroadcastReceiver broadcastReceiver;
    /**
     * Receives FMService's binder and unwraps it with FMService.FMBinder.getService(). onResume
     * and onStop use the resulting reference only after this callback has stored it.
     */
    private static ServiceConnection mConnection = new ServiceConnection(){
        //Bind Success
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //Get Binder
            mFMService2 = ((FMService.FMBinder) service).getService();
            if(null != mFMService2){
                //Success
                mIsServiceConnected = true;
            }else{
                new Throwable("服务绑定失败");
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsServiceConnected = false;
        }

    };

    /**
     * These views are filled by x.view().inject(this) in onCreate, which must run before any of
     * them is touched.
     */
    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.image)
    ImageView mImage;

    @ViewInject(R.id.curJiemu)
    TextView mCurJiemu;

    @ViewInject(R.id.jiemuName)
    TextView mJiemuName;

    @ViewInject(R.id.titleName)
    TextView mTitleName;

    /**
     * Countdown label of the timer row chosen last. It is replaced on each selection so the
     * previous row's label can be hidden.
     */
    private TextView mTVTimer;

    private MaterialDialog mTimerCloseDialog;
    private View mTimerCloseView;

    /**
     * Reacts to ACTION_SERVICE_NEED broadcasts. When a playback URL arrives, it is appended to
     * mPlayBackUrl, playback is restarted, and in every date list only the program whose id equals
     * the "mSelectedId" extra is marked selected.
     */
    private class ServiceNeedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("backurl");
            if(url != null && !url.equals("")){
                mDataSource = mPlayBackUrl+url;
                String name = intent.getStringExtra("backname");
                String mSelectedId = intent.getStringExtra("mSelectedId");
                mJiemuName.setText(name);
                mCurJiemu.setText("正在播出:"+name);
                videoPlayStart(mDataSource);
                int i = 0;
                Iterator<String> iterator = mDateMap.keySet().iterator();
                while (iterator.hasNext()){
                    String date = iterator.next();
                    List<LiveTvBean> tvBeanList = mDateMap.get(date);
                    List<LiveTvBean> newTvBeanList = new ArrayList<LiveTvBean>();
                    for (int j = 0; j < tvBeanList.size(); j++) {
                        LiveTvBean tvBean = tvBeanList.get(j);
                        if (mSelectedId.equals(tvBean.getId())) {
                            tvBean.setSelected(true);
                        } else {
                            tvBean.setSelected(false);
                        }
                        newTvBeanList.add(tvBean);
                    }
                    for (int j = 0; j < newTvBeanList.size(); j++) {
                        boolean is = newTvBeanList.get(j).isSelected();
                    }
                    ((JiemudanFragment) fragments.get(i)).refresh(newTvBeanList);
                    i++;
                }
            }else{
                // If the screen is in full screen, an empty URL only leaves full screen; a later
                // empty URL ends playback and closes the activity.
                if(isFullScreen()){
                    quitFullScreen();
                    return;
                }
                videoPlayEnd();
                finish();
            }
        }
    }

    /**
     * Share data. The title is rebuilt in onCreate, the group id is appended to the URL once, and
     * the image is replaced by the "img" extra when that extra is non-empty.
     */
    String shareTitle = "";
    String shareUrl = "http://news.example/api2/wap/index?id=";
    String shareImg = "http://news.example/Public/images/512.png";
    /**
     * Click handler for each row of the timer dialog. The row's tag (0 to 4) is its index, child 1
     * is its countdown label and child 2 its radio button. Tag 0 turns the timer off; tags 1 to 4
     * start a 10, 20, 30 or 60 minute countdown whose first tick comes one second later.
     */
    private View.OnClickListener mTimerCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any pending tick is dropped first, so only one countdown chain runs. Two chains
            // would each decrement mTimerSecond, and the timer would count down twice as fast.
            sMyHandle.removeMessages(MSG_TIMER);
            if(null != mTVTimer){
                mTVTimer.setVisibility(View.INVISIBLE);
            }

            ViewGroup vg = (ViewGroup) v;
            mTVTimer = (TextView) vg.getChildAt(1);
            RadioButton rb = (RadioButton) vg.getChildAt(2);
            rb.setChecked(true);

            mTVTimer.setVisibility(View.VISIBLE);
            switch ((int) v.getTag()) {
                case 0:
                    mTVTimer.setVisibility(View.INVISIBLE);
                    mTimerSecond = -100;

                    break;
                case 1:
                    mTimerSecond = 10 * 60;
                    Message m1 = Message.obtain();
                    m1.obj = mTVTimer;
                    m1.what = MSG_TIMER;
                    sMyHandle.sendMessageDelayed(m1, 1000);
                    break;
                case 2:
                    mTimerSecond = 20 * 60;
                    Message m2 = Message.obtain();
                    m2.what = MSG_TIMER;
                    m2.obj = mTVTimer;
                    sMyHandle.sendMessageDelayed(m2, 1000);
                    break;
                case 3:
                    mTimerSecond = 30 * 60;
                    Message m3 = Message.obtain();
                    m3.what = MSG_TIMER;
                    m3.obj = mTVTimer;
                    sMyHandle.sendMessageDelayed(m3, 1000);
                    break;
                case 4:
                    mTimerSecond = 60 * 60;
                    Message m4 = Message.obtain();
                    m4.what = MSG_TIMER;
                    m4.obj = mTVTimer;
                    sMyHandle.sendMessageDelayed(m4, 1000);
                    break;
                default:
                    break;
            }
            // The label shows the starting value right away, for example 10:00-style text for 600
            // seconds, before the first tick arrives.
            mTVTimer.setText(Utils.secToTime(mTimerSecond));

        }
    };
    /**
     * Id passed to startForeground in onStop for the player notification.
     */
    private final int NOTIFICATION_ID = 98;
    private NotificationManager manager;
    private String mGroupId;
    private String mContent = "";
    private String souceimg ="";
    private String mLogo = "";
    /**
     * Filled together in the schedule callback, one entry per date key. The same index in
     * fragments, Tabtitles and mDateMap therefore refers to the same date.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> Tabtitles = new ArrayList<>();

    private Map<String,List<LiveTvBean>> mDateMap = new LinkedHashMap<>();

    private ChildViewPager viewPager;
    private TabLayout tabLayout;
    private String mPlayBackUrl;
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @ViewInject(R.id.videoContainer)
    private FrameLayout mVideoContainer;
    @ViewInject(R.id.right)
    ImageView mRight;
    Typeface tf;

    /**
     * Reads the launch extras (group_id, title, content, img, logo, path), registers the receiver,
     * starts playback at once, sizes the video area, sets up sharing, and then requests the
     * playback schedule for the group.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        x.view().inject(this);
        sInstance = this;

        mGroupId = getIntent().getStringExtra("group_id");
        mTitle.setText(getIntent().getStringExtra("title"));
        mContent = getIntent().getStringExtra("content");
        souceimg = getIntent().getStringExtra("img");
        mLogo = getIntent().getStringExtra("logo");
        mJiemuName.setText(mContent);
        mTitleName.setText(getIntent().getStringExtra("title"));
        mCurJiemu.setText("正在播出:"+mContent);
        tf = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");
        Glide.with(this).load(mLogo).apply(new   RequestOptions().transforms(new CenterCrop(),new RoundedCorners(20))).into(mImage);

        //Register Broadcast
        IntentFilter ft = new IntentFilter();
        ft.addAction(ACTION_SERVICE_NEED);
        broadcastReceiver = new ServiceNeedBroadcastReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED: only broadcasts from this app are delivered
            registerReceiver(broadcastReceiver, ft, 0x4);
        } else {
            registerReceiver(broadcastReceiver,ft);
        }

        mVideoView.setOnVideoSizeChangedListener(null);

        // The seek bar cannot be dragged. Its position only changes through setVideoProgress and
        // the seek-step messages.
        mProgress.setEnabled(false);

        String path = mDataSource = getIntent().getStringExtra("path");
        videoPlayStart(path);

        ViewGroup.LayoutParams params = mVideoContainer.getLayoutParams();
        params.width = DensityUtil.getScreenWidth();
        // The height is 70% of the screen width; for example, a 1080 px wide screen gives 756 px.
        params.height = (int) (params.width * 0.7D);
        mVideoContainer.setLayoutParams(params);
        shareTitle = "正在直播--"+mContent+"—新闻客户端";
        shareUrl = shareUrl + mGroupId;
        //Set Share
        String smallImage = getIntent().getStringExtra("img");
        if(smallImage!=null&&!smallImage.equals("")){
            shareImg = smallImage;
        }
        mRight.setVisibility(View.VISIBLE);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share();
            }
        });
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // An empty group id skips the schedule request, so no date tabs are created.
        if(!mGroupId.equals("")) {
            LiveHttpDao.getInstance().getTVPlayback(mGroupId, new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (data == null) return;
                    // The data is parsed into a LinkedHashMap so the server's key order survives.
                    // It is then copied back to front into hashMap, so keys A, B, C come out as C,
                    // B, A.
                    final Map<String, String> map = JSONObject.parseObject(data, new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    //倒序处理
                    ListIterator<Map.Entry<String, String>> listIterator = new ArrayList<Map.Entry<String, String>>(map.entrySet()).listIterator(map.size());
                    LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
                    while (listIterator.hasPrevious()) {
                        Map.Entry<String, String> previous = listIterator.previous();
                        hashMap.put(previous.getKey(), previous.getValue());
                    }
                    long time = new Date().getTime();
                    int index = 0;

                    // The "livecallback" entry provides the playback URL prefix and is not shown
                    // as a tab. Only keys containing "-" become date tabs, and any other key is
                    // ignored.
                    for(String itme:hashMap.keySet()){
                        if(itme.equals("livecallback")){
                            mPlayBackUrl = hashMap.get(itme);
                            continue;
                        }
                        String dataList = hashMap.get(itme);
                        List<LiveTvBean> item = new ArrayList<>();
                        if (itme.contains("-")) {
                            // The parsed list is reversed before it is stored in mDateMap. The
                            // fragment, however, receives the raw JSON string in its original
                            // order.
                            item = JSONArray.parseArray(dataList, LiveTvBean.class);
                            Collections.reverse(item);
                            mDateMap.put(itme, item);
                            Tabtitles.add(itme);
                            Fragment fragment = new JiemudanFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("datalist", dataList);
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                            // The pager height for each page is 52 dp per program, so 10 programs
                            // give 520 dp converted to px. index counts only date tabs, so it
                            // matches each page's position.
                            viewPager.addHeight(index, DensityUtil.dip2px(item.size() * 52));
                            index++;
                        }
                    }

                    viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int position) {
                            return fragments.get(position);
                        }

                        @Override
                        public int getCount() {
                            return fragments.size();
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            super.destroyItem(container, position, object);
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return Tabtitles.get(position);
                        }
                    });
                    // The tabs are linked again now that the adapter exists, so they pick up the
                    // titles from getPageTitle.
                    tabLayout.setupWithViewPager(viewPager);
                    // Opens on the fourth tab from the end, so with 7 date tabs, index 3 is
                    // selected. With fewer than four date tabs, the first tab is selected.
                    int selectedTab = Math.max(0, Tabtitles.size() - 4);
                    // getTabAt would return null when there are no tabs, so selection is skipped
                    // for an empty schedule.
                    if (!Tabtitles.isEmpty()) {
                        tabLayout.getTabAt(selectedTab).select();
                        viewPager.resetHeight(selectedTab);
                    }
                    // With FOCUS_BLOCK_DESCENDANTS, the pager's child views never receive focus.
                    viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Each selected page resizes the pager to the height that was
                            // registered for its index.
                            viewPager.resetHeight(i);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                }

            });
        }
    }

    /**
     * Bound by xUtils to four view ids. jiemu closes the screen the same way an empty broadcast
     * does, timerClose opens the sleep-timer dialog, and pre and next seek 10 seconds.
     */
    @Event(value = {R.id.jiemu,R.id.timerClose,R.id.pre,R.id.next})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.jiemu:
                if(isFullScreen()){
                    quitFullScreen();
                    return;
                }
                videoPlayEnd();
                finish();
                break;
            case R.id.timerClose:
                // The dialog is built once and then reused, so the row last chosen stays checked
                // between openings. Rows are tagged with their index, and row 0 (timer off) starts
                // out checked.
                if (null == mTimerCloseDialog) {
                    MaterialDialog.Builder mLocalBuilder = new MaterialDialog
                            .Builder(this);
                    mTimerCloseView = LayoutInflater.from(this)
                            .inflate(R.layout
                                    .activity_fm_detail_timer_dialog, null);
                    mLocalBuilder.customView(mTimerCloseView, false);
                    mTimerCloseDialog = mLocalBuilder.build();
                    ViewGroup vg = (ViewGroup) mTimerCloseView.findViewById(R.id.radioGroup);
                    for (int i = 0; i < vg.getChildCount(); ++i) {
                        ViewGroup row = (ViewGroup) vg.getChildAt(i);
                        // The radio button itself ignores clicks, so the row listener is the only
                        // thing that changes the selection.
                        row.getChildAt(2).setClickable(false);
                        if (i == 0) {
                            ((RadioButton) row.getChildAt(2)).setChecked(true);
                        }
                        row.setTag(i);
                        row.setOnClickListener(mTimerCloseClickListener);
                    }
                }

                mTimerCloseDialog.show();
                break;
            case R.id.next:
                // The target position is shown right away. If the target is zero or below, for
                // example pre pressed at 4000 ms giving -6000, setVideoProgress falls back to the
                // player's current position.
                mVideoView.seekTo(mVideoView.getCurrentPosition() + 10000, true);
                setVideoProgress((int) mVideoView.getCurrentPosition() + 10000);
                break;
            case R.id.pre:
                mVideoView.seekTo(mVideoView.getCurrentPosition() - 10000, true);
                setVideoProgress((int) mVideoView.getCurrentPosition() - 10000);
                break;
            default:
                break;
        }
    }

    /**
     * Empty body, so entering full screen changes nothing in this screen's layout.
     */
    @Override
    protected void startFullScreen() {

    }

    /**
     * Empty body, so leaving full screen changes nothing in this screen's layout.
     */
    @Override
    protected void quitFullScreen() {

    }

    /**
     * Empty body, so no control layout is rearranged for either full-screen state.
     */
    @Override
    protected void setupControlLayout(boolean isFullScreen) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fmdetail2;
    }

    /**
     * Background mode is enabled and start is called so that audio keeps playing when the screen
     * loses focus.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (null != mVideoView) {
            mVideoView.runInBackground(true);
            mVideoView.start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the screen returns, the service leaves the foreground state. Passing false keeps
        // the posted notification instead of removing it.
        if (mIsServiceConnected) {
            mFMService2.stopForeground(false);
        }
    }

    /**
     * The service is started as well as bound, so it keeps running after the binding ends, until
     * stopService is called in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //Enable Service Run In BackGround
        Intent sIntent = new Intent(this, FMService.class);
        ComponentName component = startService(sIntent);
        if (null == component) {
            new Throwable("无法启动服务");
        }
        //Bind Service
        Intent bIntent = new Intent(this, FMService.class);
        mIsServiceBind = bindService(bIntent, mConnection, BIND_AUTO_CREATE);
    }

    /**
     * Making the service foreground with the player notification lets playback continue while the
     * screen is hidden. This happens only after the binder has arrived, because mFMService2 must
     * be non-null.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mIsServiceBind) {
            if (null != mFMService2) {
                mFMService2.startForeground(NOTIFICATION_ID, getNotification());
            }
        }
        if (null != mVideoView) {
            mVideoView.runInBackground(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The service is unbound and stopped only when a binder was received. The receiver
        // registered in onCreate is always unregistered here.
        if (mIsServiceBind) {
            if (null != mFMService2) {
                unbindService(mConnection);
                stopService(new Intent(this, FMService.class));
            }
        }
        unregisterReceiver(broadcastReceiver);
        // Clears all of this app's notifications, including the player notification, once one was built.
        if (null != manager) {
            manager.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Seek offset in milliseconds that MSG_NEXT and MSG_PRE step by 10000 ms at a time.
     */
    static private long mSeekOffset;
    /**
     * Builds the foreground notification from a custom layout showing the title and content.
     * Tapping the close button sends the "ACTION_FM_BACKGROUBD_CLOSE" broadcast, and tapping the
     * body reopens this activity with fromService, path and title extras. It also stores manager
     * so onDestroy can clear notifications.
     */
    private Notification getNotification() {
        /**
         * 创建通知栏内容
         */
        RemoteViews layout = new RemoteViews(getPackageName(), R.layout.activity_fm_detail_notification);

        //Set Title@Info
        layout.setTextViewText(R.id.title, mTitle.getText());
        layout.setTextViewText(R.id.info, mContent);

        //Set Close
        PendingIntent close = PendingIntent.getBroadcast(this, 0,
                new Intent("ACTION_FM_BACKGROUBD_CLOSE"), PendingIntent.FLAG_CANCEL_CURRENT);
        layout.setOnClickPendingIntent(R.id.close, close);

        Intent rootIntent = new Intent(getApplicationContext(), FMDetail2Activity.class);
        rootIntent.putExtra("fromService", true);
        rootIntent.putExtra("path", mDataSource);
        rootIntent.putExtra("title", mTitle.getText());
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extras always carry the
        // current mDataSource.
        PendingIntent rootPendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{rootIntent}, PendingIntent.FLAG_CANCEL_CURRENT);
        layout.setOnClickPendingIntent(R.id.root, rootPendingIntent);

        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification myNotify = new Notification();
        //不可清除通知栏通知
        myNotify.flags = Notification.FLAG_NO_CLEAR;

        Notification mNotification;
        // On API 26 and above, notifications need a channel, so a low-importance channel is
        // created before the builder is given its id.
        if (Build.VERSION.SDK_INT >= 26) {
            String id = "zmdnewsFmdeil";                               // 定义通道ID
            CharSequence name = "音频";            // 定义通道名称
            String description = "有趣,有用,有未来";  // 定义通道描述
            int importance = NotificationManager.IMPORTANCE_LOW; // 定义通道重要性
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);  // 创建通道

            mChannel.setDescription(description);               // 配置通道
            manager.createNotificationChannel(mChannel);        // 向系统注册通道
            mChannel.setSound(null,null);
            Notification.Builder builder = new Notification.Builder(this, id);   // 创建通知并设置Channel_ID

            // "".equals(null) is false, so a missing "img" extra selects the new2fm102 icon. Only
            // an extra that is exactly empty selects the launcher icon.
            if(!"".equals(getIntent().getStringExtra("img"))){
                mNotification = builder.setContentIntent(rootPendingIntent)
                        .setCustomContentView(layout)
                        .setCustomBigContentView(layout)
                        .setShowWhen(false)
                        .setSmallIcon(R.drawable.new2fm102)
                        .build();
            }else {
                mNotification = builder.setContentIntent(rootPendingIntent)
                        .setCustomContentView(layout)
                        .setCustomBigContentView(layout)
                        .setShowWhen(false)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .build();
            }

        } else {
            // Below API 26 the compat builder is used with the same channel id, and the launcher
            // icon is always used.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"zmdnewsFmdeil");
            mNotification = builder.setCustomBigContentView(layout)
                    .setCustomContentView(layout)
                    .setContentIntent(rootPendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .build();
        }

        return mNotification;
    }


    /**
     * A progress value above zero is taken as the position; otherwise the player's current
     * position is used. The seek bar is shown and scaled only once the duration is known
     * (non-zero). An UPDATE_SEEKBAR message is posted to sHandler one second later, and the
     * position actually shown is returned, or -1 when there is no player.
     */
    @Override
    protected int setVideoProgress(int progress) {
        if (null == mVideoView) {
            return -1;
        }
        long cur = 0;
        if (progress > 0) {
            cur = progress;
        } else {
            cur = mVideoView.getCurrentPosition();
        }
        long total = mVideoView.getDuration();
        mCurTime.setText(com.alvozo.z.common.Utils.millisToString(cur));
        mTotleTime.setText(com.alvozo.z.common.Utils.millisToString(total));
        if (total != 0) {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setMax((int) total);
            mProgress.setProgress((int) cur);
        }

        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (null != sHandler) {
            sHandler.sendMessageDelayed(msg, 1000);
        }
        return (int) cur;
    }

    /**
     * Sends the share data as a local broadcast with action Constants.SHARE_KEY. Through
     * LocalBroadcastManager, only receivers registered inside this app's process receive it.
     */
    public void share() {
        Intent mIntent = new Intent(Constants.SHARE_KEY);
        mIntent.putExtra("title", shareTitle);
        mIntent.putExtra("summary", "简介");
        mIntent.putExtra("share_url", shareUrl);
        mIntent.putExtra("pic_url", shareImg);
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(mIntent);
    }
}
