/*
 * Sends the stack trace of an uncaught exception to a configured URL as a blocking POST, then
 * passes the exception on to the handler that was the default before. getInstance hands out one
 * shared object. init stores the context, name and URL and installs that object, and it must run
 * before a crash for reports to carry those values.
 */
package com.alvozo.z.exception;

import android.content.Context;
import android.os.Build;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Crash reporter: posts the stack trace of an uncaught exception to a URL, then lets the previous handler run. */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created lazily under the class lock, so every caller shares one handler.
     */
    private static MyUncaughtExceptionHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private String mName;
    private String mUrl;

    private MyUncaughtExceptionHandler() {
    }

    public static synchronized MyUncaughtExceptionHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MyUncaughtExceptionHandler();
        }
        return sInstance;
    }

    /**
     * Installs this handler as the default one; name tags the reports, url receives them as POST
     * fields name, device and content.
     */
    public void init(Context context, String name, String url) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mName = name;
        mUrl = url;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping a repeat install stops a second init from saving this object as its own
        // previous handler, which would make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            RequestParams params = new RequestParams(mUrl);
            params.addBodyParameter("name", mName);
            params.addBodyParameter("device", Build.MODEL + ";SDK:" + Build.VERSION.SDK_INT + ";" + mContext.getPackageName());
            params.addBodyParameter("content", trace.toString());
            // postSync blocks the crashing thread until the request ends, so the report is sent
            // before the previous handler runs. Any failure while reporting is only printed, and
            // the exception is still passed on.
            x.http().postSync(params, String.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
