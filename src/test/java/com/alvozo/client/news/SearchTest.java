/*
 * Tests the keyword searches of SearchActivity, for news or, with a "video" type extra, videos
 * only, and of SearchActivity2 for handy services. Typing into the keyword field is the only
 * action a test takes before waiting for results. results() turns the list into its news titles in
 * order, leaving out rows that hold no news bean. Paging is tested by calling the list's pull-up
 * listener directly.
 */
package com.alvozo.client.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.SearchBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.SearchActivity;
import com.alvozo.client.ui.main2.SearchActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching news and videos by keyword, and the handy services. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // Prepares the backend before each test; the handle is not needed here.
        TestSupport.setUp();
    }

    /**
     * NewsScreens.titles builds a new list on each call, so removing the null entries for non-news
     * rows changes nothing else.
     */
    private static List<String> results(ListView list) {
        List<String> titles = NewsScreens.titles(list);
        titles.removeIf(Objects::isNull);
        return titles;
    }

    @Test
    public void chineseKeywordFindsTheNewsThatHoldItAndOpensOne() throws Exception {
        // No search button is pressed; each test expects results to follow from the text it sets.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.keyword)).setText("城市");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Exactly five news items contain the keyword, and the marathon item is expected first.
        TestSupport.await(() -> results(list).size() == 5);
        assertTrue(results(list).stream().allMatch(t -> t.contains("城市")));
        assertEquals("城市马拉松报名今日开启 名额一万五千个", results(list).get(0));

        // The position comes from titles(), which keeps header rows, because performItemClick
        // takes adapter positions; results() would give a shifted index.
        int pos = NewsScreens.titles(list).indexOf("城市马拉松报名今日开启 名额一万五千个");
        list.performItemClick(null, pos, pos);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1014", next.getStringExtra("id"));
    }

    @Test
    public void pullingUpLoadsTheNextPageOfResults() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.keyword)).setText("市");
        PullToRefreshListView refresh = search.findViewById(R.id.pull_refresh_list);
        // The broader keyword fills the first page with ten results.
        TestSupport.await(() -> results(refresh.getRefreshableView()).size() == 10);
        // Reads PullToRefreshBase's private listener field by reflection and calls
        // onPullUpToRefresh directly instead of simulating a drag; this breaks if the library
        // renames the field.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(refresh)).onPullUpToRefresh(refresh);
        // The next page adds two more, so there are twelve results in total.
        TestSupport.await(() -> results(refresh.getRefreshableView()).size() == 12);
    }

    @Test
    public void videoSearchListsVideosOnly() throws Exception {
        // The "video" type extra switches the search to videos.
        Intent intent = new Intent().putExtra("type", "video");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.keyword)).setText("城市");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.await(() -> !results(list).isEmpty());
        assertTrue(results(list).stream().allMatch(t -> t.contains("城市")));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Every SearchBean row must have ar_type "4", the type this test expects for videos;
            // rows of other classes pass the check.
            assertTrue(!(row instanceof SearchBean) || "4".equals(((SearchBean) row).getAr_type()));
        }
    }

    @Test
    public void handyServiceSearchShowsTheMatchesAndTheirCount() throws Exception {
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class).setup().get();
        ((EditText) search.findViewById(R.id.keyword)).setText("查询");
        TextView count = search.findViewById(R.id.item_count);
        TestSupport.await(() -> count.getText().length() > 0);
        // The counter text and the grid's adapter must agree on three matches.
        assertEquals("3", count.getText().toString());
        assertEquals(3, ((ListView) search.findViewById(R.id.gridView)).getAdapter().getCount());
    }
}
