/*
 * Starts the app's process-wide services and holds static state that screens share. onCreate
 * returns early in any process whose name is known and differs from the main package name.
 * Otherwise it sets up xUtils and account data at once, then schedules a task for three seconds
 * later. That task starts the messaging, device, speech, push and map SDKs, builds the shared
 * image options and refreshes the sensitive-word filter. The refresh chains two network callbacks:
 * the list response decides between loading the cached words file and calling saveBadwords, which
 * downloads the file, records its version and rebuilds mBadwords.
 */
package com.alvozo.client.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.StrictMode;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;
import com.tencent.TIMManager;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.BadWordHttpDao;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.common.AppConfig;
import com.alvozo.z.common.FileUtil;
import com.alvozo.z.common.SDCardUtil;
import com.alvozo.z.common.sensitive.SensitiveWordInit;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyApplication extends DirectShowApplication {

    /**
     * Shared xUtils image-loading settings, all null until the delayed task in onCreate calls
     * initImageOptions, so code that runs in the first seconds after launch sees null here.
     */
    public static ImageOptions sImageOptions;
    public static ImageOptions sRoundImageOptions;
    public static ImageOptions sW20_H20_Circle_ImageOptions;
    public static ImageOptions sW30_H30_Avatar_Circle_ImageOptions;
    public static ImageOptions sW36_H36_Circle_ImageOptions;
    public static ImageOptions sW40_H40_ImageOptions;
    public static ImageOptions sW48_H48_ImageOptions;
    public static ImageOptions sW60_H60_Circle_ImageOptions;
    public static ImageOptions sW100_H100_Circle_ImageOptions;
    public static ImageOptions sW120_H80_ImageOptions;
    public static ImageOptions sW115_H75_ImageOptions;

    /**
     * Sensitive-word filter, null until the words file is loaded from cache or downloaded; each
     * load replaces it with a new instance rather than updating it.
     */
    public static SensitiveWordInit mBadwords;

    /**
     * Holds the remote list version between the list callback and saveBadwords' download callback,
     * which persists it only after the file is written; -1 means no remote version has been read
     * in this process.
     */
    private static int sBadwordVersion = -1;


    /**
     * Created when the class is loaded, so the delayed setup task runs on that thread's looper.
     */
    private static Handler sHandler = new Handler();

    public static Set<Integer> sCommentUpSet = new HashSet<Integer>();

    public static boolean sShowGuide = false;

    public static int sStatusColor = Color.parseColor("#E11100");


    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this);
        // A null name is treated as the main process, so setup still runs when the name cannot be
        // found.
        if (processName != null && !processName.equals("com.alvozo.client")) {//判断不等于指定进程名称
            return;
        }
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志, 开启debug会影响性能.

        // 初始化账户信息工具
        AccountUtils.init();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Everything inside this task runs 3000 ms after onCreate, so the SDKs, image options and
        // word filter are not ready during the first three seconds.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TIMManager.getInstance().init(MyApplication.this);
                DeviceInfoTools.getInstance().init(MyApplication.this);
                initImageOptions();

                // 应用程序入口处调用,避免手机内存过小，杀死后台进程后通过历史intent进入Activity造成SpeechUtility对象为null
                SpeechUtility.createUtility(MyApplication.this, "appid=YOUR_APP_ID");

                JPushInterface.setDebugMode(false);    //设置开启日志,发布时请关闭日志
                JPushInterface.init(MyApplication.this);// 初始化极光推送sdk

                SDKInitializer.initialize(getApplicationContext()); // 初始化百度地图sdk
                requestLocation(null); // 定位

                SPUtils.getPre("area");

                SharedPreferences sp = SPUtils.getPre("push");
                // The flag defaults to true, so push stays on unless the "push" preference was
                // explicitly saved as false.
                if(!sp.getBoolean("push",true)){
                    JPushInterface.stopPush(getApplicationContext());
                }else {
                    JPushInterface.resumePush(getApplicationContext());
                }

                // Asks the server for the current word-list version and download link; a null
                // result leaves mBadwords unchanged.
                BadWordHttpDao.getInstance().getList(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result == null) return;

                        try {
                            int ver = result.getInt("version");
                            String link = result.getString("link");

                            // 本地缓存的版本小于远程版本时更新缓存文件
                            SharedPreferences sp = SPUtils.getPre("badword_version");
                            // Downloads when the remote version is newer or the cached file is
                            // missing. With a cached version of 3 and a remote version of 5, it
                            // downloads. With 5 and 5 and the file present, it loads the local
                            // file. A stored version of -1, meaning none saved, is lower than any
                            // version the server is likely to send.
                            if (sp.getInt("version", -1) < ver || !FileUtil.checkFileExists(AppConfig.DEFAULT_CACHE_FOLDER + "words.txt")) {
                                sBadwordVersion = ver;
                                saveBadwords(link);
                                // The version is stored only once the downloaded file has been
                                // written, so a failed download is tried again next launch.
                            } else {
                                // Loads the words file that is already cached instead of
                                // downloading it again.
                                mBadwords = new SensitiveWordInit();
                                mBadwords.initKeyWord(AppConfig.DEFAULT_CACHE_FOLDER + "words.txt");
                            }
                        } catch (Exception e) {
                            // A missing "version" or "link" key throws JSONException, which is
                            // only printed; the filter stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 3000);

        // Sent right after scheduling, so it fires before the delayed setup task runs.
        Intent intent = new Intent("com.android.server.IdleMaintenanceService.action.FORCE_IDLE_MAINTENANCE");
        sendBroadcast(intent);
    }

    /**
     * Reads this package's versionCode from the PackageManager; the checked exception from
     * getPackageInfo is passed on to the caller.
     */
    private int getVersionCode() throws Exception {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        return packageInfo.versionCode;

    }

    /**
     * Downloads the word list as text and caches it as words.txt in the default cache folder. It
     * gives up without saving anything when no SD card is available or the folder cannot be
     * created. In both cases the stored version stays old, so the list callback triggers a
     * download again on a later launch.
     */
    private void saveBadwords(String url) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new HttpCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!SDCardUtil.checkSDCardAvailable()) {
                    return;
                }
                String fileFolder = AppConfig.DEFAULT_CACHE_FOLDER;

                if (!FileUtil.checkDirectoryExists(fileFolder)) {
                    if (!new File(fileFolder).mkdirs()) {
                        return;
                    }
                }
                try {
                    FileUtil.write(fileFolder + "words.txt", result);
                    // Stores the version that the list callback placed in sBadwordVersion.
                    SPUtils.getPre("badword_version").edit().putInt("version", sBadwordVersion).apply();
                    // Rebuilds the filter from the file just written, so the new words take effect
                    // without a restart.
                    mBadwords = new SensitiveWordInit();
                    mBadwords.initKeyWord(AppConfig.DEFAULT_CACHE_FOLDER + "words.txt");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds every shared option set once. Pixel sizes come from DensityUtil.dip2px for the
     * current screen density; at a density of 2.0, dip2px(40) gives about 80 pixels. Drawables
     * fetched through getResources() here are resolved once and reused by every load that uses
     * these options.
     */
    private void initImageOptions() {
        // MATCH_PARENT lets the target view's size decide the decode size; the image is
        // centre-cropped and shows the same drawable while loading and on failure.
        sImageOptions = new ImageOptions.Builder().setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.image).setFailureDrawableId(R.drawable.image).build();

        // Same sizing as sImageOptions, with 2 dp rounded corners and no placeholder.
        sRoundImageOptions = new ImageOptions.Builder().setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setCrop(true).setRadius(DensityUtil.dip2px(2)).build();

        // Circular crop that uses the launcher icon as its loading and failure image.
        sW20_H20_Circle_ImageOptions = new ImageOptions.Builder().setCircular(true).setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_launcher)).setFailureDrawable(getResources().getDrawable(R.mipmap.ic_launcher)).build();

        // Circular avatar settings that use ic_avatar as the placeholder, for user pictures.
        sW30_H30_Avatar_Circle_ImageOptions = new ImageOptions.Builder().setCircular(true).setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.ic_avatar).setFailureDrawableId(R.drawable.ic_avatar).build();

        sW36_H36_Circle_ImageOptions = new ImageOptions.Builder().setCircular(true).setSize(DensityUtil.dip2px(72), DensityUtil.dip2px(72)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawable(getResources().getDrawable(R.drawable.image)).setFailureDrawable(getResources().getDrawable(R.drawable.image)).build();

        sW40_H40_ImageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawable(getResources().getDrawable(R.drawable.image)).setFailureDrawable(getResources().getDrawable(R.drawable.image)).setRadius(DensityUtil.dip2px(10)).build();

        sW48_H48_ImageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(96), DensityUtil.dip2px(96)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawable(getResources().getDrawable(R.drawable.image)).setFailureDrawable(getResources().getDrawable(R.drawable.image)).setRadius(DensityUtil.dip2px(8)).build();

        sW60_H60_Circle_ImageOptions = new ImageOptions.Builder().setCircular(true).setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawable(getResources().getDrawable(R.drawable.image)).setFailureDrawable(getResources().getDrawable(R.drawable.image)).build();

        // Both sizes here and in the next set are given in dp, so the width and height keep their
        // ratio on any density.
        sW120_H80_ImageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(240), DensityUtil.dip2px(160)).setLoadingDrawableId(R.drawable.image).setFailureDrawableId(R.drawable.image).setCrop(true).setRadius(DensityUtil.dip2px(4)).build();

        sW115_H75_ImageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(115), DensityUtil.dip2px(75)).setLoadingDrawableId(R.drawable.image).setFailureDrawableId(R.drawable.image).setCrop(true).setRadius(DensityUtil.dip2px(3)).build();

        sW100_H100_Circle_ImageOptions = new ImageOptions.Builder().setCircular(true).setSize(DensityUtil.dip2px(100), DensityUtil.dip2px(100)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.ic_avatar).setFailureDrawableId(R.drawable.ic_avatar).build();
    }

}
