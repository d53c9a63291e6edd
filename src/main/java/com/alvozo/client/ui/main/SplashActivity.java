/*
 * Launch screen that shows a countdown over an ad image, then hands over to Main1Activity.
 * onCreate resets the stored area and asks for storage and location permissions. It also opens the
 * guide screen when the stored version code is older than the current one, and starts the ad and
 * top-colour downloads, saving their results to preferences. onResume starts one-second ticks on
 * the shared static handler, each message carrying the activity itself, and onPause removes the
 * pending ticks. The countdown reaching 1 or a tap on the countdown label starts Main1Activity and
 * finishes this screen two seconds later.
 */
package com.alvozo.client.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.alvozo.client.R;
import com.alvozo.client.actives.QuieBaseActivity;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.AdHttpDao;
import com.alvozo.client.net.dao.TopColorDao;
import com.alvozo.client.net.http.bean.AdBean;
import com.alvozo.client.net.http.bean.TopColorBean;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SplashActivity extends QuieBaseActivity {
    /**
     * Countdown start in seconds; mTimeCount begins at this value and drops by one per tick.
     */
    private static final int SHOW_TIME_MIN = 3;
    private static final int INIT_SUCCESS = 100;
    /**
     * Posted two seconds after Main1Activity starts, so this screen stays underneath while the
     * next one opens.
     */
    Runnable mGoToMainActivity = new Runnable() {

        @Override
        public void run() {
            finish();
        }
    };
    @ViewInject(R.id.image) ImageView mImage;
    @ViewInject(R.id.time) TextView mTime;
    private int mTimeCount = SHOW_TIME_MIN;
    /**
     * Static, so one handler serves every instance; the target activity travels in msg.obj instead
     * of being held by the handler.
     */
    private static Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = (SplashActivity) msg.obj;
            if (activity == null) {
                return;
            }
            if (msg.what == INIT_SUCCESS) {
            	// Trace from 3: onResume shows 3, the first tick shows 2 and the second shows 1.
            	// The third tick finds 1, starts Main1Activity and schedules finish. This
            	// removeMessages runs before the new tick below is queued, so that tick stays
            	// queued until onPause removes it.
            	if(activity.mTimeCount == 1){
                	sHandler.removeMessages(INIT_SUCCESS);
                    activity.startActivity(new Intent(activity, Main1Activity.class));
                    sHandler.postDelayed(activity.mGoToMainActivity, 2000L);
            	}
                activity.mTimeCount--;
                activity.mTime.setText(activity.mTimeCount+"s 跳过");
                Message message = Message.obtain();
                message.what = INIT_SUCCESS;
                message.obj = activity;
                sHandler.sendMessageDelayed(message, 1000L);
            }

        }
    };
    private AdHttpDao mDao = AdHttpDao.getInstance();

    private ImageOptions mImageOptions = new ImageOptions.Builder()
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setCrop(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

    /**
     * A tap on the countdown label skips the rest of the countdown, with the same hand-over as the
     * last tick.
     */
    @Event({R.id.time})
    private void onBack(View view) {
        sHandler.removeMessages(INIT_SUCCESS);
        startActivity(new Intent(this, Main1Activity.class));
        sHandler.postDelayed(mGoToMainActivity, 2000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = SPUtils.getPre("area");
        // Resets the saved area id and name to empty strings on every launch.
        prefs.edit().putString("areaid", "").putString("name", "").apply();
        requestStorage();
        requestLocation();
		// The location code passed to this callback is ignored.
		ZApplication.getAppContext().requestLocation(new ZApplication.LocationCallback() {
			@Override
			public void onLocation(String code) {
			}
		});
        SharedPreferences pre = SPUtils.getPre("guide");
        // 0 when no version was stored, so any positive versionCode counts as newer and the guide
        // is shown.
        int versionOld = pre.getInt("version", 0);
        int versionNew = 0;
        try {
            versionNew = getVersionCode();
            // If getVersionCode throws, sShowGuide keeps whatever value it already had.
            MyApplication.sShowGuide = versionOld < versionNew;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MyApplication.sShowGuide) {
            Bundle bundle = getIntent().getExtras();
            // A launch carrying a status extra finishes instead of showing the guide. finish does
            // not end this method, so the layout and downloads below still run.
            if (bundle != null && bundle.containsKey("status")) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, GuideActivity.class);
                //清除活动栈
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        setContentView(R.layout.activity_splash);
        x.view().inject(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTime.getLayoutParams();
        // Adds getStateBarHeightPx() to the label's top margin before the first layout pass.
        layoutParams.topMargin += getStateBarHeightPx();
        AdBean bean = mDao.getAd(SPUtils.getPre("splash_ad"));
        if (!TextUtils.isEmpty(bean.getAd_code())) {
            // The saved end time is in seconds; multiplying by a long 1000 puts it in milliseconds
            // without int overflow, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms, matching
            // currentTimeMillis.
            long end_time = bean.getEnd_time() * 1000L;
            long currentTimeMillis = System.currentTimeMillis();
            if (end_time < currentTimeMillis) {
            }
        }
        // Requests the ad with code 401. A non-null result replaces the saved ad and is loaded
        // with the bundled splash drawable as both placeholder and error image.
        mDao.getAd("401", new HttpCallback<AdBean>() {
            @Override
            public void onSuccess(AdBean result) {
                if (result == null) {
                    return;
                }
                mDao.saveAd(SPUtils.getPre("splash_ad"), result);
                Glide.with(getBaseContext()).load(result.getAd_code()).apply(new RequestOptions().placeholder(R.drawable.splash).error(R.drawable.splash).dontAnimate()).into(mImage);
                // The image becomes clickable only after an ad arrives; a tap opens the ad link in
                // WebViewActivity with the ad name as title.
                mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        intent.putExtra("title", result.getAd_name());
                        intent.putExtra("url", result.getAd_link());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFinished() {

            }
        });
        // The top colour is only fetched and saved under SPUtils.TOPCOLOR; this screen does not
        // read it.
        TopColorDao.getInstance().getTopColor(new HttpCallback<TopColorBean>() {

            @Override
            public void onSuccess(TopColorBean result) {
                if (result == null) {
                    return;
                }
                TopColorDao.getInstance().saveTopColor(SPUtils.getPre(SPUtils.TOPCOLOR), result);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume queues a fresh tick one second out and shows the current count; mTimeCount
        // keeps its value, so the countdown resumes where onPause stopped it.
        Message message = Message.obtain();
        message.obj = SplashActivity.this;
        message.what = INIT_SUCCESS;
        sHandler.sendMessageDelayed(message, 1000L);
        mTime.setText(mTimeCount+"s 跳过");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only INIT_SUCCESS ticks are removed; the delayed finish runnable is not such a message,
        // so it still runs.
        sHandler.removeMessages(INIT_SUCCESS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key press, so the back key cannot leave this screen.
        return true;
    }

    /**
     * A denial only shows a long toast, and the launch continues either way.
     */
    private void requestStorage() {
        PermissionListener listener = new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {
            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {
                ToastUtil.showLong(getApplicationContext(), "文件读写权限未打开，程序将不能正常运行");
            }
        };
        PermissionsUtil.requestPermission(this, listener, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);
    }

    /**
     * Same pattern as requestStorage, applied to coarse and fine location.
     */
    private void requestLocation() {
        PermissionListener listener = new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {
            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {
                ToastUtil.showLong(getApplicationContext(), "文件读写权限未打开，程序将不能正常运行");
            }
        };
        PermissionsUtil.requestPermission(this, listener, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, false, null);
    }

    /**
     * Reads this app's own package info; the checked exception is left to onCreate, which catches
     * it.
     */
    private int getVersionCode() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packageInfo.versionCode;
    }
}
