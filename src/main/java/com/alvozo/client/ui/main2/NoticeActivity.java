/*
 * Opens a screen with a fixed notice title whose only content is a NoticeFragment added under the
 * tag "news".
 */
package com.alvozo.client.ui.main2;

import android.os.Bundle;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class NoticeActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("通知");

        addFragment(new NoticeFragment(), "news");
    }
}
