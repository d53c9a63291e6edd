/*
 * Sets the screen title and hands a new DianboFragment to the base activity's addFragment under
 * the tag "video".
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class DianboActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("栏目点播");
        addFragment(new DianboFragment(), "video");
    }
}
