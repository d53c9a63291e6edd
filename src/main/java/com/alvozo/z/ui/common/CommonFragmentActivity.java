package com.alvozo.z.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alvozo.z.R;
import com.alvozo.z.ui.BaseActivity;

/**
 * Screen that shows one fragment under a title bar. Subclasses add the fragment with addFragment
 * and may hide the bar; setTitle writes into the bar. Back goes to the fragment first.
 */
public class CommonFragmentActivity extends BaseActivity {

    protected View mTitleBar;
    protected TextView mTVTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        mTitleBar = findViewById(R.id.title_bar);
        mTVTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTVTitle != null) {
            mTVTitle.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
