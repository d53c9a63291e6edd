/*
 * Adds FMFragment under the tag "fm" to the shared Main2BaseActivity layout and sets the activity
 * title.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;

import com.alvozo.client.ui.main2.Main2BaseActivity;

public class FMActivity extends Main2BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("驻马店广播");
        addFragment(new FMFragment(),"fm");
    }
}
