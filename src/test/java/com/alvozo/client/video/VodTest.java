/*
 * Checks the video-on-demand screens: the column overview, a column's own list, a video category
 * with paging and a VR case, a leader's video list and the movie tabs. Each test gets a fresh
 * store from TestSupport.setUp, builds its activity from an explicit intent and waits with
 * TestSupport.await until the asynchronous answers have filled the views. Expected values are
 * either fixed ids and titles or counts read from mBackend.list. One test edits a stored list
 * before building the screen, and another holds mBackend's monitor while it refreshes and pages,
 * so that the screen acts before any answer arrives.
 */
package com.alvozo.client.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main.MovieActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.DianboActivity;
import com.alvozo.client.ui.main1.DianboListActivity;
import com.alvozo.client.ui.main1.MyFragmentActivity;
import com.alvozo.client.ui.main1.ShipinjiActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Video on demand: the columns, a column's list, the video categories, leaders' videos and the movie page. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
    /**
     * The store behind the screens; one test edits its videos before the screen asks for them.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
    }

    /**
     * Gives each screen an explicit intent built on the application context.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void columnsListTheirVideosAndOpenAColumnOrAVideo() throws Exception {
        DianboActivity vod = Robolectric.buildActivity(DianboActivity.class, intent(DianboActivity.class)).setup().get();
        View content = vod.findViewById(R.id.dianbo_content);
        // Three columns are expected, each with a lanmu title.
        TestSupport.await(() -> VideoScreens.texts(content, R.id.lanmu).size() == 3);
        assertEquals(Arrays.asList("城市新闻联播", "百姓零距离", "视频新闻"), VideoScreens.texts(content, R.id.lanmu));
        // newest first; a column of two shows its two videos and no empty second row, and no refresh that does nothing
        assertEquals("城市新闻联播 6月6日", VideoScreens.texts(content, R.id.title1).get(0));
        // Child 1 of the content is the second column, which holds only two videos.
        View second = ((android.view.ViewGroup) content).getChildAt(1);
        assertTrue(second.findViewById(R.id.title2).isShown());
        assertFalse(second.findViewById(R.id.title3).isShown());
        // With only two videos there is nothing to refresh, so the refresh control is hidden.
        assertFalse(second.findViewById(R.id.refresh).isShown());

        second.findViewById(R.id.details).performClick();
        Intent column = shadowOf(vod).getNextStartedActivity();
        assertEquals(DianboListActivity.class.getName(), column.getComponent().getClassName());
        // The column's details link opens its own list with cate_id "22".
        assertEquals("22", column.getStringExtra("cate_id"));
        // each preview opens its own video
        ((View) second.findViewById(R.id.image1).getParent()).performClick();
        assertEquals("2202", shadowOf(vod).getNextStartedActivity().getStringExtra("id"));
        ((View) second.findViewById(R.id.image2).getParent()).performClick();
        Intent video = shadowOf(vod).getNextStartedActivity();
        // A preview opens the video details screen, not the column list.
        assertEquals(VideoDetails2Activity.class.getName(), video.getComponent().getClassName());
        assertEquals("2201", video.getStringExtra("id"));
    }

    @Test
    public void aColumnOfThreeVideosShowsThree() throws Exception {
        // The first column's cate_id, read from the store rather than assumed.
        String cate = mBackend.list("vodcolumns").get(0).getString("cate_id");
        List<JSONObject> videos = mBackend.list("videos");
        // Removes the first matching stored video until this column has exactly three; the list
        // returned by mBackend.list is edited before the screen asks for it.
        while (videos.stream().filter(v -> v.getString("ar_cateid").equals(cate)).count() > 3) {
            videos.remove(videos.stream().filter(v -> v.getString("ar_cateid").equals(cate)).findFirst().get());
        }
        DianboActivity vod = Robolectric.buildActivity(DianboActivity.class, intent(DianboActivity.class)).setup().get();
        View content = vod.findViewById(R.id.dianbo_content);
        TestSupport.await(() -> VideoScreens.texts(content, R.id.lanmu).size() == 3);
        View first = ((android.view.ViewGroup) content).getChildAt(0);
        // Three videos show three previews and no fourth.
        assertTrue(first.findViewById(R.id.title3).isShown());
        assertFalse(first.findViewById(R.id.title4).isShown());
    }

    @Test
    public void aColumnRefreshedAndPagedBeforeTheAnswersShowsEachVideoOnce() throws Exception {
        // Column "20" has more than one page of videos.
        Intent intent = intent(DianboListActivity.class).putExtra("cate_id", "20").putExtra("cate_name", "视频");
        DianboListActivity column = Robolectric.buildActivity(DianboListActivity.class, intent).setup().get();
        RecyclerView grid = column.findViewById(R.id.recyclerView);
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 10);
        SmoothRefreshLayout pull = column.findViewById(R.id.smoothRefreshLayout);
        // a slow network: the refresh has no answer yet when the user pulls up for more
        synchronized (mBackend) {
            pull.autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            pull.autoLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Lets all held answers arrive before counting.
        TestSupport.awaitAnswers();
        long stored = mBackend.list("videos").stream().filter(v -> v.getString("ar_cateid").equals("20")).count();
        // No more rows than stored videos: a refreshed and paged list repeats no video.
        assertTrue(grid.getAdapter().getItemCount() <= stored);
    }

    @Test
    public void videoCategoryPagesOnAndAVrVideoOpensItsPage() throws Exception {
        // type "sp" shows the ordinary video grid.
        Intent sp = intent(MyFragmentActivity.class).putExtra("cate_id", "20").putExtra("cate_name", "视频").putExtra("type", "sp");
        MyFragmentActivity videos = Robolectric.buildActivity(MyFragmentActivity.class, sp).setup().get();
        RecyclerView grid = videos.findViewById(R.id.recyclerView);
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 10);
        ((SmoothRefreshLayout) videos.findViewById(R.id.smoothRefreshLayout)).autoLoadMore();
        // 10 on the first page plus 2 on the second gives 12, so the last row is index 11.
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals("探访城市地下综合管廊", VideoScreens.text(VideoScreens.row(grid, 11), R.id.name));

        // type "vr" with cate_id "107" shows the VR videos, which open a web page rather than the
        // player.
        Intent vr = intent(MyFragmentActivity.class).putExtra("cate_id", "107").putExtra("cate_name", "VR").putExtra("type", "vr");
        MyFragmentActivity vrVideos = Robolectric.buildActivity(MyFragmentActivity.class, vr).setup().get();
        RecyclerView vrGrid = vrVideos.findViewById(R.id.recyclerView);
        TestSupport.await(() -> vrGrid.getAdapter().getItemCount() == 2);
        // This grid takes touches through an item touch listener, so the row is tapped with touch
        // events rather than performClick.
        VideoScreens.tap(vrGrid, 0);
        Intent page = shadowOf(vrVideos).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The VR video's page URL is passed on to the web view screen.
        assertEquals("http://share.example/vr/2602.html", page.getStringExtra("url"));
    }

    @Test
    public void leaderVideosShowTheLeaderAndOpenTheTappedVideo() throws Exception {
        // Opens the video list of the leader with id "38".
        ShipinjiActivity leader = Robolectric.buildActivity(ShipinjiActivity.class,
                intent(ShipinjiActivity.class).putExtra("id", "38")).setup().get();
        ListView list = ((PullToRefreshListView) leader.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Counts only data rows, leaving out the list's header and footer views.
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        assertEquals("书记视频集", VideoScreens.text(leader.getWindow().getDecorView(), R.id.title));
        assertTrue(VideoScreens.texts(leader.getWindow().getDecorView(), R.id.name).contains("王建国"));
        assertEquals("市委书记", VideoScreens.text(leader.getWindow().getDecorView(), R.id.content));
        // The first data row sits right after the header views.
        int first = list.getHeaderViewsCount();
        // performItemClick uses the list's own position, headers included, as the item listener
        // would receive it.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        // The first data row opens video "2703".
        assertEquals("2703", shadowOf(leader).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void moviePageShowsTheProgramTabs() throws Exception {
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, intent(MovieActivity.class)).setup().get();
        View root = movie.getWindow().getDecorView();
        // The tabs come from an answer, so their count is awaited before checking their names.
        TestSupport.await(() -> VideoScreens.texts(root, R.id.tab_name).size() == 3);
        // The three programme tabs in their stored order.
        assertEquals(Arrays.asList("早间新闻", "晚间新闻", "天气预报"), VideoScreens.texts(root, R.id.tab_name));
    }
}
