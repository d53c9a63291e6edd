package com.alvozo.client.ui.main2;

import com.alvozo.z.ui.BaseActivity;

/**
 * Base of the second-generation screens (share, favourite, live and FM screens); adds dip2px to
 * the helpers of BaseActivity.
 */
public class Main2BaseActivity extends BaseActivity {

    public int dip2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
