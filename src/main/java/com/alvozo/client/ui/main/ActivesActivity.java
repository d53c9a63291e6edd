/*
 * Hosts an ActivesFragment, added with tag "actives", inside the shared fragment container
 * activity and sets its title.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class ActivesActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("活动");
        addFragment(new ActivesFragment(), "actives");
    }

}
