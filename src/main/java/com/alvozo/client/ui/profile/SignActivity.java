/*
 * Hosts SignFragment under the tag "sign" with the activity's own title bar hidden.
 */
package com.alvozo.client.ui.profile;

import android.os.Bundle;
import android.view.View;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class SignActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setVisibility(View.GONE);
        setTitle("签到");
        addFragment(new SignFragment(), "sign");
    }
}
