/*
 * Checks the video details screen: what it shows when opened from a column, commenting, and
 * favouriting. Each test gets a fresh store from TestSupport.setUp, lets the media player shadow
 * prepare any source and starts signed out through VideoScreens.signIn. The screen's list is a
 * PullToRefreshListView whose inner ListView wraps the screen's adapter in a
 * HeaderViewListAdapter; the helpers unwrap it so items and rows can be checked directly. Clicks
 * on the screen's own buttons go through VideoScreens.click, which waits 350 ms of real time
 * before each click. Stored comments and keeps are filtered with VideoScreens.where to confirm
 * what the store holds after each action.
 */
package com.alvozo.client.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main1.DianboListActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The video details screen: what it shows, comments and favourites. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {
    /**
     * The store behind the screen; comments, videos and keeps are read from it.
     */
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // Every data source reports a 10000 ms duration and a preparation delay of 0, so the
        // player can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Starts signed out; tests that need an account sign in themselves.
        VideoScreens.signIn(false);
    }

    /** Details as a column's list opens them: id, type, title, cate_id, userpic, ly, pic. */
    private VideoDetails2Activity open(String id) {
        // Only id, type "4" and cate_id "23" are set as extras here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetails2Activity.class)
                .putExtra("id", id).putExtra("type", "4").putExtra("cate_id", "23");
        return Robolectric.buildActivity(VideoDetails2Activity.class, intent).setup().get();
    }

    private static ListView list(VideoDetails2Activity details) {
        // The pull-to-refresh view holds the real ListView; headers and items are read from it.
        return ((PullToRefreshListView) details.findViewById(R.id.relative_video_list)).getRefreshableView();
    }

    /**
     * Returns null until the screen sets an adapter, which tests use as a sign that the first
     * answer has come.
     */
    private static ListAdapter items(VideoDetails2Activity details) {
        ListAdapter adapter = list(details).getAdapter();
        // Header views make the ListView wrap the screen's adapter; unwrapping gives items without
        // header offsets.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    @Test
    public void openingAVideoFromItsColumnShowsTitleViewsCommentsAndRelatedVideos() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DianboListActivity.class)
                .putExtra("cate_id", "23").putExtra("cate_name", "视频新闻");
        DianboListActivity column = Robolectric.buildActivity(DianboListActivity.class, start).setup().get();
        RecyclerView grid = column.findViewById(R.id.recyclerView);
        // Column "23" holds four videos.
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 4);
        VideoScreens.row(grid, 0).performClick();
        Intent open = shadowOf(column).getNextStartedActivity();
        // Row 0 of the column is the video with id "2304".
        assertEquals("2304", open.getStringExtra("id"));
        // The view count is read before the details screen opens, so the expected value is
        // independent of the stored data.
        int views = mBackend.list("videos").stream().filter(v -> v.getString("ar_id").equals("2304")).findFirst().get().getIntValue("ar_onclick");

        VideoDetails2Activity details = Robolectric.buildActivity(VideoDetails2Activity.class, open).setup().get();
        TestSupport.await(() -> items(details) != null && items(details).getCount() > 0);
        assertEquals("城市图书馆夜间开放试运行", VideoScreens.headerText(list(details), R.id.title));
        assertEquals("来源：城市电视台", VideoScreens.headerText(list(details), R.id.news_source));
        // Opening the video counts one view, so 5 stored views would show as 6.
        assertTrue(VideoScreens.headerText(list(details), R.id.time).endsWith("浏览量：" + (views + 1)));
        // Comments are stored with the video's id under the key "id"; the screen's count must
        // match them.
        assertEquals(String.valueOf(VideoScreens.where(mBackend.list("comments"), "id", "2304").size()),
                VideoScreens.text(details.getWindow().getDecorView(), R.id.pl_count));
        // the other videos of its column, two to a row
        assertEquals("南湖大桥今日正式通车", ((VideoBean) items(details).getItem(0)).getAr_title());
        // Two items: the column's three other videos, two to a row.
        assertEquals(2, items(details).getCount());
    }

    @Test
    public void aSignedInUserCommentsAndDeletesTheOwnComment() throws Exception {
        VideoScreens.signIn(true);
        VideoDetails2Activity details = open("2303");
        // Waits only until the adapter exists; the comment is sent once the screen has loaded.
        TestSupport.await(() -> items(details) != null);
        ((EditText) details.findViewById(R.id.text)).setText("画面很清楚");
        // VideoScreens.click waits first, so a click close to an earlier one is not dropped.
        VideoScreens.click(details.findViewById(R.id.send));
        // commentRow returns -1 when the text is not found, so a positive index means the new
        // comment is shown.
        TestSupport.await(() -> commentRow(items(details), "画面很清楚") > 0);
        // Exactly one stored comment for video "2303" by user "1001": the comment was sent once.
        assertEquals(1, VideoScreens.where(VideoScreens.where(mBackend.list("comments"), "id", "2303"), "userid", "1001").size());
        // the comments start under their header bar, below the rows of the column's other videos
        View row = items(details).getView(commentRow(items(details), "画面很清楚"), null, list(details));
        // The first comment row carries the header bar that separates comments from the video rows
        // above.
        assertEquals(View.VISIBLE, row.findViewById(R.id.header_bar).getVisibility());
        // The delete button is shown on the user's own comment.
        row.findViewById(R.id.comment_del).performClick();
        TestSupport.await(() -> commentRow(items(details), "画面很清楚") < 0);
        // Video "2303" has no other stored comments, so deleting the new one leaves zero.
        assertEquals(0, VideoScreens.where(mBackend.list("comments"), "id", "2303").size());
    }

    @Test
    public void commentingNeedsSignInAndText() throws Exception {
        VideoDetails2Activity details = open("2302");
        TestSupport.await(() -> items(details) != null);
        // the comment box shows no placeholder word
        assertNull(((EditText) details.findViewById(R.id.text)).getHint());
        ((EditText) details.findViewById(R.id.text)).setText("好看");
        VideoScreens.click(details.findViewById(R.id.send));
        // Sending while signed out opens the login screen instead of storing the comment.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        VideoScreens.signIn(true);
        ((EditText) details.findViewById(R.id.text)).setText("");
        VideoScreens.click(details.findViewById(R.id.send));
        assertEquals("请先输入内容!", ShadowToast.getTextOfLatestToast());
        // A second of looper time lets any posted request run before the store is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Neither attempt stored a comment for video "2302".
        assertEquals(0, VideoScreens.where(mBackend.list("comments"), "id", "2302").size());
    }

    @Test
    public void cancellingTheCommentBoxClosesTheBoxButNotTheVideo() throws Exception {
        VideoDetails2Activity details = open("2302");
        TestSupport.await(() -> items(details) != null);
        VideoScreens.click(details.findViewById(R.id.compose_comment));
        // Tapping compose shows the comment box.
        assertEquals(View.VISIBLE, details.findViewById(R.id.compose_layout).getVisibility());
        VideoScreens.click(details.findViewById(R.id.cancel));
        assertEquals(View.GONE, details.findViewById(R.id.compose_layout).getVisibility());
        // Cancel only hides the box; the details screen stays open.
        assertFalse(details.isFinishing());
    }

    @Test
    public void favouritingAVideoStoresItInTheUsersKeepsAndASecondTapTakesItOut() throws Exception {
        VideoDetails2Activity signedOut = open("2301");
        TestSupport.await(() -> items(signedOut) != null);
        // A favourite tap while signed out must lead to the login screen.
        VideoScreens.click(signedOut.findViewById(R.id.favourite));
        // The tap's handling is posted; 200 ms of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        VideoScreens.signIn(true);
        // The video is opened through its column so the details screen gets the extras a column
        // sends.
        DianboListActivity column = Robolectric.buildActivity(DianboListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DianboListActivity.class).putExtra("cate_id", "23").putExtra("cate_name", "视频新闻")).setup().get();
        RecyclerView grid = column.findViewById(R.id.recyclerView);
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 4);
        // Row 3 of column "23" is the video stored as "2301", the one checked in keeps below.
        VideoScreens.row(grid, 3).performClick();
        VideoDetails2Activity details = Robolectric.buildActivity(VideoDetails2Activity.class,
                shadowOf(column).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> items(details) != null);
        View favourite = details.findViewById(R.id.favourite);
        // The colour of the background's current drawable before the tap, kept for comparison.
        int unfavoured = ((ColorDrawable) favourite.getBackground().getCurrent()).getColor();
        VideoScreens.click(favourite);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The button turns selected once the store has answered.
        TestSupport.await(favourite::isSelected);
        // the button now looks favoured
        assertNotEquals(unfavoured, ((ColorDrawable) favourite.getBackground().getCurrent()).getColor());
        // A favourite is a keep for this video and user with is_history "1".
        List<JSONObject> keeps = VideoScreens.where(VideoScreens.where(VideoScreens.where(mBackend.list("keeps"), "ar_id", "2301"),
                "ptuid", "1001"), "is_history", "1");
        // One keep: a single tap stored a single favourite.
        assertEquals(1, keeps.size());
        // the favourites list the app reads back names the video: the second tap finds its keep and deletes it
        TestSupport.await(() -> AccountUtils.sFavouriteList != null && AccountUtils.sFavouriteList.stream()
                .anyMatch(f -> keeps.get(0).getString("keep_id").equals(f.getKeep_id())));
        // The second tap removes the keep found in the favourites list above.
        VideoScreens.click(details.findViewById(R.id.favourite));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.await(() -> !details.findViewById(R.id.favourite).isSelected());
        // The exact keep record is gone from the store.
        assertFalse(mBackend.list("keeps").contains(keeps.get(0)));
    }

    /**
     * Index of the first CommentBean whose text matches, or -1 when there is none or no adapter
     * yet.
     */
    private static int commentRow(ListAdapter adapter, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Video rows are not CommentBeans, so they are skipped.
            if (adapter.getItem(i) instanceof CommentBean && text.equals(((CommentBean) adapter.getItem(i)).getSaytext())) {
                return i;
            }
        }
        return -1;
    }
}
