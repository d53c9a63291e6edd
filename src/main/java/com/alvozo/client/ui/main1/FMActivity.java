package com.alvozo.client.ui.main1;

import android.os.Bundle;
import android.view.View;

import com.alvozo.client.ui.main.FMTabFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class FMActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the shared title bar and shows FMTabFragment alone under the tag "fmTab".
        mTitleBar.setVisibility(View.GONE);
        addFragment(new FMTabFragment(), "fmTab");
    }
}
