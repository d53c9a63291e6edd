/*
 * Shows a WlwzFragment with the shared title bar hidden, passing "laiyuan" set to "activity" in
 * the fragment's arguments.
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;
import android.view.View;

import com.alvozo.client.ui.main2.WlwzFragment;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class WlwzActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() == null){
            finish();
        }
        mTitleBar.setVisibility(View.GONE);
        setTitle("网络问政");
        BaseFragment fragment = new WlwzFragment();
        Bundle bundle = new Bundle();
        bundle.putString("laiyuan", "activity");
        fragment.setArguments(bundle);
        addFragment(fragment, "wlwz");
    }

    /**
     * Lets code holding this activity trigger the normal back behaviour.
     */
    public void onback(){
        onBackPressed();
    }
}
