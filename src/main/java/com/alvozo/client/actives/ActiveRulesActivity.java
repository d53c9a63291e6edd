/*
 * Static page for the offer rules. xUtils injects mRules and binds onBack to the back view;
 * onCreate then sets the title and fills the text view with a fixed rule text built in a
 * StringBuilder.
 */
package com.alvozo.client.actives;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.z.ui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 大放送
 */
public class ActiveRulesActivity extends BaseActivity {
    @ViewInject(R.id.rules)
    TextView mRules;


    @Event(R.id.back)
    private void onBack(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activerules);
        // Must follow setContentView, since injection looks up the annotated views in the inflated
        // layout; mRules is null before this.
        x.view().inject(this);
        ((TextView) findViewById(R.id.title)).setText("活动规则");

        StringBuilder str = new StringBuilder();
        str.append("\n流量大放送活动，仅限驻马店用户，免费可领取1G流量，只需1元便可领取5G流量。24小时候即可生效，该流量适用于联通、电信，并且2G/3G/4G通用。\n");
        str.append("\n流量使用规则：每个月内各种流量套餐只能使用一次，不可重复选择，次月自动生效。\n");
        str.append("\n有一点大家要注意，赠送的是省内流量哦~\n\n");
        str.append("1、电信用户短信开通关闭方式:\n");
        str.append("开通：发送KTZMDTT至10001，立即生效。\n");
        str.append("关闭：发送TDZMDTT至10001，次月1日生效。\n");


        mRules.setText(str);
    }
}
