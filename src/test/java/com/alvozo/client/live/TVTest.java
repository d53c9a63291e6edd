/*
 * Checks the TV screens under Robolectric: the channel list, a channel page with seven days and
 * the programmes of the chosen day, and the switch tab listing other channels. The channel page is
 * built from channel(). Programme rows are rebuilt through the adapter on every read, so each
 * check sees the state after the last click. Which programme is on air is worked out from the
 * current clock.
 */
package com.alvozo.client.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main1.TVActivity;
import com.alvozo.client.ui.main1.TVDetailActivity;
import java.time.LocalDate;
import java.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TV: the channel list, a channel's programmes by day, switching channel. */
@RunWith(RobolectricTestRunner.class)
public class TVTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void channelsAreListedWithWhatIsOnAndOpenTheirPage() throws Exception {
        TVActivity tv = Robolectric.buildActivity(TVActivity.class).setup().get();
        View first = tv.findViewById(R.id.item1);
        TextView name = first.findViewById(R.id.name);
        TestSupport.await(() -> name.getText().length() > 0);
        assertEquals("新闻综合频道", name.getText().toString());
        assertEquals("公共频道", ((TextView) tv.findViewById(R.id.item3).findViewById(R.id.name)).getText().toString());

        // The first channel's image opens its page with group id "3" and the programme shown under
        // the channel name.
        first.findViewById(R.id.image).performClick();
        Intent next = shadowOf(tv).getNextStartedActivity();
        assertEquals(TVDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("group_id"));
        assertEquals(((TextView) first.findViewById(R.id.name1)).getText().toString(), next.getStringExtra("livename"));
    }

    private static Intent channel() {
        // Empty "img" leaves no channel image to load; "livename" is the programme passed in as on
        // air.
        return new Intent().putExtra("title", "新闻综合频道").putExtra("group_id", "3")
                .putExtra("path", "rtmp://stream.example/tv/3").putExtra("img", "").putExtra("livename", "生活帮");
    }

    /**
     * Builds a fresh row view from the adapter on each call and reads one TextView, so it reflects
     * the adapter's current state.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void todaysProgrammesShowWhatIsPastLiveAndChosen() throws Exception {
        TVDetailActivity detail = Robolectric.buildActivity(TVDetailActivity.class, channel()).setup().get();
        ListView dates = detail.findViewById(R.id.list_date);
        ListView times = detail.findViewById(R.id.list_time);
        TestSupport.await(() -> times.getAdapter() != null);
        assertEquals("新闻综合频道", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(7, dates.getAdapter().getCount());
        // Dates run from three days ago, so index 3 is today and index 2 is yesterday.
        assertEquals(LocalDate.now().minusDays(3).toString(), dates.getAdapter().getItem(0));
        ListAdapter programmes = times.getAdapter();
        assertEquals(7, programmes.getCount());
        // The first programme starts at midnight, so the on-air search below starts at row 0.
        assertEquals("00:00:00", row(times, 0, R.id.time));
        assertEquals("早间新闻", row(times, 1, R.id.name));
        // the programme on air now is the one playing
        int now = 0;
        // Advances while the next row's start time is not after now; zero-padded HH:mm:ss strings
        // compare in time order. With starts 00:00:00, 06:00:00 and 08:00:00 at 07:30, it stops at
        // 1. The bound keeps the index within the seven rows.
        while (now + 1 < 7 && row(times, now + 1, R.id.time).compareTo(LocalTime.now().toString()) <= 0) {
            now++;
        }
        assertEquals("播放中", row(times, now, R.id.status));
        // another day: every programme of yesterday can be played back
        ((android.view.ViewGroup) dates.getAdapter().getView(2, null, dates)).getChildAt(0).performClick();
        // On a past day the same row shows the playback status instead of playing.
        assertEquals("回看", row(times, now, R.id.status));
        // Choosing a programme of yesterday marks that row as playing.
        times.getAdapter().getView(5, null, times).performClick();
        assertEquals("播放中", row(times, 5, R.id.status));
        // the chosen programme's name stands out from the others
        assertNotEquals(((TextView) times.getAdapter().getView(4, null, times).findViewById(R.id.name)).getCurrentTextColor(),
                ((TextView) times.getAdapter().getView(5, null, times).findViewById(R.id.name)).getCurrentTextColor());
    }

    @Test
    public void switchTabListsTheOtherChannelsAndOpensOne() throws Exception {
        TVDetailActivity detail = Robolectric.buildActivity(TVDetailActivity.class, channel()).setup().get();
        // LiveSupport.tap spaces the tap 350 ms after any earlier click, so it is not dropped.
        LiveSupport.tap(detail.findViewById(R.id.tab_switch));
        assertNotEquals(((TextView) detail.findViewById(R.id.tab_list)).getCurrentTextColor(),
                ((TextView) detail.findViewById(R.id.tab_switch)).getCurrentTextColor());
        // The first child of the switch layout is the channel list.
        ListView channels = (ListView) ((android.view.ViewGroup) detail.findViewById(R.id.switch_layout)).getChildAt(0);
        TestSupport.await(() -> channels.getAdapter() != null);
        assertEquals(4, channels.getAdapter().getCount());
        channels.getAdapter().getView(1, null, channels).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The second listed channel has group id "12"; its page is opened with its own title.
        assertEquals("12", next.getStringExtra("group_id"));
        assertEquals("都市生活频道", next.getStringExtra("title"));
    }
}
