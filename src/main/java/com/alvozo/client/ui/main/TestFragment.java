package com.alvozo.client.ui.main;

import com.alvozo.client.ui.main1.LiveRoomFMFragment;

/**
 * The "直播间" (live rooms) tab of DirectFragment, the same page as LiveFragment's LiveRoomFMFragment.
 */
public class TestFragment extends LiveRoomFMFragment {
}
