/*
 * Screen for claiming a data-plan offer with a phone number and an SMS verification code. Tapping
 * getcode starts a countdown driven by mHandler messages, asks the server to send a code, and at
 * the same time looks up the number's city and carrier to preselect one of three operator options.
 * The code can be typed in, pushed through SmsReciver's callback, or read from the SMS provider by
 * SmsObserver, which is registered only between onResume and onPause. Submit checks that a plan,
 * an operator and all fields are set, posts them through ActivesHttpDao, and on code 0 stores the
 * returned account and finishes with it as the result.
 */
package com.alvozo.client.actives;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.R;
import com.alvozo.client.net.actives.ActivesHttpDao;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.utils.SmsReciver;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 流量领取
 */
public class ServiceProviderActivity extends BaseActivity implements SmsReciver.CodeCallback {
    @ViewInject(R.id.submit)
    Button mSubmit;

    /**
     * The plan choice exists only as the selected state of these two views; submit reads it back
     * as "0" or "1".
     */
    @ViewInject(R.id.type_free)
    TextView mTypeFree;
    @ViewInject(R.id.type_one)
    TextView mTypeOne;

    @ViewInject(R.id.phone)
    AppCompatAutoCompleteTextView mPhone;
    @ViewInject(R.id.getcode)
    TextView mGetCode;

    @ViewInject(R.id.password)
    AppCompatAutoCompleteTextView mPassword;
    @ViewInject(R.id.rules)
    TextView mRules;

    /**
     * The operator choice likewise lives in the selected state of op1 to op3, which submit maps to
     * "1" to "3".
     */
    @ViewInject(R.id.op1)
    TextView mOp1;
    @ViewInject(R.id.op2)
    TextView mOp2;
    @ViewInject(R.id.op3)
    TextView mOp3;
    @ViewInject(R.id.opPanel)
    View mOpPanel;


    private ActivesHttpDao mActivesHttpDao = ActivesHttpDao.getInstance();

    @Event(R.id.back)
    private void onBack(View view) {
        finish();
    }

    /**
     * Keeps at most one plan selected: clears both, then selects the tapped view.
     */
    @Event({R.id.type_free, R.id.type_one})
    private void onType(View view) {
        mTypeFree.setSelected(false);
        mTypeOne.setSelected(false);

        view.setSelected(true);
    }

    /**
     * Same rule for the operator; also called from the carrier lookup to preselect one.
     */
    @Event({R.id.op1, R.id.op2, R.id.op3})
    private void onOp(View view) {
        mOp1.setSelected(false);
        mOp2.setSelected(false);
        mOp3.setSelected(false);

        view.setSelected(true);
    }

    @Event({R.id.getcode, R.id.rules, R.id.submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.getcode:
                String phone = mPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // The button stays disabled until the countdown reaches 0 and handleMessage
                    // re-enables it.
                    view.setClickable(false);
                    mGetCode.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    Message msg = Message.obtain();
                    // The first tick arrives after 1s and shows 60s. Each message posts arg1 - 1,
                    // so the arg1 = 0 message, about 61s after the tap, restores the label.
                    msg.arg1 = 60;
                    mHandler.sendMessageDelayed(msg, 1000);
                    // getCode and getOp are sent together, and their responses can arrive in
                    // either order.
                    mActivesHttpDao.getCode(phone, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result == null) return;
                            try {
                                // The server's Message text is shown whatever the outcome; a
                                // missing field is caught and only logged.
                                String errnum = result.getString("Message");
                                ToastUtil.showShort(ZApplication.getAppContext(), errnum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mActivesHttpDao.getOp(phone, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result == null) return;
                            try {
                                int code = result.getInt("resultcode");
                                // An operator is preselected only for resultcode 200 and an exact
                                // match on the fixed city name; otherwise the user must pick one.
                                if (code == 200) {
                                    String city = result.getJSONObject("result").getString("city");
                                    String company = result.getJSONObject("result").getString("company");

                                    if (city.equals("驻马店")) {
                                        // Checks the first carrier substring, then the second; any
                                        // other carrier name falls back to op3.
                                        if (company.contains("移动")) {
                                            onOp(mOp1);
                                        } else if (company.contains("联通")) {
                                            onOp(mOp2);
                                        } else {
                                            onOp(mOp3);
                                        }
                                    }
                                }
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
            case R.id.rules:
                startActivity(new Intent(this, ActiveRulesActivity.class));
                break;
            case R.id.submit:
                phone = mPhone.getText().toString();
                String code = mPassword.getText().toString();
                // Each branch below either sets a value or returns, so the emptiness check further
                // down in effect tests only phone and code.
                String mActiveType = "";
                if (mTypeFree.isSelected()) {
                    mActiveType = "0";
                } else if (mTypeOne.isSelected()) {
                    mActiveType = "1";
                } else {
                    ToastUtil.showShort(this, "请选择套餐类型");
                    return;
                }
                String mOpCode = "";
                if (mOp1.isSelected()) {
                    mOpCode = "1";
                } else if (mOp2.isSelected()) {
                    mOpCode = "2";
                } else if (mOp3.isSelected()) {
                    mOpCode = "3";
                } else {
                    ToastUtil.showShort(this, "请选择运营商");
                    return;
                }

                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)
                        || TextUtils.isEmpty(mActiveType)
                        || TextUtils.isEmpty(mOpCode)) {
                    ToastUtil.showShort(this, "电话号码，验证码，套餐类型，运营商等不能为空");
                    return;
                }

                mActivesHttpDao.getActive(phone, code, mActiveType, mOpCode, new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result == null) return;
                        try {
                            // Message is read before the branch, so if it is missing, getString
                            // throws and even a success is dropped into the catch without a toast.
                            int errcode = result.getInt("code");
                            String errnum = result.getString("Message");

                            if (errcode == 0) {
                                ToastUtil.showShort(getApplication(), "领取成功！");
                                // The user field holds account JSON. It is parsed into Account and
                                // stored through AccountUtils before the screen closes.
                                String json =result.getString("user");
                                Account account = JSON.parseObject(json, Account.class);
                                AccountUtils.setAccount(account);
                                String nickname = account.getNickname();
                                String photo = account.getPhoto();
                                mProgressDialog.dismiss();
                                Intent data = new Intent();
                                data.putExtra("nickname", nickname);
                                data.putExtra("photo", photo);
                                // The caller gets RESULT_OK with the nickname and photo extras.
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                ToastUtil.showShort(ServiceProviderActivity.this, errnum);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Created on the activity's thread. Each countdown message carries the seconds left in arg1
     * and schedules the next one 1s later until it reaches 0.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
            if (arg1 > 0) {
                mGetCode.setText("获取验证码\n(" + arg1 + "s)");
                Message msgnext = Message.obtain();
                msgnext.arg1 = arg1 - 1;
                mHandler.sendMessageDelayed(msgnext, 1000);
            } else {
                mGetCode.setText("获取验证码");
                mGetCode.setClickable(true);
                mGetCode.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));
            }
        }
    };
    private SmsObserver mSmsObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceprovider);
        x.view().inject(this);
        ((TextView) findViewById(R.id.title)).setText("活动详情");

