/*
 * Checks LiveFragment under Robolectric by adding it to a bare FragmentActivity host. One test
 * reads the recommended page, the top three anchors and six channels, and checks which activity
 * each click starts, with its extras. The other test moves the view pager to the rooms page and
 * finds the LiveRoomFMFragment among the child fragments. Its room sections are filled in pairs
 * per row.
 */
package com.alvozo.client.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main1.FMDetailActivity;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.client.ui.main1.LiveFragment;
import com.alvozo.client.ui.main1.LiveRoomFMFragment;
import com.alvozo.client.ui.main1.TVDetailActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live home page (LiveFragment, which no screen hosts): its recommended page and its rooms page. */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * The theme is set on the activity before setup runs onCreate, so views inflated later use
     * ClientTheme.
     */
    private static FragmentActivity host(LiveFragment live) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.ClientTheme);
        FragmentActivity host = controller.setup().get();
        // commitNow adds the fragment synchronously, so its views exist in the host when this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        return host;
    }

    @Test
    public void recommendedPageShowsChannelsOnAirAndTheTopAnchors() throws Exception {
        FragmentActivity host = host(new LiveFragment());
        // name3 may not exist yet, so the check is for the view first and then for its text.
        TestSupport.await(() -> host.findViewById(R.id.name3) != null
                && ((TextView) host.findViewById(R.id.name3)).getText().length() > 0);
        assertEquals("周明", ((TextView) host.findViewById(R.id.name2)).getText().toString());
        // The score line is a fixed prefix followed by the top anchor's weekly score, 50.
        assertEquals("本周积分:50", ((TextView) host.findViewById(R.id.score1)).getText().toString());
        // The first anchor's avatar opens its room, room "1", not the anchor page.
        host.findViewById(R.id.avatar1).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));

        RecyclerView channels = host.findViewById(R.id.recyclerView);
        // Six channels on air; the radio and TV rows open different activities.
        TestSupport.await(() -> LiveSupport.count(channels) == 6);
        View radio = LiveSupport.row(channels, 0);
        assertEquals("新闻广播", ((TextView) radio.findViewById(R.id.groupname)).getText().toString());
        radio.findViewById(R.id.root).performClick();
        assertEquals(FMDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Row 2 is a TV channel; it opens TVDetailActivity with group id "3".
        LiveSupport.row(channels, 2).findViewById(R.id.root).performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(TVDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("group_id"));
    }

    @Test
    public void roomsPageShowsTheAmAndFmRoomsInPairs() throws Exception {
        LiveFragment live = new LiveFragment();
        FragmentActivity host = host(live);
        ((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(4);
        // rooms() is null until the fragment is added and its view exists, so it is checked before
        // liveroom_content is read; two sections are expected.
        TestSupport.await(() -> rooms(live) != null && ((ViewGroup) rooms(live).findViewById(R.id.liveroom_content)).getChildCount() == 2);
        ViewGroup content = rooms(live).findViewById(R.id.liveroom_content);
        assertEquals("中波直播间", ((TextView) content.getChildAt(0).findViewById(R.id.title)).getText().toString());
        RecyclerView am = content.getChildAt(0).findViewById(R.id.recyclerView);
        TestSupport.await(() -> LiveSupport.count(am) == 1);
        // One row holds two rooms side by side, so a single AM row means one or two rooms; the
        // first is read through name1 and root1.
        View pair = LiveSupport.row(am, 0);
        assertEquals("中波健康讲堂", ((TextView) pair.findViewById(R.id.name1)).getText().toString());
        pair.findViewById(R.id.root1).performClick();
        // The first room of the pair opens with id "5".
        assertEquals("5", shadowOf(host).getNextStartedActivity().getStringExtra("id"));
    }

    private static View rooms(LiveFragment live) {
        // Returns the view of the first LiveRoomFMFragment among LiveFragment's child fragments,
        // or null when none has been added yet.
        for (Fragment page : live.getChildFragmentManager().getFragments()) {
            if (page instanceof LiveRoomFMFragment) {
                return page.getView();
            }
        }
        return null;
    }
}
