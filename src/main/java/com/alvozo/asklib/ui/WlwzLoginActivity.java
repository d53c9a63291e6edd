/*
 * Logs a user in and keeps the credentials for the next launch. onCreate fills the fields from the
 * "login" preferences, and a tap on login sends both values to the server. On code 200 the
 * returned sign, group ids and phone go into AccountUtils, and the account, password and sign are
 * saved back to the same preferences. The main screen then opens and this one closes. Every resume
 * also fetches the latest version from the server and, if it is newer than the installed one,
 * shows a dialog that cannot be cancelled and whose only button opens the update link.
 */
package com.alvozo.asklib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.dao.VersionHttpDao;
import com.alvozo.asklib.net.http.bean.LoginBean;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.asklib.ui.utils.SPUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import org.json.JSONObject;

public class WlwzLoginActivity extends Activity implements View.OnClickListener {

    private View mLogin;
    private View mFindPass;
    private EditText mAccount;
    private EditText mPasswd;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login) {
            final String username = mAccount.getText().toString();
            final String passwd = mPasswd.getText().toString();
            // Either field being empty stops here with a toast, and no request is made.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)) {
                ToastUtil.showShort(this, "请填入正确的账号或密码");
                return;
            }

            HttpDao.login(username, passwd, new BaseHttpCallback<LoginBean>() {
                @Override
                public void onSuccess(LoginBean bean) {
                    super.onSuccess(bean);

                    if (bean == null) {
                        return;
                    }
                    if (bean.getCode() == 200) {
                        final LoginBean.Bean data = bean.getData();
                        // The account is stored before the main screen starts because that screen
                        // reads AccountUtils.getAccount() while building its tabs and menu.
                        AccountUtils.setAccount(data.getSign(), data.getGroupid(), data.getUnit_group_id(), data.getShangji_phone());
                        // onCreate reads these saved values back to prefill the form next time.
                        SPUtils.getPre("login").edit().putString("account", username)
                                .putString("pass", passwd).putString("sign", data.getSign()).apply();
                        startActivity(new Intent(WlwzLoginActivity.this, WlwzMainActivity.class));
                        finish();
                    } else {
                        ToastUtil.showShort(getApplication(), bean.getMsg());
                    }

                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    ToastUtil.showShort(getApplication(), "登录失败，请检查网络后重试");
                }
            });

        } else if (id == R.id.find_passwd) {
            startActivity(new Intent(this, WlwzFindPasswordActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlwz_activity_login);
        mLogin = findViewById(R.id.login);
        mFindPass = findViewById(R.id.find_passwd);
        mAccount = (EditText) findViewById(R.id.account);
        mPasswd = (EditText) findViewById(R.id.passwd);
        SharedPreferences pre = SPUtils.getPre("login");
        mAccount.setText(pre.getString("account", ""));
        mPasswd.setText(pre.getString("pass", ""));
        mLogin.setOnClickListener(this);
        mFindPass.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen checks for an
        // update again.
        VersionHttpDao.getInstance().getVersion(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    return;
                }
                // A missing key, a wrong value type or a failed package lookup throws into the
                // empty catch below, so the check ends with no dialog.
                try {
                    final JSONObject data = json.getJSONObject("data");
                    int version = data.getInt("version");

                    // Compares the server's integer version with the installed versionCode. For
                    // example, server 12 against installed 11 shows the dialog, while equal values
                    // do nothing.
                    if (version > getVersionCode()) {
                        final String link = data.getString("link");
                        String title = data.getString("title");
                        String content = data.getString("content");
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(WlwzLoginActivity.this);
                        builder.title(title)
                                .content(content)
                                .positiveText("确定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Uri uri = Uri.parse(link);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                });
                        MaterialDialog dialog = builder.build();
                        // Together these stop the dialog from being dismissed by a touch outside
                        // it or by back, leaving the button that opens the link as the only way
                        // out.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this screen stays in its
        // task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Reads the installed app's versionCode; a failed lookup throws and is absorbed by the
     * caller's catch.
     */
    private int getVersionCode() throws Exception {
        PackageManager pm = getPackageManager();
        PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
        return info.versionCode;
    }

}
