/*
 * Checks the short-video screens: a grid that pages on and opens the tapped video, and a vertical
 * pager that plays it and fetches more. Each test gets a fresh store from TestSupport.setUp and
 * lets the media player shadow prepare any source. Asynchronous answers are awaited with
 * TestSupport.await or TestSupport.awaitAnswers, and the main looper is idled where the screen
 * posts work to it. Two tests hold mBackend's monitor while they act, so that the screen's actions
 * happen before the video list arrives, and they check the results once the lock is released.
 */
package com.alvozo.client.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import backend.Backend;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main2.ShortVideoActivity;
import com.alvozo.client.ui.main2.ShortVideoListActivity;
import java.time.Duration;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import xyz.doikki.videoplayer.player.VideoView;

/** Short videos: the grid pages on, a tapped one plays in the vertical pager, which loads more near its end. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {
    /**
     * The store behind the screens, read here only to hold its lock.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // Every data source reports a 10000 ms duration and a preparation delay of 0, so a
        // VideoView can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @Test
    public void shortVideoGridPagesOnAndOpensTheTappedVideo() throws Exception {
        // An explicit intent with the application context, as the screen expects a component.
        ShortVideoListActivity list = Robolectric.buildActivity(ShortVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortVideoListActivity.class)).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 10);
        // the screen asks for the first page twice (on create and on its auto refresh): let both answer
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Still ten: a second first-page answer replaces the list rather than doubling it.
        assertEquals(10, grid.getAdapter().getItemCount());
        ((SmoothRefreshLayout) list.findViewById(R.id.smoothRefreshLayout)).autoLoadMore();
        // 10 on the first page plus 2 on the second gives 12, so the last row is index 11.
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals("一分钟看城市新地标", VideoScreens.text(VideoScreens.row(grid, 11), R.id.title));

        // The click target is layout1 inside the row, not the row itself.
        VideoScreens.row(grid, 3).findViewById(R.id.layout1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ShortVideoActivity.class.getName(), open.getComponent().getClassName());
        // Row 3 holds the video with id "2009"; its position also travels as a string.
        assertEquals("2009", open.getStringExtra("id"));
        assertEquals("3", open.getStringExtra("position"));
    }

    @Test
    public void twoQuickPullUpsAddTheNextVideosOnce() throws Exception {
        ShortVideoListActivity list = Robolectric.buildActivity(ShortVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortVideoListActivity.class)).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 10);
        // The first page's pending answers are let through before pulling up, so only the
        // load-more answers are in question.
        TestSupport.awaitAnswers();
        SmoothRefreshLayout refresh = list.findViewById(R.id.smoothRefreshLayout);
        // Two pull-ups in a row, before either answer arrives.
        refresh.autoLoadMore();
        refresh.autoLoadMore();
        TestSupport.awaitAnswers();
        // 12 rather than 14: the second page is added once.
        assertEquals(12, grid.getAdapter().getItemCount());
    }

    @Test
    public void shareBeforeTheVideosArriveLeavesThePlayerOpen() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class)
                .putExtra("id", "2004").putExtra("position", "3");
        ShortVideoActivity player;
        // a slow network: the list has not come when the user taps share
        synchronized (mBackend) {
            player = Robolectric.buildActivity(ShortVideoActivity.class, open).setup().get();
            player.findViewById(R.id.share_btn).performClick();
        }
        ViewPager pager = player.findViewById(R.id.vvp);
        // Once the lock is released the list arrives and the pager fills.
        TestSupport.await(() -> pager.getAdapter().getCount() > 0);
        // A share tap with no video loaded must not close the player.
        assertFalse(player.isFinishing());
    }

    @Test
    public void theTappedShortVideoPlaysAndMoreLoadNearTheEnd() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class)
                .putExtra("id", "2004").putExtra("position", "8");
        ShortVideoActivity player = Robolectric.buildActivity(ShortVideoActivity.class, open).setup().get();
        // a frame lays the empty pager out, as on a phone before the videos arrive
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = player.findViewById(R.id.vvp);
        // 10 on the first page plus 2 more gives 12 pages.
        TestSupport.await(() -> pager.getAdapter().getCount() == 12);
        // The pager opens on the tapped position, not on page 0.
        assertEquals(8, pager.getCurrentItem());
        View playing = null;
        // The pager holds only a few pages as children, in no fixed order, so the page is found by
        // its title rather than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (VideoScreens.texts(pager.getChildAt(i), R.id.tv_title1).contains("航拍南湖湿地公园")) {
                playing = pager.getChildAt(i);
            }
        }
        // The current page's container holds the VideoView as its first child, meaning playback is
        // attached to that page.
        assertTrue(((ViewGroup) playing.findViewById(R.id.container)).getChildAt(0) instanceof VideoView);
    }

    @Test
    public void shareOpensTheShareList() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class)
                .putExtra("id", "2004").putExtra("position", "3");
        ShortVideoActivity player = Robolectric.buildActivity(ShortVideoActivity.class, open).setup().get();
        ViewPager pager = player.findViewById(R.id.vvp);
        // Unlike the slow-network test, this one waits for the videos before sharing.
        TestSupport.await(() -> pager.getAdapter().getCount() > 0);
        player.findViewById(R.id.share_btn).performClick();
        // The dialog is shown from work posted to the main looper, so the looper is run before
        // looking for it.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // on this screen: a screen of an earlier test may still hold a share receiver
        assertSame(player, dialog.getBuilder().getContext());
        assertTrue(dialog.isShowing());
        // The dialog's title confirms it is the share list.
        assertEquals("分享到", dialog.getTitleView().getText().toString());
    }
}
