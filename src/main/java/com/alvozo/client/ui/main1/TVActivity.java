/*
 * Hosts a TVTab2Fragment under the tag "tvTab" as the screen's content, after hiding the inherited
 * title bar.
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;
import android.view.View;

import com.alvozo.client.ui.main2.TVTab2Fragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class TVActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setVisibility(View.GONE);
        addFragment(new TVTab2Fragment(), "tvTab");
    }
}
