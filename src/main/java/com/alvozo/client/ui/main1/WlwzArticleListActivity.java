/*
 * Hosts WlwzArticleListFragment under a hidden title bar and passes the launching intent's cate_id
 * extra to the fragment as its argument.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class WlwzArticleListActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields null, which is forwarded to the fragment as is.
        String cate_id = intent.getStringExtra("cate_id");

        setTitle("公示公告");
        mTitleBar.setVisibility(View.GONE);
        BaseFragment fragment = new WlwzArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id",cate_id);
        fragment.setArguments(bundle);
        addFragment(fragment, "wlwzArticleListFragment");
    }
}
