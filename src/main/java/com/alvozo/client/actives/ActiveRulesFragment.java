/*
 * Fragment form of the rules page. It reuses the activity_activerules layout, hides that layout's
 * title bar and fills the rules view with a fixed text describing two plans. Views are looked up
 * by hand in onViewInited rather than injected. One portal view opens an SMS composer with a
 * preset recipient and text, and the other only shows a toast.
 */
package com.alvozo.client.actives;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.ui.common.BaseFragment;

/**
 * 大放送
 */
public class ActiveRulesFragment extends BaseFragment {
    View mDXProtal;
    View mLTProtal;
    TextView mRules;

    @Override
    protected void onViewInited(View view) {
        view.findViewById(R.id.title_bar).setVisibility(View.GONE);

        mDXProtal = (View) view.findViewById(R.id.dx_protal);
        mLTProtal = (View) view.findViewById(R.id.lt_protal);
        mRules = (TextView) view.findViewById(R.id.rules);
        // Selectable so the user can copy parts of the text, such as the SMS commands listed in
        // it.
        mRules.setTextIsSelectable(true);

        StringBuilder str = new StringBuilder();
        str.append("《驻马店融媒》定向流量大放送活动，仅限驻马店用户。\n");
        str.append("套餐1：免费可领取1G流量；\n");
        str.append("套餐2：1元领取5G流量。\n");
        str.append("\n套餐使用规则：每个月内各种流量套餐只能使用一次，不可重复选择，次月自动生效。\n");
        str.append("24小时候即可生效，该流量适用于联通、电信，并且2G/3G/4G通用。\n");

        str.append("\n有一点大家要注意，赠送的是省内流量哦~\n\n");
        str.append("1、电信用户短信开通关闭方式:\n");
        str.append("开通：发送KTZMDTT至10001，立即生效。\n");
        str.append("关闭：发送TDZMDTT至10001，次月1日生效。\n");

        mRules.setText(str);

        mDXProtal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto: URI opens a message composer addressed to that
                // number, and the sms_body extra pre-fills the text; the user still has to send
                // it.
                Uri smsToUri = Uri.parse("smsto:10001");

                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                mIntent.putExtra("sms_body", "KTZMDTT");
                startActivity(mIntent);
            }
        });

        mLTProtal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This portal has no action yet beyond the toast.
                ToastUtil.showShort(getContext(), "功能后续开放");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activerules;
    }
}
