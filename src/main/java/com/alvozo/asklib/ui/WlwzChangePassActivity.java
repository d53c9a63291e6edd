/*
 * Lets the user change their password. onCreate binds the three password fields and routes the
 * back and submit buttons to onClick. Submit checks that all fields are filled and the new
 * password matches its confirmation. It then reads the account name from the "login" preferences
 * and sends the old and new passwords through HttpDao, closing the screen when the server returns
 * code 200.
 */
package com.alvozo.asklib.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.ui.utils.SPUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.ui.BaseActivity;

/**
 * 修改密码
 */
public class WlwzChangePassActivity extends BaseActivity implements View.OnClickListener {


    private EditText mOldPass;
    private EditText mNewPass;
    private EditText mCheckPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlwz_activity_changepass);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("修改密码");

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);


        mOldPass = (EditText) findViewById(R.id.old_pass);
        mNewPass =(EditText) findViewById(R.id.new_pass);
        mCheckPass =(EditText) findViewById(R.id.check_newpass);

    }

    /**
     * Does nothing; all network work starts from the submit button.
     */
    @Override
    protected void load() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.submit) {
            String oldPass = mOldPass.getText().toString();
            String newPass = mNewPass.getText().toString();
            String checkPass = mCheckPass.getText().toString();
            // TextUtils.isEmpty only rejects null or zero-length text, so a field of spaces such
            // as "  " passes this check.
            if (!TextUtils.isEmpty(oldPass) && !TextUtils.isEmpty(newPass) && !TextUtils.isEmpty(checkPass)) {
                // The comparison is exact and case-sensitive: "abc" and "abC" fail here and no
                // request is sent.
                if (!newPass.equals(checkPass)) {
                    ToastUtil.showShort(this, "输入不一致");
                    return;
                }
                SharedPreferences perfernce = SPUtils.getPre("login");
                // If no account was stored, an empty name is sent rather than stopping the
                // request.
                String userName = perfernce.getString("account","");
                HttpDao.upDatePassword( userName, "",oldPass,newPass,new BaseHttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        super.onSuccess(bean);
                        // A null result is ignored, so the screen stays open without any message.
                        if (bean == null) {
                            return;
                        }
                        ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                        // On any other code the message is shown and the screen stays open so the
                        // user can retry.
                        if (bean.getCode() == 200 ) {
                            finish();
                        }
                    }
                });
            }else {
                ToastUtil.showShort(this, "输入不能为空");
            }

        }
       }
}
