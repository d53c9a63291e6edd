/*
 * Passes a new LiveRoomFragment to the inherited addFragment under the tag "liveroom", after
 * setting the inherited title view's text.
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;

import com.alvozo.z.ui.common.CommonFragmentActivity;

public class LiveroomActivity extends CommonFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTVTitle.setText("广视云直播");
        addFragment(new LiveRoomFragment(), "liveroom");
    }
}
