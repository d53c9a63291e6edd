/*
 * Hosts a PoliticsAffair2Fragment with the activity's title bar hidden, added under the tag
 * "poaf". The "source" extra is forwarded to the fragment only when it equals "mian2fragment"; any
 * other value or a missing extra leaves the fragment without arguments.
 */
package com.alvozo.client.ui.main2;

import android.os.Bundle;
import android.view.View;

import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class PoliticsAffair2Activity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.setVisibility(View.GONE);

        BaseFragment fragment = new PoliticsAffair2Fragment();
        // Checked for null first so equals is never called on a missing extra.
        if (getIntent().getStringExtra("source") != null){
            if(getIntent().getStringExtra("source").equals("mian2fragment")) {
                Bundle args = new Bundle();
                args.putString("source", "mian2fragment");
                fragment.setArguments(args);
            }
        }
        addFragment(fragment, "poaf");
    }
}
