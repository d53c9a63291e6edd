/*
 * Checks the live-room screens under Robolectric: the room sections by category, repeated
 * refreshes, paging of one category's list, the cloud-live page and the slow-live shows. Each test
 * builds an activity, waits for its lists, reads rows through LiveSupport and checks the next
 * started Intent and its extras. Refresh and paging are driven through SmoothRefreshLayout's
 * autoRefresh and autoLoadMore calls.
 */
package com.alvozo.client.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.GuangshiyunActivity;
import com.alvozo.client.ui.main1.LiveRoomListActivity;
import com.alvozo.client.ui.main1.LiveroomActivity;
import com.alvozo.client.ui.main2.LiveShowlistActivity;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live-room tab: rooms by category, a category's full list, the cloud-live page, the slow-live shows. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void roomsAreListedByCategoryAndOpenTheRoom() throws Exception {
        LiveroomActivity home = Robolectric.buildActivity(LiveroomActivity.class).setup().get();
        ViewGroup content = home.findViewById(R.id.liveroom_content);
        // Waits for all four sections and for the last section's list to have rows, so every
        // section is loaded before any is read.
        TestSupport.await(() -> content.getChildCount() == 4
                && LiveSupport.count((RecyclerView) content.getChildAt(3).findViewById(R.id.recyclerView)) > 0);
        // Section index 1 is the video live-room section; its "more" link below carries that
        // category's id and title.
        ViewGroup live = (ViewGroup) content.getChildAt(1);
        assertEquals("视频直播间", ((TextView) live.findViewById(R.id.title)).getText().toString());
        RecyclerView rooms = live.findViewById(R.id.recyclerView);
        TestSupport.await(() -> LiveSupport.count(rooms) == 3);
        // LiveSupport.name builds and binds row 0 itself, so the row need not be laid out on
        // screen.
        assertEquals("城市夜话直播间", LiveSupport.name(rooms, 0));
        LiveSupport.row(rooms, 0).findViewById(R.id.root).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));

        live.findViewById(R.id.more).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveRoomListActivity.class.getName(), next.getComponent().getClassName());
        // The full list is opened by category id "1" together with the section title for its
        // header.
        assertEquals("1", next.getStringExtra("cid"));
        assertEquals("视频直播间", next.getStringExtra("title"));
    }

    @Test
    public void pullingAgainBeforeTheAnswerShowsEachRowOnce() throws Exception {
        LiveroomActivity home = Robolectric.buildActivity(LiveroomActivity.class).setup().get();
        ViewGroup content = home.findViewById(R.id.liveroom_content);
        TestSupport.await(() -> content.getChildCount() == 4);
        SmoothRefreshLayout refresh = home.findViewById(R.id.smoothRefreshLayout);
        // a second pull while the first one's answer is still on its way
        refresh.autoRefresh();
        refresh.autoRefresh();
        // Runs the posted refresh work before waiting for the answers.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.await(() -> content.getChildCount() >= 4);
        // After all answers are in, there are still four sections: a second pull must not add a
        // section twice.
        TestSupport.awaitAnswers();
        assertEquals(4, content.getChildCount());
    }

    @Test
    public void categoryListPagesItsRoomsUpToTheLast() throws Exception {
        // Category "6" has eleven rooms, more than the ten on the first page.
        Intent intent = new Intent().putExtra("cid", "6").putExtra("title", "广视云");
        LiveRoomListActivity list = Robolectric.buildActivity(LiveRoomListActivity.class, intent).setup().get();
        assertEquals("广视云", ((TextView) list.findViewById(R.id.title)).getText().toString());
        RecyclerView rooms = list.findViewById(R.id.recyclerView);
        TestSupport.await(() -> LiveSupport.count(rooms) == 10);
        SmoothRefreshLayout refresh = list.findViewById(R.id.smoothRefreshLayout);
        refresh.autoLoadMore();
        // The second page adds one row, at index 10.
        TestSupport.await(() -> LiveSupport.count(rooms) == 11);
        assertEquals("广视云：江上龙舟", LiveSupport.name(rooms, 10));
        // past the last page nothing changes
        refresh.autoLoadMore();
        // The sleep and the always-true await give any further page time to arrive before the
        // count is checked, so a late row would still be seen.
        Thread.sleep(300);
        TestSupport.await(() -> true);
        assertEquals(11, LiveSupport.count(rooms));
    }

    @Test
    public void cloudLiveListsItsRoomsAndTheNextLiveToCome() throws Exception {
        GuangshiyunActivity page = Robolectric.buildActivity(GuangshiyunActivity.class).setup().get();
        TextView next = page.findViewById(R.id.yugao_title);
        RecyclerView rooms = page.findViewById(R.id.recyclerView);
        // Both the next-live title and the ten rooms must be in before the checks.
        TestSupport.await(() -> next.getText().length() > 0 && LiveSupport.count(rooms) == 10);
        assertEquals("调频故事会", next.getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.yugao_count)).getText().toString());
        next.performClick();
        // The next-live title opens its room, id "7".
        assertEquals("7", shadowOf(page).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void slowLiveShowsAreListedAndOpenTheirPage() throws Exception {
        LiveShowlistActivity shows = Robolectric.buildActivity(LiveShowlistActivity.class).setup().get();
        RecyclerView list = shows.findViewById(R.id.recyclerView);
        TestSupport.await(() -> LiveSupport.count(list) == 3);
        View row = LiveSupport.row(list, 1);
        // The second show's location comes from the bound row.
        assertEquals("西郊湿地", ((TextView) row.findViewById(R.id.location)).getText().toString());
        row.findViewById(R.id.title).performClick();
        Intent next = shadowOf(shows).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("湿地公园候鸟", next.getStringExtra("title"));
        // The page opens as a web page, and the show id is the first query parameter; the rest of
        // the query is left unchecked.
        assertTrue(next.getStringExtra("url").startsWith("http://livestream.example/appmzb/slowlive.html?id=2&"));
    }
}
