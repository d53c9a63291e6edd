/*
 * Downloads one file at a time and mirrors its progress in a single notification. startDownload
 * sets the busy flag, builds the shared notification manager and builder on first use, and starts
 * an xUtils GET that saves to the given path. The shared callback updates notification 1 as bytes
 * arrive and opens the package installer for the saved file on success. onFinished clears the busy
 * flag, which lets the next download start.
 */
package com.alvozo.client.ui.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.alvozo.client.R;
import com.alvozo.z.app.ZApplication;

import java.io.File;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadUtils {
    private static NotificationCompat.Builder sBuilder;
    private static NotificationManager sManager = null;
    private static final int MAX_DOWNLOAD_THREAD = 2;
    private static final Executor sExecutor =
            new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);

    /**
     * Guards against parallel downloads; startDownload sets it, and it is cleared only in
     * onFinished or through setIsDownloading.
     */
    private static boolean sIsDownloading = false;

    public static boolean isIsDownloading() {
        return sIsDownloading;
    }

    public static void setIsDownloading(boolean sIsDownloading) {
        DownloadUtils.sIsDownloading = sIsDownloading;
    }

    private static Callback.ProgressCallback<File> sDownloadCallback = new Callback.ProgressCallback<File>() {


        @Override
        public void onWaiting() {
            LogUtil.e("onWaiting");
        }

        @Override
        public void onStarted() {
            LogUtil.e("onStarted");
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Integer percent feeds the bar and float percent feeds the text: total 2000000 and
            // current 500000 give 25 and 25.0%.
            int percent = (int) (current * 100 / total);
            LogUtil.e("total:" + total + " current:" + current + " isDownloading:" + isDownloading + "            " + percent);
            sBuilder.setContentText("下载进度：" + current * 100.0f / total + "%");
            sBuilder.setProgress(100, percent, false);
            Notification notification = sBuilder.build();
            // FLAG_NO_CLEAR keeps the progress notification from being swiped away while loading.
            notification.flags = Notification.FLAG_NO_CLEAR;
            // Id 1 is reused everywhere, so each update replaces the same notification.
            sManager.notify(1, notification);

        }

        @Override
        public void onSuccess(File result) {
            LogUtil.e("onSuccess:" + result.getAbsolutePath());
            sBuilder.setProgress(100, 100, false);
            sBuilder.setContentText("下载完成");
            Notification notification = sBuilder.build();
            // The finished notification is dismissed when tapped and plays the default sound.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
            sManager.notify(1, notification);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens the saved file with the package-archive type so the system installer handles
            // it; NEW_TASK is needed because the application context is not an Activity.
            intent.setDataAndType(Uri.parse("file://" + result.getAbsolutePath()),
                    "application/vnd.android.package-archive");

            ZApplication.getAppContext().startActivity(intent);

        }


        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e("onError:" + ex.getMessage());
            sBuilder.setProgress(100, 100, false);
            sBuilder.setContentText("下载出错");
            Notification notification = sBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
            sManager.notify(1, notification);


        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

            LogUtil.e("onCancelled");
        }

        @Override
        public void onFinished() {
            LogUtil.e("onFinished");
            sIsDownloading = false;
        }
    };


    /**
     * Returns at once while a download is running, so a second call is ignored rather than queued.
     */
    public static void startDownload(String url, String saveFileName) {

        if (sIsDownloading) {
            return;
        }
        sIsDownloading = true;

        // The manager and builder are built once and reused, so the builder keeps its title and
        // icons across downloads.
        if (sManager == null) {
            sManager = (NotificationManager) ZApplication.getAppContext().getSystemService(Context
                    .NOTIFICATION_SERVICE);
            sBuilder = new NotificationCompat.Builder(ZApplication.getAppContext());
            sBuilder.setSmallIcon(R.drawable.ic_download);
            sBuilder.setLargeIcon(BitmapFactory.decodeResource(ZApplication.getAppContext().getResources(), R
                    .mipmap.ic_launcher));
            sBuilder.setContentTitle("驻马店融媒");

            PendingIntent pendingIntent = PendingIntent.getActivity(ZApplication.getAppContext(), 1, new Intent()
                    , PendingIntent.FLAG_UPDATE_CURRENT);
            sBuilder.setContentIntent(pendingIntent);
        }
        // Resets the bar to 0 so a new download does not start from the previous one's progress.
        sBuilder.setProgress(100, 0, false);
        sManager.notify(1, sBuilder.build());

        File file = new File(saveFileName);
        String absolutePath = file.getAbsolutePath();

        RequestParams requestParams = new RequestParams(url);
        // Asks for an unencoded body so the byte counts reported to onLoading match the saved
        // file.
        requestParams.setHeader("Accept-Encoding", "identity");
        // 自定义保存路径
        requestParams.setSaveFilePath(absolutePath);
        requestParams.setCancelFast(true);
        x.http().get(requestParams, sDownloadCallback);


    }
}
