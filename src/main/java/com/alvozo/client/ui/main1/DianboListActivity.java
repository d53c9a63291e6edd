/*
 * Reads cate_id and cate_name from the launching intent, uses the name as the title, and passes
 * both as arguments to a new DianboListFragment added under the tag "video".
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;

import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class DianboListActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("cate_name"));
        BaseFragment fragment = new DianboListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", getIntent().getStringExtra("cate_id"));
        bundle.putString("cate_name", getIntent().getStringExtra("cate_name"));
        fragment.setArguments(bundle);
        addFragment(fragment, "video");
    }
}
