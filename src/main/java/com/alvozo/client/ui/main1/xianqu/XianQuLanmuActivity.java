package com.alvozo.client.ui.main1.xianqu;

import android.os.Bundle;
import android.view.View;

import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

/**
 * Hosts XianQuLanmuFragment and forwards the county and the "title" extra as its arguments. The
 * county is the String extra "id" or, where a caller passes none, the int extra "index".
 */
public class XianQuLanmuActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.setVisibility(View.GONE);
        String id = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : String.valueOf(getIntent().getIntExtra("index", 0));
        BaseFragment fragment = new XianQuLanmuFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", getIntent().getStringExtra("title"));
        fragment.setArguments(args);
        addFragment(fragment, "xianqu");
    }
}
