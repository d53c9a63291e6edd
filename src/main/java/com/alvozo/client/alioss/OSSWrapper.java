/*
 * Uploads a local file to an object store bucket and reports the result to a Callback on the main
 * thread. sharedWrapper() lazily builds one instance that owns a single OSS client made from the
 * fixed endpoint and key pair. upload() sends an asynchronous put, then posts either the object's
 * public URL or an error message through the main-thread Handler.
 */
package com.alvozo.client.alioss;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alvozo.z.app.ZApplication;

import java.io.File;

/**
 * Uploads the topic screen's photos and videos to the media object store and answers with the
 * file's public URL, on the main thread.
 */
public class OSSWrapper {

    /**
     * Answer of an upload, called on the main thread.
     */
    public interface Callback {
        /**
         * Receives the public URL built from the bucket and the key the upload used.
         */
        void onSuccess(String url);

        void onError(String msg);
    }

    private static final String ENDPOINT = "http://oss.tvapp.example";
    private static final String BUCKET = "tvapp-media";
    private static final String ACCESS_KEY_ID = "OSS_ACCESS_KEY_ID_PLACEHOLDER";
    private static final String ACCESS_KEY_SECRET = "OSS_ACCESS_KEY_SECRET_PLACEHOLDER";

    /**
     * Set on the first sharedWrapper() call and reused by every call after it.
     */
    private static OSSWrapper sWrapper;

    private final OSS mOss;
    /**
     * Bound to the main looper, so each Runnable posted here runs on the UI thread whatever thread
     * the SDK calls back on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OSSWrapper() {
        mOss = new OSSClient(ZApplication.getAppContext(), ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET));
    }

    public static OSSWrapper sharedWrapper() {
        if (sWrapper == null) {
            sWrapper = new OSSWrapper();
        }
        return sWrapper;
    }

    /**
     * Uploads the local file under subject/ with a time-stamped name.
     */
    public void upload(String filePath, final Callback callback) {
        // The key joins the subject/ folder, the current time in milliseconds and the file's name.
        // For /sdcard/a.jpg at time 1234 it is subject/1234_a.jpg, so repeated uploads of one file
        // get different keys unless they fall in the same millisecond.
        final String key = "subject/" + System.currentTimeMillis() + "_" + new File(filePath).getName();
        PutObjectRequest request = new PutObjectRequest(BUCKET, key, filePath);
        mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Computed before posting, from the same key the put request used.
                final String url = mOss.presignPublicObjectURL(BUCKET, key);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(url);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A server-side error takes precedence: its raw message is used when present,
                // otherwise the client exception's message.
                final String msg = serviceException != null ? serviceException.getRawMessage() : clientException.getMessage();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(msg);
                    }
                });
            }
        });
    }
}