        // Set again in onResume and cleared in onPause, so codes are delivered only while the
        // screen is in front.
        SmsReciver.setCallback(this);

        mProgressDialog = new ProgressDialog(this);
        // The observer posts onChange to mHandler as a Runnable, so it runs on this thread without
        // going through the countdown's handleMessage.
        mSmsObserver = new SmsObserver(this, mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // notifyForDescendants is true, so changes under any URI below the SMS root trigger the
        // observer.
        getContentResolver().registerContentObserver(
                SMS_INBOX, true, mSmsObserver);
        SmsReciver.setCallback(this);
    }

    @Override
    protected void onPause() {
        // Unregistered and callback cleared before super.onPause, so no SMS reading happens while
        // the screen is in the background.
        getContentResolver().unregisterContentObserver(mSmsObserver);
        SmsReciver.setCallback(null);
        super.onPause();
    }

    @Override
    public void onGetCode(String code) {
        // Empty codes are ignored, so they never clear what the user has typed.
        if (!TextUtils.isEmpty(code)) {
            mPassword.setText(code);
        }
    }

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
     * Instance initializer, so the URI is set at construction, before onResume first registers the
     * observer with it.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};
        // Only messages from the last 10 minutes: 10 * 60 * 1000 = 600000 ms before now.
        String where = " date > " + (System.currentTimeMillis() - 10 * 60 * 1000);
        // Sorted newest first, and only the first row is examined, so an older matching message is
        // never read.
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        try {
            if (cur.moveToNext()) {
                String body = cur.getString(cur.getColumnIndex("body"));
                // Only bodies carrying one of the two bracketed sender tags are parsed.
                if (body.contains("【驻马店融媒】") || body.contains("【广视融媒】")) {
                    // 使用正则表达式提取短信中的验证码
                    Pattern pattern = null;
                    Matcher matcher = null;
                    String codeStr = "";
                    try {
                        // Takes the first run of four digits; for a longer digit run this is its
                        // first four digits.
                        pattern = Pattern.compile("\\d{4}"); // 匹配的模式

                        matcher = pattern.matcher(body);
                        if (matcher.find()) {
                            codeStr = matcher.group();
                            if (!TextUtils.isEmpty(codeStr)) {
                                mPassword.setText(codeStr);
                                // Once a code is filled in, the observer stops, so later messages
                                // cannot overwrite it until the next onResume registers it again.
                                getContentResolver().unregisterContentObserver(
                                        mSmsObserver);
                            }
                        }

                    } catch (PatternSyntaxException e) {
                        e.printStackTrace();
                    }
                }

            }
        } finally {
            // Closes the cursor on every path, including when parsing throws.
            cur.close();
        }
    }
}
