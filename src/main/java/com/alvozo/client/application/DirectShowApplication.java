/*
 * Holds live-streaming data in static fields so any screen can read it: reporter types, stream
 * categories and the live-stream account. It also links the app's own login to a separate
 * live-stream account. At startup it installs a crash reporter and listens for the local
 * "login_ok" broadcast; on that broadcast it logs in to the live-stream service with the current
 * account. If the service answers 404, the account is registered, its photo downloaded and a
 * reporter profile created. getReporterType must have stored a non-empty list before that last
 * step runs.
 */
package com.alvozo.client.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.DirectCategoryBean;
import com.alvozo.client.net.directshow.bean.DirectCategoryListBean;
import com.alvozo.client.net.directshow.bean.ReporterBean;
import com.alvozo.client.net.directshow.bean.ReporterTypeBean;
import com.alvozo.client.net.directshow.bean.ReporterTypeListBean;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.DirectShowAccount;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.AppConfig;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.exception.MyUncaughtExceptionHandler;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 视频直播时使用的APP类 方便使用静态对象
 */

public class DirectShowApplication extends ZApplication {
    /**
     * Both lists stay null until their fetch methods succeed with code 0. A failed or non-zero
     * reply leaves the previous value in place.
     */
    public static List<ReporterTypeBean> sReporterTypeList;
    public static List<DirectCategoryBean> sDirectCategoryList;
    private static DirectShowHttpDao mDao = new DirectShowHttpDao();
    /**
     * Created in the static initializer, so it is never null from class load onward.
     */
    public static DirectShowAccount sDirectShowAccount;

    static {
        sDirectShowAccount = new DirectShowAccount();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //直播需要的bug收集
        MyUncaughtExceptionHandler uncaughtExceptionHandler = MyUncaughtExceptionHandler.getInstance();
        // Installs the crash handler before the receiver is registered, so failures in the login
        // flow below are also reported.
        uncaughtExceptionHandler.init(this, "app", "http://feedback.example/index.php/api/Fedback/androidbug");

        ZApplication.getAppContext()
                .getLocalBroadcastManager()
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The login name is the username, or the phone number when the username is
                        // null. This covers accounts created by SMS login.
                        String name;
                        //先判断一下是否为自社账号登陆
                        if (AccountUtils.getAccount().getUsername() == null)
                            name = AccountUtils.getAccount().getPhone();
                        else
                            name = AccountUtils.getAccount().getUsername();
                        //判断是否为短信登陆
                        String password;
                        // When the account has no stored password, a fixed default is used.
                        // Registration and later logins then share the same value.
                        if (AccountUtils.getAccount().getPassword() == null)
                            password = "123456";
                        else
                            password = AccountUtils.getAccount().getPassword();
                        // Without both a name and a password, no request is made.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password))
                            return;
                        try {
                            final String finalName = name;
                            final String finalPassword = password;
                            // Only the login call gets the URL-encoded name. saveDirectShowUser
                            // and register receive the raw name. An encoding failure is caught by
                            // the outer empty catch and ends the handler.
                            mDao.login(URLEncoder.encode(name, "UTF-8"), password, new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    if (json == null)
                                        return;
                                    try {
                                        // Code 0 stores the name, password and returned userid.
                                        // Code 404 means no such user, which triggers
                                        // registration. Other codes do nothing.
                                        int result = json.getInt("code");
                                        if (result == 0)
                                            AccountUtils.saveDirectShowUser(finalName, finalPassword, json.getJSONObject("data").getString("userid"));
                                        else if (result == 404) {
                                            //注册
                                            register(finalName, finalPassword);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }, new IntentFilter("login_ok"));

    }

    /**
     * Fills sReporterTypeList asynchronously. addReporter reads its first entry, so this must have
     * finished with a non-empty list first.
     */
    public static void getReporterType() {
        mDao.getReporterType(new HttpCallback<ReporterTypeListBean>() {
            @Override
            public void onSuccess(ReporterTypeListBean bean) {
                if (bean == null)
                    return;
                if (bean.getCode() != 0)
                    return;
                sReporterTypeList = bean.getData();
            }
        });
    }

    /**
     * Fills sDirectCategoryList asynchronously under the same code-0 rule as the reporter types.
     */
    public static void getDirectCategory() {
        mDao.getDirectCategory(new HttpCallback<DirectCategoryListBean>() {
            @Override
            public void onSuccess(DirectCategoryListBean bean) {
                if (bean == null)
                    return;
                if (bean.getCode() != 0)
                    return;
                sDirectCategoryList = bean.getData();
            }
        });
    }

    /**
     * After a successful registration, the new user is saved before addReporter runs. A failed
     * registration only shows the server's Message text.
     */
    private void register(final String name, final String pass) {
        mDao.register(name, pass, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json == null)
                    return;
                try {
                    if (json.getInt("code") == 0) {
                        String userId = json.getJSONObject("data").getString("userid");
                        AccountUtils.saveDirectShowUser(name, pass, userId);
                        addReporter();
                    } else ToastUtil.showShort(getApplicationContext(), json.getString("Message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void addReporter() {
        // The avatar is always written to the same cache path, so each download replaces the
        // previous file.
        String fileName = AppConfig.DEFAULT_SAVE_PATH + "/cache/avatar.png";
        final String fileAbsolutePath = new File(fileName).getAbsolutePath();
        RequestParams params = new RequestParams(AccountUtils.getAccount().getPhoto());
        // Asks the server not to compress the response, so the saved file holds the image bytes as
        // sent.
        params.setHeader("Accept-Encoding", "identity");
        params.setSaveFilePath(fileAbsolutePath);
        params.setCancelFast(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                ReporterBean bean = new ReporterBean();
                bean.setHostname(AccountUtils.getAccount().getNickname());
                bean.setDepict(AccountUtils.getAccount().getMsg());
                // Every new reporter gets the first reporter type. The photo sent is the local
                // path of the downloaded avatar.
                bean.setTypeid(sReporterTypeList.get(0).getTypeid());
                bean.setPhoto(result.getAbsolutePath());
                mDao.addReporter(bean, new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (json == null)
                            return;
                        try {
                            // Code 0 is only logged. Any other code shows the server's Message
                            // text.
                            if (json.getInt("code") == 0) {
                                LogUtil.e("添加记者成功");
                            } else
                                ToastUtil.showShort(getApplicationContext(), json.getString("Message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
            }

            // A failed or cancelled avatar download ends the chain silently: no reporter is added
            // and nothing is shown to the user.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {

            }
        });
    }
}
