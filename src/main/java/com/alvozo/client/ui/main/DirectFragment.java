/*
 * Hides the back button and builds three tabs: two CloudDirectShowFragment instances told apart
 * only by their "type" argument, 1 for the first and 0 for the second, then a TestFragment.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;
import android.view.View;

import com.alvozo.client.ui.main.common.TabCommonFragment;
import com.alvozo.z.ui.common.BaseFragment;

public class DirectFragment extends TabCommonFragment {

    @Override
    protected void addFragments() {
        mBack.setVisibility(View.GONE);
        // 增加
        BaseFragment fragment = new CloudDirectShowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        fragment.setArguments(bundle);
        addTab("视频直播",fragment);

        fragment = new CloudDirectShowFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type",0);
        fragment.setArguments(bundle1);
        addTab("图文直播",fragment);

        fragment = new TestFragment();
        addTab("直播间",fragment);

    }
}
