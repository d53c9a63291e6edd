package com.alvozo.client.ui.main1.xianqu;

import android.os.Bundle;
import android.view.View;

import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

/**
 * Hosts XianQuLanmuFragment and forwards the "id" and "title" extras as its arguments. Other
 * extras such as "index" are not forwarded.
 */
public class XianQuLanmuActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.setVisibility(View.GONE);
        String id = getIntent().getStringExtra("id");
        BaseFragment fragment = new XianQuLanmuFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", getIntent().getStringExtra("title"));
        fragment.setArguments(args);
        addFragment(fragment, "xianqu");
    }
}
