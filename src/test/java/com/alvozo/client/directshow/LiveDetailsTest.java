/*
 * Drives the live-details screen under Robolectric against a Backend prepared by TestSupport.setUp
 * and signed in as user 1001. Each test reaches DirectDetailsActivity the way a user does: it taps
 * the live's row in the My lives list of DirectShowActivity and builds the details screen from the
 * recorded Intent. The rows shown in its ListView are then compared with the backend's dsentries
 * records for live 8, in the same newest-first order. Adding an entry passes through
 * AddDirectDetailsActivity and checks the stored record. Deleting goes through the photo viewer
 * and a long-press menu.
 */
package com.alvozo.client.directshow;

import static com.alvozo.client.directshow.DirectShowSupport.list;
import static com.alvozo.client.directshow.DirectShowSupport.rows;
import static com.alvozo.client.directshow.DirectShowSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.directshow.bean.DirectBean;
import com.alvozo.client.net.directshow.bean.DirectDetailsBean;
import com.alvozo.client.ui.directshow.AddDirectDetailsActivity;
import com.alvozo.client.ui.directshow.DirectDetailsActivity;
import com.alvozo.client.ui.directshow.DirectShowActivity;
import com.alvozo.client.ui.directshow.PhotoViewActivity;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A live's details (DirectDetailsActivity): its entries, adding one with text and photos, viewing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailsTest {
    /**
     * Set fresh in setUp for each test; stored() reads it to build the expected list.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // signIn is given the backend, so it must run after TestSupport.setUp.
        DirectShowSupport.signIn(mBackend, "1001");
    }

    /** The stored entries of live zbId, newest first. */
    private List<String> stored(String zbId) {
        // Filters on zb_id, then sorts by zbxq_id descending, so entries 3, 7 and 5 come out as 7,
        // 5, 3; only the depict text is kept, to match what entries() reads from the rows.
        return mBackend.list("dsentries").stream().filter(e -> e.getString("zb_id").equals(zbId))
                .sorted(Comparator.comparingInt((JSONObject e) -> e.getIntValue("zbxq_id")).reversed())
                .map(e -> e.getString("depict")).collect(Collectors.toList());
    }

    private static List<String> entries(ListView list) {
        // Reads each adapter row as a DirectDetailsBean and keeps its depict, so the result
        // compares directly with stored().
        return rows(list, (DirectDetailsBean e) -> e.getDepict());
    }

    /** Opens the live "社区食堂开张 老人尝鲜" (zb_id 8) from My lives, as the user taps its row. */
    private static ActivityController<DirectDetailsActivity> openLive() throws Exception {
        DirectShowActivity home = Robolectric.buildActivity(DirectShowActivity.class).setup().get();
        // setup brings the activity to resumed, and running the pending transactions makes the
        // my_direct fragment and its view exist before the lookup.
        home.getSupportFragmentManager().executePendingTransactions();
        ListView lives = list(home.getSupportFragmentManager().findFragmentByTag("my_direct").getView());
        // The list fills asynchronously, so the test waits for the title before clicking; an
        // earlier indexOf would return -1.
        TestSupport.await(() -> rows(lives, (DirectBean d) -> d.getTitle()).contains("社区食堂开张 老人尝鲜"));
        DirectShowSupport.click(lives, rows(lives, (DirectBean d) -> d.getTitle()).indexOf("社区食堂开张 老人尝鲜"));
        // The click only records the Intent. The test checks its extras and hands it to
        // buildActivity, so the details screen starts with them.
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals("8", details.getStringExtra("zb_id"));
        assertEquals("社区食堂开张 老人尝鲜", details.getStringExtra("zb_title"));
        return Robolectric.buildActivity(DirectDetailsActivity.class, details).setup();
    }

    @Test
    public void tappingALiveShowsItsEntries() throws Exception {
        ListView list = list(openLive().get().getWindow().getDecorView());
        // Entries load after setup, so the comparison waits for the first rows.
        TestSupport.await(() -> entries(list).size() > 0);
        assertEquals(stored("8"), entries(list));
    }

    @Test
    public void addedEntryWithTextAndPhotosShowsInTheDetails() throws Exception {
        ActivityController<DirectDetailsActivity> details = openLive();
        ListView list = list(details.get().getWindow().getDecorView());
        // Waiting for a full match, not only a non-empty list, fixes the baseline before the add.
        TestSupport.await(() -> entries(list).equals(stored("8")));
        tap(details.get().findViewById(R.id.fab));
        // The fab records an Intent for the add screen, and that screen is built from it.
        AddDirectDetailsActivity add = Robolectric.buildActivity(AddDirectDetailsActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup().get();
        // Waits for the host Spinner to get its adapter before any tap.
        TestSupport.await(() -> ((Spinner) add.findViewById(R.id.host)).getAdapter() != null);
        tap(add.findViewById(R.id.add));
        // With no text and no photo, the first tap is refused with a toast.
        assertEquals("请发布有效内容", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.text)).setText("下午茶时间，老人们在食堂里下棋聊天。");
        DirectShowSupport.pickPhoto(add, R.id.image1);
        // Photos go to slots 1 and 3, and slot 2 stays unset; that empty slot is checked as photo2
        // further down.
        DirectShowSupport.pickPhoto(add, R.id.image3);
        tap(add.findViewById(R.id.add));
        TestSupport.await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new entry is taken as the last record in dsentries.
        JSONObject entry = mBackend.list("dsentries").get(mBackend.list("dsentries").size() - 1);
        assertEquals("8", entry.getString("zb_id"));
        assertTrue(entry.getString("photo1").startsWith("http://images.example/upload/"));
        assertTrue(entry.getString("photo3").startsWith("http://images.example/upload/"));
        assertEquals("", entry.getString("photo2"));

        // Pausing and resuming makes the screen show the list again. Matching stored() with the
        // new text first means the new record has the highest zbxq_id.
        details.pause().resume();
        TestSupport.await(() -> entries(list).equals(stored("8")));
        assertEquals("下午茶时间，老人们在食堂里下棋聊天。", entries(list).get(0));
    }

    @Test
    public void anEntrysPhotoOpensTheViewerAndALongPressDeletesIt() throws Exception {
        DirectDetailsActivity details = openLive().get();
        ListView list = list(details.getWindow().getDecorView());
        TestSupport.await(() -> entries(list).size() > 0);
        // The row is found by its text, so the test does not depend on how many entries come
        // before it.
        int row = entries(list).indexOf("食堂今天中午供应八个菜，老人每餐十元。");
        // Tapping img1 records an Intent for PhotoViewActivity carrying that photo's URL in the
        // image extra.
        tap(DirectShowSupport.row(list, row).findViewById(R.id.img1));
        Intent photo = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://images.example/ds/8-1.jpg", photo.getStringExtra("image"));
        Robolectric.buildActivity(PhotoViewActivity.class, photo).setup();

        // a row put in a parent, as the list holds it, for the long press to reach the view tree
        View entry = DirectShowSupport.row(list, row);
        new FrameLayout(details).addView(entry);
        entry.performLongClick();
        // Picks the delete item of the menu the long press opened.
        DirectShowSupport.choose("删除");
        TestSupport.await(() -> !entries(list).contains("食堂今天中午供应八个菜，老人每餐十元。"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the row disappears, the remaining rows must still match the backend exactly.
        assertEquals(stored("8"), entries(list));
    }
}
