/*
 * Hosts GuangshiyunFragment under a fixed title, hiding the activity's own title bar because the
 * fragment's layout has its own bar and back button.
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;
import android.view.View;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class GuangshiyunActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("广视云直播");
        mTitleBar.setVisibility(View.GONE);

        addFragment(new GuangshiyunFragment(), "guangshiyun");
    }
}
