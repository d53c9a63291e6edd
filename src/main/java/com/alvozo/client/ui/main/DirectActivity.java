/*
 * Hosts DirectFragment under the tag "direct", with the common title bar hidden and the activity
 * title set.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;
import android.view.View;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class DirectActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setVisibility(View.GONE);
        setTitle("直播");
        addFragment(new DirectFragment(), "direct");
    }
}
