/*
 * Drives the county news screens under Robolectric. Each test builds an activity, waits for its
 * views to fill from the test backend, clicks a tile or row, then builds the next activity from
 * the intent the last one started. The chain runs from the county list to a county's columns, a
 * column's video list and the county video details, then on to the general video details for a
 * related video. Every test starts from TestSupport.setUp, and the comment test signs in before
 * any screen is built.
 */
package com.alvozo.client.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main1.MoKuaiActivity;
import com.alvozo.client.ui.main1.xianqu.XianQuActivity;
import com.alvozo.client.ui.main1.xianqu.XianQuLanmuActivity;
import com.alvozo.client.ui.main1.xianqu.XianquLanmuListActivity;
import com.alvozo.client.ui.main1.xianqu.XianquVideoDetails2Activity;
import com.alvozo.client.video.VideoScreens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** County (xianqu) news: the counties, a county's columns and a column's videos. */
@RunWith(RobolectricTestRunner.class)
public class XianquTest {

    /**
     * Runs before each test, so no test sees a backend or account left over by an earlier one.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void countyTileOpensItsColumnsAndAColumnItsVideos() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun before the lookups below.
        XianQuActivity counties = Robolectric.buildActivity(XianQuActivity.class).setup().get();
        View tile = counties.findViewById(R.id.xianqu2);
        // The county name is read from the second child of the tile's parent, so this relies on
        // the name sitting right after the tile in the layout. The wait lets the names arrive
        // before the tile is clicked.
        TextView name = (TextView) ((ViewGroup) tile.getParent()).getChildAt(1);
        TestSupport.await(() -> "西山镇".contentEquals(name.getText()));
        NewsScreens.click(tile);
        // The shadow records each intent the activity starts; this takes the one the tile click
        // started.
        Intent next = shadowOf(counties).getNextStartedActivity();
        assertEquals(XianQuLanmuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));

        // The intent is copied and its id set to 1 with a title, so the columns screen shows
        // county 1 (东城区) rather than the clicked county 2. putExtra replaces an extra of the same
        // key.
        next = new Intent(next).putExtra("id", "1").putExtra("title", "东城区");
        XianQuLanmuActivity columns = Robolectric.buildActivity(XianQuLanmuActivity.class, next).setup().get();
        LinearLayout content = columns.findViewById(R.id.dianbo_content);
        // Two column blocks are expected. A block shows its first video in title1 and, when the
        // column has one, a second in title2.
        TestSupport.await(() -> content.getChildCount() == 2);
        // a column of two videos shows them both
        assertTrue(content.getChildAt(1).findViewById(R.id.title2).isShown());
        View block = content.getChildAt(0);
        assertEquals("东城新闻", ((TextView) block.findViewById(R.id.lanmu)).getText().toString());
        assertEquals("东城区新闻联播 六月五日", ((TextView) block.findViewById(R.id.title1)).getText().toString());

        // The first block's details view opens that column's video list. Its intent carries
        // cate_id 501, checked after the list has loaded.
        NewsScreens.click(block.findViewById(R.id.details));
        Intent list = shadowOf(columns).getNextStartedActivity();
        assertEquals(XianquLanmuListActivity.class.getName(), list.getComponent().getClassName());
        XianquLanmuListActivity videos = Robolectric.buildActivity(XianquLanmuListActivity.class, list).setup().get();
        RecyclerView recycler = videos.findViewById(R.id.recyclerView);
        // The wait ends once five videos reach the RecyclerView adapter.
        TestSupport.await(() -> recycler.getAdapter().getItemCount() == 5);
        assertEquals("501", list.getStringExtra("cate_id"));
    }

    @Test
    public void moduleGridCountyTilesOpenTheirCountysColumns() throws Exception {
        // The right-hand label of the module grid reads 定制.
        MoKuaiActivity grid = Robolectric.buildActivity(MoKuaiActivity.class).setup().get();
        assertEquals("定制", ((TextView) grid.findViewById(R.id.right)).getText().toString());
        LinearLayout groups = grid.findViewById(R.id.container);
        TestSupport.await(() -> groups.getChildCount() > 0);
        ViewGroup counties = null;
        // Each group has a mokuai_title and its own container of tiles. The loop keeps the
        // container of the last group titled 县区 and otherwise leaves counties as it was, so with
        // no such group it stays null and the next line throws.
        for (int g = 0; g < groups.getChildCount(); g++) {
            View group = groups.getChildAt(g);
            counties = "县区".contentEquals(((TextView) group.findViewById(R.id.mokuai_title)).getText()) ? group.findViewById(R.id.container) : counties;
        }
        assertEquals("驿城区", ((TextView) counties.getChildAt(0).findViewById(R.id.name)).getText().toString());
        counties.getChildAt(0).performClick();
        XianQuLanmuActivity columns = Robolectric.buildActivity(XianQuLanmuActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        LinearLayout content = columns.findViewById(R.id.dianbo_content);
        TestSupport.await(() -> content.getChildCount() == 1);
        assertEquals("西山风光", ((TextView) content.getChildAt(0).findViewById(R.id.lanmu)).getText().toString());
        assertEquals("航拍西山镇万亩茶园", ((TextView) content.getChildAt(0).findViewById(R.id.title1)).getText().toString());
        // a column of one video shows no empty second tile, and no refresh that does nothing
        assertFalse(content.getChildAt(0).findViewById(R.id.title2).isShown());
        // With one video the block's refresh control is hidden as well as title2.
        assertFalse(content.getChildAt(0).findViewById(R.id.refresh).isShown());
        // every other county tile shows its county's columns too
        for (int t = 1; t < counties.getChildCount(); t++) {
            String name = ((TextView) counties.getChildAt(t).findViewById(R.id.name)).getText().toString();
            counties.getChildAt(t).performClick();
            // The intent is taken right after each click, so the columns screen built here belongs
            // to that tile.
            LinearLayout shown = Robolectric.buildActivity(XianQuLanmuActivity.class, shadowOf(grid).getNextStartedActivity())
                    .setup().get().findViewById(R.id.dianbo_content);
            // A failed wait surfaces as an AssertionError; it is rethrown with the county's name
            // so the failure says which tile showed nothing.
            try {
                TestSupport.await(() -> shown.getChildCount() > 0);
            } catch (AssertionError e) {
                throw new AssertionError(name + " shows no column");
            }
        }
    }

    @Test
    public void aColumnsVideoShowsItsDetailsTakesACommentAndOpensARelatedVideo() throws Exception {
        // The sign-in happens before any screen is built, so the comment sent further down is sent
        // as that user.
        VideoScreens.signIn(true);
        XianQuActivity counties = Robolectric.buildActivity(XianQuActivity.class).setup().get();
        View tile = counties.findViewById(R.id.xianqu1);
        // The name view is looked up inside the lambda on each check, and the wait ends when
        // xianqu1's name reads 东城区.
        TestSupport.await(() -> "东城区".contentEquals(((TextView) ((ViewGroup) tile.getParent()).getChildAt(1)).getText()));
        NewsScreens.click(tile);
        XianQuLanmuActivity columns = Robolectric.buildActivity(XianQuLanmuActivity.class,
                shadowOf(counties).getNextStartedActivity()).setup().get();
        LinearLayout content = columns.findViewById(R.id.dianbo_content);
        TestSupport.await(() -> content.getChildCount() == 2);
        NewsScreens.click(content.getChildAt(0).findViewById(R.id.details));
        XianquLanmuListActivity videos = Robolectric.buildActivity(XianquLanmuListActivity.class,
                shadowOf(columns).getNextStartedActivity()).setup().get();
        RecyclerView recycler = videos.findViewById(R.id.recyclerView);
        TestSupport.await(() -> recycler.getAdapter().getItemCount() == 5);
        // Row 0 opens the 六月五日 video, which the header checks below confirm.
        VideoScreens.row(recycler, 0).findViewById(R.id.root).performClick();
        XianquVideoDetails2Activity details = Robolectric.buildActivity(XianquVideoDetails2Activity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();

        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper. Its adapter
        // wraps the rows together with header views, which items unwraps.
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.relative_video_list)).getRefreshableView();
        TestSupport.await(() -> items(list) != null && items(list).getCount() > 0);
        // The last header view, at position getHeaderViewsCount() - 1, holds the open video's
        // title, source and time line.
        View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        assertEquals("东城区新闻联播 六月五日", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals("来源：东城区融媒体中心", ((TextView) header.findViewById(R.id.news_source)).getText().toString());
        assertTrue(((TextView) header.findViewById(R.id.time)).getText().toString().endsWith("浏览量：199"));
        // the column's other videos, newest first
        assertEquals(4, items(list).getCount());
        assertEquals("东城区新闻联播 六月四日", ((VideoBean) items(list).getItem(0)).getAr_title());

        ((EditText) details.findViewById(R.id.text)).setText("家乡变化真大");
        NewsScreens.click(details.findViewById(R.id.send));
        // The comment arrives as a fifth item, at position 4 of the same adapter after the four
        // videos, so videos and comments share one list.
        TestSupport.await(() -> items(list).getCount() == 5
                && "家乡变化真大".equals(((CommentBean) items(list).getItem(4)).getSaytext()));

        // a related video opens in the video details, which find it among the county videos
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        VideoDetails2Activity related = Robolectric.buildActivity(VideoDetails2Activity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView relatedList = ((PullToRefreshListView) related.findViewById(R.id.relative_video_list)).getRefreshableView();
        TestSupport.await(() -> items(relatedList) != null);
        header = relatedList.getAdapter().getView(relatedList.getHeaderViewsCount() - 1, null, relatedList);
        assertEquals("东城区新闻联播 六月四日", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals("来源：东城区融媒体中心", ((TextView) header.findViewById(R.id.news_source)).getText().toString());
    }

    /**
     * Returns the adapter under the header wrapper, or null before the list has an adapter. The
     * cast holds because ListView wraps its adapter in a HeaderViewListAdapter once header views
     * are added.
     */
    private static ListAdapter items(ListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
