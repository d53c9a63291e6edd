/*
 * Checks the anchor screens under Robolectric against the backend that TestSupport.setUp returns
 * before each test. Each test builds an activity from an Intent, waits for its lists to fill, then
 * reads views or clicks and checks the next started Intent, the activity result or the
 * "livefollows" rows in the backend. A login is set through AccountUtils by logIn and cleared
 * after every test, so only tests that call logIn run with an account.
 */
package com.alvozo.client.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main1.MyFollowZhuboActivity;
import com.alvozo.client.ui.main1.ZanzhubangActivity;
import com.alvozo.client.ui.main1.ZhuboInfoActivity;
import com.alvozo.client.ui.main1.ZhubobangActivity;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Anchors: a room's anchor page, following, the rankings, the followed anchors. */
@RunWith(RobolectricTestRunner.class)
public class AnchorTest {
    /**
     * Replaced before each test; follows() and followedAnchorsAreListedAndOpenTheirPage read
     * stored rows from it to compare with the screen.
     */
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
    }

    @After
    public void logOut() {
        // Clears the account after each test, so a login from one test does not remain when the
        // next one starts, such as the logged-out follow test.
        AccountUtils.setAccount(null);
    }

    /**
     * The account carries only the given ptuid; that is the id matched against "openid" when a
     * follow is stored.
     */
    private static void logIn(String ptuid) {
        Account account = new Account();
        account.setPtuid(ptuid);
        AccountUtils.setAccount(account);
    }

    /**
     * Throws if the view with this id is missing or is not a TextView, which fails the test at
     * that point.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ZhuboInfoActivity anchorOf(String room) throws Exception {
        // The room id goes in the "id" extra; setup() runs the activity through create, start and
        // resume.
        ZhuboInfoActivity page = Robolectric.buildActivity(ZhuboInfoActivity.class, new Intent().putExtra("id", room)).setup().get();
        // Returns only once the rooms list has at least one row, so callers read loaded data
        // rather than an empty adapter.
        TestSupport.await(() -> ((ListView) page.findViewById(R.id.list_jiemu)).getAdapter().getCount() > 0);
        return page;
    }

    private boolean follows(String room, String ptuid) {
        // True when any stored follow pairs this room as "liveid" with this user as "openid"; for
        // example, after the first tap below, ("1", "1003") matches.
        return mBackend.list("livefollows").stream().anyMatch(f -> f.getString("liveid").equals(room) && f.getString("openid").equals(ptuid));
    }

    @Test
    public void anchorPageShowsProfileSponsorsAndRoomsAndFollowToggles() throws Exception {
        // Logged in, so the follow button stores a row instead of opening the login page.
        logIn("1003");
        ZhuboInfoActivity page = anchorOf("1");
        View root = page.getWindow().getDecorView();
        assertEquals("林晓", text(root, R.id.name));
        assertEquals("1 关注", text(root, R.id.guanzhu_count));
        assertEquals(View.VISIBLE, root.findViewById(R.id.image2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.image3).getVisibility());
        ListView rooms = page.findViewById(R.id.list_jiemu);
        assertEquals(7, rooms.getAdapter().getCount());
        assertEquals("聊聊城市里的新鲜事", text(rooms.getAdapter().getView(0, null, rooms), R.id.info));

        // LiveSupport.tap waits 350 ms before clicking, so this tap and the next one are taken as
        // two separate taps.
        LiveSupport.tap(page.findViewById(R.id.guanzhu));
        TestSupport.await(() -> text(root, R.id.guanzhu).equals("已关注"));
        // The label alone is not enough; the backend must also hold the follow row.
        assertTrue(follows("1", "1003"));
        LiveSupport.tap(page.findViewById(R.id.guanzhu));
        TestSupport.await(() -> text(root, R.id.guanzhu).equals("+关注"));
        // The second tap removes the row again, so the follow state ends where it started.
        assertFalse(follows("1", "1003"));

        // A plain click is used here because no tap came just before it on this view.
        page.findViewById(R.id.zanzhubang).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ZanzhubangActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("林晓", next.getStringExtra("name"));
    }

    @Test
    public void followingWithoutLoginOpensLoginAndStoresNothing() throws Exception {
        // No logIn, so the account is null, as logOut left it.
        ZhuboInfoActivity page = anchorOf("1");
        // Counted before the tap so the check below shows that nothing was added.
        int before = mBackend.list("livefollows").size();
        LiveSupport.tap(page.findViewById(R.id.guanzhu));
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, mBackend.list("livefollows").size());
    }

    @Test
    public void recordingOfAnAnchorGoesBackToTheRoomToPlay() throws Exception {
        ZhuboInfoActivity page = anchorOf("4");
        ListView recordings = page.findViewById(R.id.list_jiemu);
        assertEquals(2, recordings.getAdapter().getCount());
        // Row 1 is the second recording. The page returns it to the caller through its result
        // instead of starting a player.
        recordings.getAdapter().getView(1, null, recordings).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("http://vod.example/traffic/0602.m3u8", shadowOf(page).getResultIntent().getStringExtra("hls"));
        assertTrue(page.isFinishing());
    }

    /**
     * Joins each row as "name:count" separated by spaces; trim drops the trailing space, giving
     * for example "林晓:50 周明:30 陈悦:15". An empty list gives "".
     */
    private static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(text(row, R.id.name)).append(':').append(text(row, R.id.count)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void anchorsRankingByWeekAndInTotal() throws Exception {
        ZhubobangActivity page = Robolectric.buildActivity(ZhubobangActivity.class, new Intent().putExtra("id", "1")).setup().get();
        ListView list = page.findViewById(R.id.list_zhoubang);
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("林晓:50 周明:30 陈悦:15", names(list));
        LiveSupport.tap(page.findViewById(R.id.tab_zongbang));
        // Both rankings have three rows, so the row count cannot show that the total list has
        // loaded; the wait uses the new first name instead.
        TestSupport.await(() -> names(list).startsWith("陈悦"));
        assertEquals("陈悦:215 林晓:130 周明:30", names(list));
    }

    @Test
    public void sponsorsOfARoomByWeekAndInTotal() throws Exception {
        // Name and avatar come from the Intent, and the header shows the name as given.
        Intent intent = new Intent().putExtra("id", "1").putExtra("name", "林晓").putExtra("avatar", "http://images.example/live/a1.jpg");
        ZanzhubangActivity page = Robolectric.buildActivity(ZanzhubangActivity.class, intent).setup().get();
        assertEquals("林晓", text(page.getWindow().getDecorView(), R.id.zhubo_name));
        ListView list = page.findViewById(R.id.list_zhoubang);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("张伟:50", names(list));
        LiveSupport.tap(page.findViewById(R.id.tab_zongbang));
        // Here the week list has one row and the total list has two, so the row count is enough to
        // tell when the total list has loaded.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("张伟:70 李娜:60", names(list));
    }

    @Test
    public void followedAnchorsAreListedAndOpenTheirPage() throws Exception {
        // User 1001 follows two rooms in the backend data.
        logIn("1001");
        MyFollowZhuboActivity page = Robolectric.buildActivity(MyFollowZhuboActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        TestSupport.await(() -> LiveSupport.count(list) == 2);
        List<JSONObject> rooms = mBackend.list("liverooms");
        // The second followed row shows the title of the third stored room, which is room "3", the
        // id the click below passes on.
        assertEquals(rooms.get(2).getString("title"), LiveSupport.name(list, 1));
        LiveSupport.row(list, 1).findViewById(R.id.root).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ZhuboInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
    }
}
