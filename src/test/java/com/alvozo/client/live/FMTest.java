/*
 * Checks the radio screens under Robolectric: the station list, a station page with seven day tabs
 * of programmes, the visual-radio room tabs, and closing a station page when its player service
 * connects or fails to. setUp registers a created FMService as the bind target, so station pages
 * that bind to the service get a connection. Tests read views after waiting for loads, click, and
 * check the next started Intent or the activity's finishing state.
 */
package com.alvozo.client.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main1.FMActivity;
import com.alvozo.client.ui.main1.FMDetail2Activity;
import com.alvozo.client.ui.main1.FMDetailActivity;
import com.alvozo.client.ui.main1.FMService;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.client.ui.main2.JiemudanFragment;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Radio: the station list, a station's page with its programmes by day, the visual-radio rooms. */
@RunWith(RobolectricTestRunner.class)
public class FMTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Without this, the bindService call made by a station page would find no service to
        // connect to under Robolectric.
        LiveSupport.bindableFMService();
    }

    @Test
    public void stationsAreListedAndOpenTheirPage() throws Exception {
        FMActivity fm = Robolectric.buildActivity(FMActivity.class).setup().get();
        TextView title = fm.findViewById(R.id.title1);
        TestSupport.await(() -> title.getText().length() > 0);
        assertEquals("新闻广播", title.getText().toString());
        assertEquals("交通音乐广播", ((TextView) fm.findViewById(R.id.title2)).getText().toString());

        // The second station's image opens its page with that station's id and the programme it
        // shows as now on air.
        fm.findViewById(R.id.img2).performClick();
        Intent next = shadowOf(fm).getNextStartedActivity();
        assertEquals(FMDetail2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("group_id"));
        assertEquals(((TextView) fm.findViewById(R.id.livename2)).getText().toString(), next.getStringExtra("content"));
    }

    @Test
    public void stationPageShowsItsProgrammesByDayFromToday() throws Exception {
        // Empty "img" and "logo" extras leave the page with no images to load.
        Intent intent = new Intent().putExtra("title", "新闻广播").putExtra("group_id", "1").putExtra("content", "午后音乐")
                .putExtra("path", "rtmp://stream.example/fm/1").putExtra("img", "").putExtra("logo", "");
        FMDetail2Activity detail = Robolectric.buildActivity(FMDetail2Activity.class, intent).setup().get();
        // The on-air line is the "content" extra after a fixed prefix, so it is set before any
        // programme list loads.
        assertEquals("正在播出:午后音乐", ((TextView) detail.findViewById(R.id.curJiemu)).getText().toString());
        TabLayout days = detail.findViewById(R.id.sliding_tabs);
        TestSupport.await(() -> days.getTabCount() == 7);
        // LocalDate.toString gives the ISO form yyyy-MM-dd, which is the form the tab titles are
        // compared in; the selected tab is today's.
        assertEquals(LocalDate.now().toString(), days.getTabAt(days.getSelectedTabPosition()).getText().toString());
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // The programme list exists only after a pager page has been created, so the wait is on
        // the view itself, not on its rows.
        TestSupport.await(() -> pager.findViewById(R.id.list_time) != null);
        ListView programmes = pager.findViewById(R.id.list_time);
        assertEquals(7, programmes.getAdapter().getCount());
        TextView name = programmes.getAdapter().getView(0, null, programmes).findViewById(R.id.name);
        assertEquals("夜间音乐", name.getText().toString());

        // yesterday's first programme is played back and marked
        String yesterday = LocalDate.now().minusDays(1).toString();
        ListView past = null;
        // If several fragments match, the last one wins; if none match, past stays null and the
        // click below throws, which fails the test.
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (page instanceof JiemudanFragment && page.getArguments().getString("datalist").contains(yesterday)) {
                past = page.getView().findViewById(R.id.list_time);
            }
        }
        past.getAdapter().getView(1, null, past).performClick();
        // Runs the work posted to the main looper by the click, so the on-air line and the row
        // states are updated before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("正在播出:早安城市", ((TextView) detail.findViewById(R.id.curJiemu)).getText().toString());
        // Only the clicked row is marked as playing back; row 0 keeps the past-programme status
        // checked next.
        assertEquals("回放中", ((TextView) past.getAdapter().getView(1, null, past).findViewById(R.id.status)).getText().toString());
        assertEquals("回看", ((TextView) past.getAdapter().getView(0, null, past).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void recommendedStationPageShowsWhatIsOn() {
        Intent intent = new Intent().putExtra("title", "交通音乐广播").putExtra("group_id", "2")
                .putExtra("content", "晚高峰").putExtra("path", "rtmp://stream.example/fm/2");
        FMDetailActivity detail = Robolectric.buildActivity(FMDetailActivity.class, intent).setup().get();
        assertEquals("交通音乐广播", ((TextView) detail.findViewById(R.id.titleName)).getText().toString());
        assertEquals("正在播出:晚高峰", ((TextView) detail.findViewById(R.id.curJiemu)).getText().toString());
        // close in the player notification: the service tells the page to stop
        detail.sendBroadcast(new Intent("ACTION_FM_BACKGROUBD_CLOSE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aStationPageClosedBeforeItsPlayerServiceConnectsCloses() {
        // The bind can no longer reach FMService, so the page is destroyed before any service
        // connection arrives.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), FMService.class));
        Intent intent = new Intent().putExtra("title", "交通音乐广播").putExtra("group_id", "2")
                .putExtra("content", "晚高峰").putExtra("path", "rtmp://stream.example/fm/2");
        // There is no assertion: the test passes when create through destroy completes without an
        // exception.
        Robolectric.buildActivity(FMDetailActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void visualRadioTabsAreTheRoomCategories() throws Exception {
        FMActivity fm = Robolectric.buildActivity(FMActivity.class).setup().get();
        TabLayout tabs = fm.findViewById(R.id.tablayout);
        // Four tabs, one for each room category from the backend.
        TestSupport.await(() -> tabs.getTabCount() == 4);
        assertEquals("广视云", tabs.getTabAt(0).getText().toString());
        RecyclerView rooms = fm.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        TestSupport.await(() -> LiveSupport.count(rooms) == 10);
        assertEquals("广视云：非遗手艺", LiveSupport.name(rooms, 0));
        LiveSupport.row(rooms, 0).findViewById(R.id.image).performClick();
        Intent next = shadowOf(fm).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // The first room of the first tab is room "8", and clicking its image opens it as a live
        // room.
        assertEquals("8", next.getStringExtra("id"));
    }
}
