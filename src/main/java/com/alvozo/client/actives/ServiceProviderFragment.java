/*
 * Runs a phone-number promotion screen where the user picks a plan type and a carrier, gets an SMS
 * verification code, and submits all four values to claim the plan. Tapping the code button starts
 * a one-per-second countdown on mHandler and fires two requests: one sends the code, the other
 * looks up the number's carrier and may preselect it. The code can be filled in two ways: the
 * SmsReciver callback, or a ContentObserver that rereads the SMS store. Both are attached while
 * the fragment is resumed and detached in onPause. On a successful submit, the returned user is
 * stored as the current Account.
 */
package com.alvozo.client.actives;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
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
import com.alvozo.z.ui.common.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceProviderFragment extends BaseFragment implements SmsReciver.CodeCallback {
    @ViewInject(R.id.getcode) TextView mGetCode;
    @ViewInject(R.id.rules) TextView mRules;
    @ViewInject(R.id.phone) AppCompatAutoCompleteTextView mPhone;
    @ViewInject(R.id.password) AppCompatAutoCompleteTextView mPassword;
    @ViewInject(R.id.submit) Button mSubmit;

    @ViewInject(R.id.type_free) TextView mTypeFree;
    @ViewInject(R.id.type_one) TextView mTypeOne;

    @ViewInject(R.id.opPanel)View mOpPanel;
    @ViewInject(R.id.op1) TextView mOp1;
    @ViewInject(R.id.op2) TextView mOp2;
    @ViewInject(R.id.op3) TextView mOp3;

    /**
     * Shared request helper from ActivesHttpDao's static instance; all three network calls below
     * go through it.
     */
    private ActivesHttpDao mActivesHttpDao = ActivesHttpDao.getInstance();
    /**
     * Points at the whole SMS provider rather than only the inbox, and is registered with
     * descendants enabled, so any change to any message row triggers the observer.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    private SmsObserver mSmsObserver;

    /**
     * Drives the code-button countdown by sending a message to itself: each message carries the
     * seconds left in arg1 and schedules the next one with arg1 minus one, one second later. It is
     * also the handler passed to SmsObserver, so observer callbacks run on this handler's thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the fragment is detached, the chain stops here without rescheduling, so no view
            // is touched after detach.
            if (getContext() == null) {
                return;
            }
            int v = msg.arg1;
            // Starting from 60, the label reads 60s, 59s and so on down to 1s. The message with
            // arg1 0 lands about 61 seconds after the tap and restores the label, colour and
            // clickability.
            if (v > 0) {
                mGetCode.setText(new StringBuilder("获取验证码\n(").append(v).append("s)"));
                Message message = Message.obtain();
                message.arg1 = v - 1;
                mHandler.sendMessageDelayed(message, 1000l);
            } else {
                mGetCode.setText("获取验证码");
                mGetCode.setClickable(true);
                mGetCode.setTextColor(getContext().getResources().getColor(android.R.color.holo_blue_bright));
            }
        }
    };

    @Event(value = R.id.llback)
    private void onBack(View v) {
        getActivity().finish();
    }

    /**
     * Makes the two plan views act like a radio group: clearing both and then selecting the tapped
     * one leaves exactly one selected. Submit reads that state back.
     */
    @Event(value = {R.id.type_free, R.id.type_one})
    private void onType(View v) {
        mTypeFree.setSelected(false);
        mTypeOne.setSelected(false);
        v.setSelected(true);
    }

    /**
     * Same radio behaviour for the three carrier views. It is also called directly from the
     * carrier-lookup callback to preselect one.
     */
    @Event(value = {R.id.op1, R.id.op2, R.id.op3})
    private void onOp(View v) {
        mOp1.setSelected(false);
        mOp2.setSelected(false);
        mOp3.setSelected(false);
        v.setSelected(true);
    }

    @Event(value = {R.id.getcode, R.id.rules, R.id.submit})
    private void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.getcode: {
                final String phone = mPhone.getText().toString();

                // With an empty number nothing is disabled or sent; only a toast is shown.
                if (!TextUtils.isEmpty(phone)) {
                    // The button stays unclickable until the countdown message with arg1 0
                    // re-enables it, which blocks repeat requests during the countdown.
                    v.setClickable(false);
                    mGetCode.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    Message message = Message.obtain();
                    message.arg1 = 60;
                    mHandler.sendMessageDelayed(message, 1000l);

                    // Shows the server's "Message" text whether or not sending succeeded. A reply
                    // without that key is caught and only logged.
                    mActivesHttpDao.getCode(phone, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result == null) {
                                return;
                            }
                            try {
                                String msg = result.getString("Message");
                                ToastUtil.showShort(ZApplication.getAppContext(), msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Carrier lookup for auto-selection. It acts only when resultcode is 200 and
                    // the city equals the one fixed city name. Otherwise the user must pick a
                    // carrier by hand.
                    mActivesHttpDao.getOp(phone, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if(result == null) {
                                return;
                            }
                            try {
                                int code = result.getInt("resultcode");
                                if (code == 200) {
                                    String city = result.getJSONObject("result").getString("city");
                                    String company = result.getJSONObject("result").getString("company");
                                    if(city.equals("驻马店")) {
                                        // A company containing the first carrier keyword selects
                                        // op1, the second keyword selects op2, and any other
                                        // company selects op3.
                                        if(company.contains("移动")) {
                                            onOp(mOp1);
                                        } else if(company.contains("联通")) {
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
                    ToastUtil.showShort(getContext(), "手机号不能为空");
                }
                mProgressDialog.dismiss();

            }
            break;
            case R.id.rules: {
                Intent intent = new Intent(getActivity(), ActiveRulesActivity.class);
                startActivity(intent);
            }
            break;
            // Reads the plan type and carrier from the views' selected state. It stops with a
            // toast at the first missing choice, before any request is made.
            case R.id.submit: {
                String phone = mPhone.getText().toString();
                String password = mPassword.getText().toString();
                String type = "";
                String op = "";
                // Maps the selection to request codes: free plan is "0", the other plan is "1".
                if(mTypeFree.isSelected()) {
                    type = "0";
                } else if(mTypeOne.isSelected()) {
                    type = "1";
                } else {
                    ToastUtil.showShort(getContext(), "请选择套餐类型");
                    return;
                }

                // Carrier codes follow view order: op1 is "1", op2 is "2", op3 is "3".
                if(mOp1.isSelected()) {
                    op = "1";
                } else if(mOp2.isSelected()) {
                    op = "2";
                } else if(mOp3.isSelected()) {
                    op = "3";
                } else {
                    ToastUtil.showShort(getContext(), "请选择运营商");
                    return;
                }

                // By this point type and op have already been set to non-empty codes, so only an
                // empty phone or code field can reach this toast.
                if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(type) || TextUtils.isEmpty(op)) {
                    ToastUtil.showShort(getContext(), "电话号码，验证码，套餐类型，运营商等不能为空");
                    return;
                }

                // The password argument carries the SMS verification code typed or auto-filled
                // into mPassword.
                mActivesHttpDao.getActive(phone, password, type, op, new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if(result == null) {
                            return;
                        }
                        try {
                            int code = result.getInt("code");
                            String msg = result.getString("Message");
                            // Code 0 means the claim succeeded. Any other code shows the server's
                            // Message text instead.
                            if(code == 0) {
                                ToastUtil.showShort(getContext(), "领取成功！");
                                String usr = result.getString("user");
                                // The "user" field is a JSON string, parsed with fastjson into an
                                // Account and saved as the current account.
                                Account account = JSON.parseObject(usr, Account.class);
                                AccountUtils.setAccount(account);
                                mProgressDialog.dismiss();
                            } else {
                                ToastUtil.showShort(getContext(), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_serviceprovider;
    }

    @Override
    protected void onViewInited(final View view) {
        // View injection must run first: the @ViewInject fields and @Event handlers are unset
        // until this call binds them to the inflated view.
        x.view().inject(this, view);
        view.findViewById(R.id.title_bar).setVisibility(View.GONE);

        SmsReciver.setCallback(this);
        // Registers once here. onResume then unregisters and registers again, which keeps exactly
        // one registration even after the first resume.
        mSmsObserver = new SmsObserver(getContext(), mHandler);
        getContext().getContentResolver().registerContentObserver(SMS_INBOX, true, mSmsObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        SmsReciver.setCallback(this);
        // Unregistering first prevents a double registration. It also restores observation after
        // getSmsFromPhone has detached the observer on a successful fill.
        getContext().getContentResolver().unregisterContentObserver(mSmsObserver);
        getContext().getContentResolver().registerContentObserver(SMS_INBOX, true, mSmsObserver);
    }

    @Override
    public void onPause() {
        // Detaches both SMS paths while paused, so neither writes into the fields of a fragment
        // that is not in front.
        getContext().getContentResolver().unregisterContentObserver(mSmsObserver);
        SmsReciver.setCallback(null);
        super.onPause();
    }

    @Override
    public void onGetCode(String code) {
        if(!TextUtils.isEmpty(code)) {
            mPassword.setText(code);
        }
    }

    /**
     * Reads only the newest matching message: the query sorts by date descending and only the
     * first row is examined. Older messages in the window are ignored even if the newest one lacks
     * the sender tag.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContext().getContentResolver();
        String[] projection = new String[] { "body" };
        // only messages from the last ten minutes
        String where = new String(" date > " + (System.currentTimeMillis() - 10 * 60 * 1000));
        // The provider may return null, in which case there is nothing to close and the method
        // just returns.
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        if (cur.moveToNext()) {
            String body = cur.getString(cur.getColumnIndex("body"));
            // Only messages carrying one of the two bracketed sender tags are searched. This keeps
            // unrelated digits from other SMS out of the field.
            if (body.contains("【驻马店融媒】") || body.contains("【广视融媒】")) {
                try {
                    // Takes the first run of four digits. For example, a body with code 4821 fills
                    // "4821"; a longer number such as 123456 would yield its first four digits,
                    // "1234".
                    Pattern compile = Pattern.compile("\\d{4}");
                    Matcher matcher = compile.matcher(body);
                    if (matcher.find()) {
                        String group = matcher.group();
                        if(!TextUtils.isEmpty(group)) {
                            mPassword.setText(group);
                            // After one successful fill, observing stops, so later SMS do not
                            // overwrite the code until the next onResume.
                            getContext().getContentResolver().unregisterContentObserver(mSmsObserver);
                        }
                    }
                } catch (PatternSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        cur.close();
    }

    /**
     * Bridges SMS store changes to getSmsFromPhone. The context argument is not used; only the
     * handler is passed to ContentObserver.
     */
    class SmsObserver extends ContentObserver {
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any failure reading the SMS provider is caught and logged here, so a change
            // notification never throws out of the observer.
            try {
                getSmsFromPhone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
