/*
 * Success handler for app requests: after the base handling, a response whose code is 227 shows a
 * re-login toast and opens the login screen.
 */
package com.alvozo.asklib.net.dao;

import android.content.Intent;

import com.alvozo.asklib.application.AskApplication;
import com.alvozo.asklib.net.http.bean.BaseBean;
import com.alvozo.asklib.ui.WlwzLoginActivity;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

public class BaseHttpCallback<T extends BaseBean> extends HttpCallback<T> {

    @Override
    public void onSuccess(T entity) {
        super.onSuccess(entity);
        if (entity == null) {
            return;
        }
        // 返回227表示登录失效,跳转登录页
        if (entity.getCode() == 227) {
            ToastUtil.showShort(AskApplication.getAppContext(), "请重新登录!");
            Intent intent = new Intent(AskApplication.getAppContext(), WlwzLoginActivity.class);
            // The application context is not an Activity, and Android requires NEW_TASK to start
            // an activity from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AskApplication.getAppContext().startActivity(intent);
        }
    }
}
