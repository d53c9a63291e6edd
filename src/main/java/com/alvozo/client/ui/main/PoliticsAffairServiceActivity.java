/*
 * Screen with a fixed title that hosts one PoliticsAffairServiceFragment under the tag "service".
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class PoliticsAffairServiceActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("生活服务");
        addFragment(new PoliticsAffairServiceFragment(), "service");
    }
}
