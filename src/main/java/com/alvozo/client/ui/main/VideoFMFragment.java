/*
 * Sets up a three-tab page with the back button hidden, holding a VideoFragment, an FMFragment and
 * a TVFragment, all created fresh each time addFragments runs.
 */
package com.alvozo.client.ui.main;

import android.view.View;

import com.alvozo.client.ui.main.common.TabCommonFragment;

public class VideoFMFragment extends TabCommonFragment {

    @Override
    protected void addFragments() {
        mBack.setVisibility(View.GONE);
        VideoFragment videoFragment = new VideoFragment();
        FMFragment fmFragment = new FMFragment();
        TVFragment tvFragment = new TVFragment();
        addTab("电视点播", videoFragment);
        addTab("广播直播", fmFragment);
        addTab("电视直播", tvFragment);
    }
}
