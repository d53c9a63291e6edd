/*
 * Shows the logged-in unit's profile in editable fields. onCreate binds the views and calls init,
 * which requests data through HttpDao.getAdmin using ids from AccountUtils. On code 200 the fields
 * are filled from the response; any other code shows the server's message. The account field comes
 * from the "login" shared preferences rather than from the response.
 */
package com.alvozo.asklib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.PersonalInfoBean;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.asklib.ui.utils.SPUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.ui.BaseActivity;

public class WlwzPersonalSettingActivity extends BaseActivity implements View.OnClickListener {

    protected EditText mAccount;
    protected EditText mUnitName;
    protected EditText mUserPhone;
    protected EditText mLeaderPhone;
    protected EditText mFixedPhone;
    protected EditText mEmail;
    protected EditText mAddress;


    @Override
    public void onClick(View v) {

        // The back and change-password buttons share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.change_pass) {
            startActivity(new Intent(this, WlwzChangePassActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wlwz_activity_personalsetting);

        mAccount = (EditText) findViewById(R.id.account);
        mUnitName = (EditText) findViewById(R.id.unit_name);
        mUserPhone = (EditText) findViewById(R.id.user_phone);
        mLeaderPhone = (EditText) findViewById(R.id.leader_phone);
        mFixedPhone = (EditText) findViewById(R.id.fixed_number);
        mEmail = (EditText) findViewById(R.id.email);
        mAddress = (EditText) findViewById(R.id.address);

        ((TextView) findViewById(R.id.title)).setText("个人设置");

        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.change_pass).setOnClickListener(this);

        init();
    }


    protected void init() {

        // The second argument is the account's mGroupId turned into a string by concatenation.
        HttpDao.getAdmin(AccountUtils.getUnitGroupId(), AccountUtils.getAccount().mGroupId + "", new BaseHttpCallback<PersonalInfoBean>() {
            @Override
            public void onSuccess(PersonalInfoBean personalInfoBean) {
                super.onSuccess(personalInfoBean);

                if (personalInfoBean == null) return;

                if (personalInfoBean.getCode() == 200) {
                    // The account comes from stored login preferences and is empty when no
                    // "account" key exists.
                    mAccount.setText(SPUtils.getPre("login").getString("account", ""));
                    mUnitName.setText(personalInfoBean.getData().getName());
                    mUserPhone.setText(personalInfoBean.getData().getUphone());

                    String phone = personalInfoBean.getData().getPhone();
                    // A value longer than 11 characters is split after the eleventh with a comma,
                    // so 13 characters become 11, a comma, then the last 2. Values of 11
                    // characters or fewer are shown unchanged.
                    if (phone.length() > 11) {
                        mLeaderPhone.setText(phone.substring(0, 11) + "," + phone.substring(11));
                    } else {
                        mLeaderPhone.setText(phone);
                    }

                    mFixedPhone.setText(personalInfoBean.getData().getTelephone());
                    mEmail.setText(personalInfoBean.getData().getEmail());
                    mAddress.setText(personalInfoBean.getData().getAddress());

                } else {

                    // On a non-200 code the fields keep whatever they already held.
                    ToastUtil.showShort(getApplicationContext(), personalInfoBean.getMsg());
                }
            }
        });
    }

    @Override
    protected void load() {

    }
}
