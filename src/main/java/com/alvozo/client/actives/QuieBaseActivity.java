package com.alvozo.client.actives;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.alvozo.z.ui.BaseActivity;

/**
 * Base of the quiet full-screen first screens (splash, guide): the content is laid out under a
 * translucent status bar, so they offset their top views by getStateBarHeightPx().
 */
public class QuieBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
