/*
 * Full-screen host for the video tabs: it hides the common title bar, sets the title and adds a
 * MovieFragment under the tag "movie".
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;
import android.view.View;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class MovieActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        }

        mTitleBar.setVisibility(View.GONE);
        setTitle("影音");
        MovieFragment p = new MovieFragment();
        addFragment(p, "movie");
    }

}
