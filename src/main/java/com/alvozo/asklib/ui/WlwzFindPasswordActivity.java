/*
 * Lets a user reset a forgotten password by phone through chained server calls. Tapping the code
 * button first checks the phone number with the server. If the server answers code 200, a
 * 60-second countdown starts on that button and the server is asked to send a verification code.
 * Submitting requires both new-password fields to match, then verifies the code and updates the
 * password, closing the screen when the update returns 200. The countdown lives in a static
 * handler and a static button reference that every instance shares, and onDestroy releases them.
 */
package com.alvozo.asklib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CheckCodeBean;
import com.alvozo.asklib.net.http.bean.CheckPhoneBean;
import com.alvozo.asklib.net.http.bean.SendPhoneBean;
import com.alvozo.asklib.net.http.bean.UpdatePasswordBean;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.ui.BaseActivity;

public class WlwzFindPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so that the static handler can reach the button. It points at the button of the most
     * recently created instance and is null after that instance is destroyed, which the handler
     * and the callbacks check before touching it.
     */
    private static TextView sTvGetCode;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtNewPass;
    private EditText mEtVNewPass;
    /**
     * Drives the countdown: each message carries in arg1 the seconds currently shown. Each
     * dispatch shows one less and reschedules itself a second later. Starting from 60, the first
     * dispatch shows 59s, and the dispatch that receives 1 reaches 0, re-enables the button,
     * restores its plain label and ends the chain.
     */
    private static Handler sHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The button may have been released by onDestroy while a message was pending; the
            // chain stops here in that case.
            if (sTvGetCode == null) {
                return;
            }
            int i = msg.arg1;
            i--;
            if (i == 0) {
                sTvGetCode.setEnabled(true);
                sTvGetCode.setText("获取验证码");
            } else {
                sTvGetCode.setText("获取验证码" + "(" + i + "s)");
                // keep counting down once per second
                Message next = Message.obtain();
                next.arg1 = i;
                sendMessageDelayed(next, 1000);
            }
        }
    };
    private View mResetPassLayout;
    private TextView mTitle;

    @Override
    protected void load() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared state only if it still belongs to this instance, so destroying an
        // older screen does not stop a newer screen's countdown.
        if (sTvGetCode == findViewById(R.id.tv_get_code)) {
            // Drops the pending countdown message so it cannot fire after the screen is gone.
            sHandler.removeCallbacksAndMessages(null);
            sTvGetCode = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlwz_activity_findpassword);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("找回密码");

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        sTvGetCode = (TextView) findViewById(R.id.tv_get_code);

        mEtNewPass = (EditText) findViewById(R.id.et_new_pass);
        mEtVNewPass = (EditText) findViewById(R.id.et_vnew_pass);


        findViewById(R.id.back).setOnClickListener(this);
        sTvGetCode.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            onBackPressed();

        } else if (i == R.id.tv_get_code) {
            final String phone = mEtPhone.getText().toString();
            // Only emptiness is checked here; anything else about the number is judged by the
            // server's checkPhone reply.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShort(this, "请输入合法手机号");
                return;
            }
            HttpDao.checkPhone(phone, "1", new BaseHttpCallback<CheckPhoneBean>() {
                @Override
                public void onSuccess(CheckPhoneBean bean) {
                    super.onSuccess(bean);

                    if (bean == null) {
                        return;
                    }
                    if (bean.getCode() == 200) {
                        // A disabled button means a countdown is already running, for example from
                        // an earlier tap whose reply arrived first, so no second code is
                        // requested.
                        if (sTvGetCode == null || !sTvGetCode.isEnabled()) {
                            return;
                        }
                        sTvGetCode.setEnabled(false);
                        // Shows 60s at once; the handler message sent one second later shows 59s.
                        sTvGetCode.setText("获取验证码" + "(" + 60 + "s)");
                        final Message obtain = Message.obtain();
                        obtain.arg1 = 60;
                        sHandler.sendMessageDelayed(obtain, 1 * 1000);
                        HttpDao.sendPhone(phone, "4", "", "", new BaseHttpCallback<SendPhoneBean>() {

                            @Override
                            public void onSuccess(SendPhoneBean bean) {
                                super.onSuccess(bean);
                                if (bean == null) {
                                    return;
                                }

                                ToastUtil.showShort(getApplicationContext(), bean.getMsg());

                            }
                        });
                    } else {
                        ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                    }
                }
            });

        } else if (i == R.id.submit) {

            final String pass = mEtNewPass.getText().toString();
            //校验
            String vpass = mEtVNewPass.getText().toString();
            // Both fields must be filled and equal before any request is made; the phone and code
            // fields are sent to the server without local checks.
            if (!TextUtils.isEmpty(pass) && !TextUtils.isEmpty(vpass)) {
                if (pass.equals(vpass)) {

                    final String code = mEtCode.getText().toString();
                    final String phone = mEtPhone.getText().toString();
                    HttpDao.checkCode(phone, code, new BaseHttpCallback<CheckCodeBean>() {
                        @Override
                        public void onSuccess(CheckCodeBean bean) {
                            super.onSuccess(bean);
                            if (bean == null) {
                                return;
                            }
                            // The password update is nested inside the code check, so it runs only
                            // after the server accepts the code for this phone.
                            if (bean.getCode() == 200) {
                                HttpDao.upDatePassword("", phone, "", pass, new BaseHttpCallback<UpdatePasswordBean>() {
                                    @Override
                                    public void onSuccess(UpdatePasswordBean bean) {
                                        super.onSuccess(bean);
                                        if (bean == null) {
                                            return;
                                        }
                                        ToastUtil.showShort(getApplicationContext(), bean.getMsg());

                                        // The server message is always shown, but the screen
                                        // closes only on code 200, leaving the fields in place for
                                        // another try.
                                        if (bean.getCode() == 200) {
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                            }
                        }
                    });


                } else {
                    ToastUtil.showShort(getApplicationContext(), "输入不一致");
                }
            } else {
                ToastUtil.showShort(getApplicationContext(), "输入不正确");
            }
        }
    }


}
