/*
 * Drives a login screen where the user signs in with a phone number and SMS code, or through QQ,
 * WeChat or Weibo, each route gated by a terms-acceptance toggle. Phone login can start from the
 * sign-in button, from SmsReciver's callback, or from an SMS content observer that reads the
 * inbox, pulls out a four-digit code, fills it in and clicks sign-in itself. Every backend login
 * call reports to mLoginListener, which stores the account, broadcasts "login_ok", returns
 * nickname and photo as the activity result and finishes. onCreate registers the observer, the SMS
 * callback and the WeChat receiver, and onDestroy releases them.
 */
package com.alvozo.client.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.MD5;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.ProfileHttpDao;
import com.alvozo.client.net.http.bean.AccountBean;
import com.alvozo.client.ui.thirdpartyutils.sina.SinaUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.QQUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.WXUtils;
import com.alvozo.client.ui.utils.SmsReciver;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements SmsReciver.CodeCallback {

    /**
     * The annotated view fields are filled by x.view().inject(this) in onCreate, so they are null
     * until that call has run.
     */
    @ViewInject(R.id.phone)
    AppCompatAutoCompleteTextView mPhone;
    @ViewInject(R.id.password)
    AppCompatAutoCompleteTextView mPassword;
    @ViewInject(R.id.sign_in_button)
    TextView mLogin;
    @ViewInject(R.id.term)
    TextView mTerm;
    @ViewInject(R.id.getcode)
    TextView mGetCode;

    @ViewInject(R.id.root)
    View mRoot;


    /**
     * Registered in onCreate; unregistered in onDestroy, and also right after the first code taken
     * from the inbox is auto-filled.
     */
    private SmsObserver mSmsObserver;
    /**
     * Drives the get-code countdown: each message carries the seconds left in arg1, e.g. 60 shows
     * "(60s)" and reposts 59 one second later, down to 0, which restores the label, the blue
     * colour and clickability.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = msg.arg1;
            if (time > 0) {
                mGetCode.setText("获取验证码\n(" + time + "s)");
                Message message = Message.obtain();
                message.arg1 = time - 1;
                mHandler.sendMessageDelayed(message, 1000);
            } else {
                mGetCode.setText("获取验证码");
                mGetCode.setClickable(true);
                mGetCode.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));
            }
        }
    };
    /**
     * 0 means not accepted and 1 means accepted; radiobutton1 clicks flip it, and
     * checkconcealstatus reads it before any login.
     */
    int concealstatus = 0; // 隐私条款 接受状态
    private ProfileHttpDao mLoginHttpDao = ProfileHttpDao.getInstance();


    /**
     * The dialog is shown first and each listed id's branch dismisses it, except a sign-in request
     * that is actually sent, whose dialog stays up until mLoginListener dismisses it.
     */
    @Event({R.id.back, R.id.sign_in_button,
            R.id.radiobutton1, R.id.weibo_login, R.id.weichat_login, R.id.qq_login, R.id.getcode})
    private void onClick(View v) {
        mProgressDialog.show();
        switch (v.getId()) {
            case R.id.back:
                mProgressDialog.dismiss();
                finish();
                break;
            case R.id.sign_in_button: { // 登陆

                String phone = mPhone.getText().toString();
                String code = mPassword.getText().toString();

                // Only emptiness is checked here; the phone and code formats are left for the
                // server to judge.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(LoginActivity.this, "手机号或验证码输入不正确");
                    mProgressDialog.dismiss();
                    break;
                }

                // When terms are accepted the dialog is left showing on purpose, since the login
                // callback is what closes it.
                if (checkconcealstatus())
                    mLoginHttpDao.login(phone, code, mLoginListener);
                else
                    mProgressDialog.dismiss();
            }
            break;
            case R.id.radiobutton1: // 隐私条款
                mProgressDialog.dismiss();
                // A RadioButton does not uncheck itself when clicked again, so the second click
                // clears it by hand to keep the widget in step with concealstatus.
                if (concealstatus == 0) {
                    concealstatus = 1;
                } else {
                    concealstatus = 0;
                    RadioButton radiobutton = (RadioButton) findViewById(R.id.radiobutton1);
                    radiobutton.setChecked(false);
                }
                break;
            case R.id.weichat_login: // 微信登陆
                mProgressDialog.dismiss();
                // WeChat completion does not come back through onActivityResult; it arrives as the
                // "wx_login_ok" local broadcast handled by mWXLoginReceiver.
                if (checkconcealstatus()) {
                    WXUtils.login(this);
                }
                break;
            case R.id.weibo_login: // 新浪登陆
                mProgressDialog.dismiss();
                if (checkconcealstatus()) {
                    SinaUtils.login(this, mSinaListener);
                }
                break;
            case R.id.qq_login:
                LogUtil.e("error : case R.id.qq_login: ");
                mProgressDialog.dismiss();
                if (checkconcealstatus()) {
                    QQUtils.login(LoginActivity.this, mQQListener);
                }
                break;
            case R.id.getcode:
                String phone = mPhone.getText().toString();
                // The countdown and disabled state start before the code request returns, and they
                // are not undone if that request fails.
                if (!TextUtils.isEmpty(phone)) {
                    v.setClickable(false);
                    mGetCode.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    Message message = Message.obtain();
                    // 60 becomes the first value shown, one second after the click.
                    message.arg1 = 60;
                    mHandler.sendMessageDelayed(message, 1000);
                    mLoginHttpDao.getCode(phone, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            // Success only toasts the server's "Message" field; a missing field
                            // throws and is just printed.
                            if (json == null)
                                return;
                            try {
                                ToastUtil.showShort(ZApplication.getAppContext(), json.getString("Message"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    ToastUtil.showShort(this, "手机号不能为空");
                }
                mProgressDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);

        // Tapping the background hides the soft keyboard.
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        ((TextView) findViewById(R.id.title)).setText("登录");
        // SmsReciver holds one static callback, so this instance registers itself here and clears
        // it in onDestroy, letting onGetCode reach the live screen.
        SmsReciver.setCallback(this);
        mProgressDialog = new ProgressDialog(this);

        // With a null Handler, onChange is not delivered on the main thread, which is why
        // getSmsFromPhone posts its UI work through mHandler.
        mSmsObserver = new SmsObserver(this, null);

        try {
            getContentResolver().registerContentObserver(SMS_INBOX, true, mSmsObserver);
        } catch (Exception e) {
        }

        ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mWXLoginReceiver, new IntentFilter("wx_login_ok"));
        // The terms text is parsed as HTML, and LinkMovementMethod makes its anchors open when
        // tapped.
        mTerm.setText(Html.fromHtml("已阅读并同意 <a href=\"http://app.example/Public/xieyi/user.html\">用户协议</a> 和 <a href=\"http://app.example/Public/xieyi/privacy.html\">隐私政策</a>"));
        mTerm.setMovementMethod(LinkMovementMethod.getInstance());

        // Asks for READ_SMS and RECEIVE_SMS; the listener ignores the outcome, so the screen
        // behaves the same whether or not they are granted.
        requestSms();
    }


    @Override
    protected void onDestroy() {

        // Clears the static callback first so a late SMS cannot call into this finishing activity.
        SmsReciver.setCallback(null);

        getContentResolver().unregisterContentObserver(mSmsObserver);

        ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mWXLoginReceiver);
        super.onDestroy();
    }


    /**
     * Returns true only when concealstatus is 1; otherwise it toasts the terms prompt and the
     * caller drops the login.
     */
    private Boolean checkconcealstatus() {
        if (concealstatus == 1) {
            return true;
        } else {
            ToastUtil.showShort(ZApplication.getAppContext(), "请阅读并同意《用户协议》和《隐私政策》");
            return false;
        }
    }

    /**
     * Results with code 11101 go to the Tencent SDK only when RESULT_OK; every other code is
     * handed to SinaUtils.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("error : onActivityResult " + requestCode + "," + resultCode + "," + data);
        // 11101: QQ login request code
        if (requestCode == 11101) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
            }
        } else {
            SinaUtils.onActivityResultData(requestCode, resultCode, data, mSinaListener);
        }
    }

    /**
     * QQ login takes two onComplete calls on this same listener: the first carries openid and
     * stores the token, then requests user info; the second carries nickname and sends the backend
     * login with type "3".
     */
    private IUiListener mQQListener = new IUiListener() {

        @Override
        public void onCancel() {
            LogUtil.e("onCancel");

        }


        @Override
        public void onComplete(Object arg0) {
            try {
                JSONObject jsonObject = (JSONObject) arg0;
                int state = jsonObject.getInt("ret");
                if (state == 0) {
                    if (jsonObject.has("openid")) {
                        QQUtils.setOpenId(jsonObject.getString("openid"), jsonObject.getString("access_token"), jsonObject.getString("expires_in"));
                        QQUtils.getUserInfo(this);
                        LogUtil.e("error : openid");
                    } else if (jsonObject.has("nickname")) {
                        String nickname = jsonObject.getString("nickname");
                        String photo = jsonObject.getString("figureurl_qq_2");
                        String errorMsg = jsonObject.getString("msg");
                        Tencent tencent = QQUtils.getTencent();

                        mProgressDialog.show();
                        mLoginHttpDao.login(tencent.getOpenId(), tencent.getAccessToken(),
                                photo, nickname, errorMsg, "3", mLoginListener);
                        LogUtil.e("error : nickname");
                    }

                } else if (state == 100030) {
                    QQUtils.reAuth(LoginActivity.this, this);
                    LogUtil.e("error : QQUtils.reAuth(LoginActivity.this, this);");

                }
            } catch (Exception e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShort(ZApplication.getAppContext(), "登录失败");
            }

        }

        @Override
        public void onError(UiError e) {
            LogUtil.e("onError:" + "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }
    };


    private BroadcastReceiver mWXLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    /* 新浪微博 */

    private RequestListener mSinaListener = new RequestListener() {
        // Parses the Weibo user JSON; the id is passed as the open id and its MD5 hex digest as
        // the token argument, with login type "4". A missing key throws before the dialog is
        // shown, and the exception is only printed.
        @Override
        public void onComplete(String response) {

            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject object = new JSONObject(response);
                    String openId = object.getString("id");
                    String photo = object.getString("profile_image_url");
                    String nickname = object.getString("name");
                    String errorMsg = object.getString("description");

                    mProgressDialog.show();
                    mLoginHttpDao.login(openId, MD5.hexdigest(openId + ""), photo, nickname, errorMsg, "4", mLoginListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
        }
    };


    // 登陆返回参数
    private HttpCallback<AccountBean> mLoginListener = new HttpCallback<AccountBean>() {

        // Code "0" means success: the account is saved through AccountUtils, other screens are
        // told by broadcast, and nickname and photo go back to the caller before finishing. Any
        // other code toasts the server message and keeps the screen open.
        @Override
        public void onSuccess(AccountBean bean) {

            mProgressDialog.dismiss();
            if (bean == null)
                return;
            if (bean.getCode().equals("0")) {
                Account account = bean.getUser();
                AccountUtils.setAccount(account);
                String nickname = account.getNickname();
                String photo = account.getPhoto();

                //发送广播 通知其他页面登录成功
                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(new Intent("login_ok"));

                Intent intent = new Intent();
                intent.putExtra("nickname", nickname);
                intent.putExtra("photo", photo);
                setResult(Activity.RESULT_OK, intent);
                LogUtil.e("error : mLoginListener ");
                finish();

            } else {
                ToastUtil.showShort(ZApplication.getAppContext(), bean.getMessage());
            }
        }

        // Network or callback failure: toast, close the dialog, and log the message only when
        // there is one.
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ToastUtil.showShort(ZApplication.getAppContext(), "登录失败");
            mProgressDialog.dismiss();
            if (ex.getMessage() != null) {
                LogUtil.e(ex.getMessage());
            }
        }
    };


    /**
     * Set as the activity is constructed, so it is ready before onCreate registers the observer on
     * it.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    /**
     * Feeds the code into the same onClick path as the sign-in button, so the empty check and the
     * terms check still apply.
     */
    @Override
    public void onGetCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            mPassword.setText(code);
            onClick(mLogin);
        }
    }


    /**
     * Every SMS store change triggers a fresh inbox scan; exceptions are printed so the observer
     * keeps running.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                getSmsFromPhone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads message bodies dated within the last 10 minutes (now minus 600000 ms), newest first,
     * but looks only at the first row.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};
        String where = " date > " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        try {
            if (cur.moveToNext()) {
                String body = cur.getString(cur.getColumnIndex("body"));
                // Only messages carrying one of the two expected sender tags are used; anything
                // else is ignored.
                if (body.contains("【驻马店融媒】") || body.contains("【广视融媒】")) {
                    try {
                        // Takes the first run of four digits, e.g. a body containing "code 1234"
                        // yields "1234", while a six-digit run yields only its first four digits.
                        Pattern pattern = Pattern.compile("\\d{4}");
                        Matcher matcher = pattern.matcher(body);
                        if (matcher.find()) {
                            String code = matcher.group();
                            if (!TextUtils.isEmpty(code)) {
                                // Posted to the main thread because views are touched;
                                // unregistering afterwards stops later inbox changes from logging
                                // in again.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPassword.setText(code);
                                        onClick(mLogin);
                                        getContentResolver().unregisterContentObserver(mSmsObserver);
                                    }
                                });
                            }
                        }

                    } catch (PatternSyntaxException e) {
                        e.printStackTrace();
                    }
                }

            }
        } finally {
            // The cursor is closed on every path, including when a read throws.
            cur.close();
        }
    }

    /**
     * Permission results are not used; the SMS observer and receiver are set up regardless of
     * them.
     */
    private void requestSms() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {

            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {

            }
        };
        PermissionsUtil.requestPermission(this, permissionListener, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, false, null);
    }
}
