/*
 * Hosts a category list screen: the launching intent's cate_name becomes the title, and the
 * cate_id and cate_name extras are copied into the arguments of a XianquLanmuListFragment added
 * under the tag "video".
 */
package com.alvozo.client.ui.main1.xianqu;

import android.os.Bundle;

import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class XianquLanmuListActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra("cate_name"));
        BaseFragment fragment = new XianquLanmuListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", getIntent().getStringExtra("cate_id"));
        bundle.putString("cate_name", getIntent().getStringExtra("cate_name"));
        fragment.setArguments(bundle);
        addFragment(fragment,"video");
    }
}
