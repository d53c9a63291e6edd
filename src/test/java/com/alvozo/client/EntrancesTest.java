/*
 * Robolectric tests that drive the real home activity against the TestSupport backend, with a
 * signed-in user set before the activity starts. homeTiles walks the module pager page by page to
 * collect its tiles. tap clicks a view and asserts that it started an activity the manifest
 * resolves. grid opens the module grid through its home tile and waits until every group is shown.
 * The tests compare what is on screen with the backend's navigation, modules and organizations
 * lists and check that each entrance reaches its screen or shows rows.
 */
package com.alvozo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.ui.huati.HudongActivity;
import com.alvozo.client.ui.main.DirectActivity;
import com.alvozo.client.ui.main.MainPagerListFragment;
import com.alvozo.client.ui.main.MovieActivity;
import com.alvozo.client.ui.main.PoliticsAffairOrganizationDetailsActivity;
import com.alvozo.client.ui.main1.DianboListActivity;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.main1.MoKuaiActivity;
import com.alvozo.client.ui.main1.MyFragmentActivity;
import com.alvozo.client.ui.main1.ShipinjiActivity;
import com.alvozo.client.ui.main1.TVDetailActivity;
import com.alvozo.client.ui.main1.ZhihuiCityActivity;
import com.alvozo.client.ui.main2.LiveShowlistActivity;
import com.alvozo.client.ui.main2.PoliticsAffair2Activity;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home page's entrances: its module tiles, the module grid behind 模块, the politics-affairs row of its news list. */
@RunWith(RobolectricTestRunner.class)
public class EntrancesTest {
    private backend.Backend mBackend;
    private Main1Activity mHome;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // a signed-in user, so the tiles that ask for one open their own screens
        AccountUtils.setAccount(mBackend.list("users").get(0).toJavaObject(Account.class));
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // and views exist before the tests read them.
        mHome = Robolectric.buildActivity(Main1Activity.class).setup().get();
    }

    /** The home page's module tiles, page by page as the pager shows them, by name. */
    private List<View> homeTiles() throws InterruptedException {
        // The first fragment in the manager is the one whose view holds the module pager.
        View page = mHome.getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager pager = page.findViewById(R.id.module);
        // The adapter is set asynchronously, so calling getCount before this wait could hit a null
        // adapter.
        TestSupport.await(() -> pager.getAdapter() != null);
        List<View> tiles = new ArrayList<>();
        Set<View> seen = new HashSet<>();
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            // Switching without animation and then idling the main looper lets the pager lay out
            // the page before its children are read.
            pager.setCurrentItem(p, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The pager keeps more than the current page as children, so a tile can be met again
            // on a later pass. seen keeps each View once, in the order first met.
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The casts require each page and each row to be a ViewGroup.
                ViewGroup rows = (ViewGroup) pager.getChildAt(c);
                for (int r = 0; r < rows.getChildCount(); r++) {
                    ViewGroup row = (ViewGroup) rows.getChildAt(r);
                    for (int t = 0; t < row.getChildCount(); t++) {
                        View tile = row.getChildAt(t);
                        // Tiles with empty text are skipped, so blank slots do not count.
                        if (name(tile, R.id.text).length() > 0 && seen.add(tile)) {
                            tiles.add(tile);
                        }
                    }
                }
            }
        }
        return tiles;
    }

    /**
     * The view with textId must be a TextView; if none is found, getText throws a
     * NullPointerException.
     */
    private static String name(View tile, int textId) {
        return ((TextView) tile.findViewById(textId)).getText().toString();
    }

    /** The activity a tap on the tile starts; it is declared, so it opens. */
    private static Intent tap(android.app.Activity from, View tile, String name) {
        // Cleared so that a failure message shows only a toast raised by this tap, such as a
        // sign-in prompt.
        ShadowToast.reset();
        tile.performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so each tap
        // checks only its own start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(name + " opens nothing (" + ShadowToast.getTextOfLatestToast() + ")", next);
        // resolveActivity returns null for an activity that is not declared in the manifest.
        assertNotNull(name, RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
        return next;
    }

    @Test
    public void everyHomeTileOpensItsScreen() throws Exception {
        List<View> tiles = homeTiles();
        // One tile per backend navigation entry. A duplicate or a blank tile that was counted
        // would break the equality.
        assertEquals(mBackend.list("navigation").size(), tiles.size());
        Set<String> opened = new HashSet<>();
        for (View tile : tiles) {
            String name = name(tile, R.id.text);
            if (name.equals("定位新闻")) {
                // the local news is a page of the home screen
                tile.performClick();
                // Runs the fragment switch at once, so isVisible already reflects it.
                mHome.getSupportFragmentManager().executePendingTransactions();
                Fragment shown = null;
                // The last visible fragment in the manager's list is the one checked.
                for (Fragment f : mHome.getSupportFragmentManager().getFragments()) {
                    shown = f.isVisible() ? f : shown;
                }
                assertTrue(shown instanceof MainPagerListFragment);
                continue;
            }
            // Only class names are kept; the intents' extras are not checked here.
            opened.add(tap(mHome, tile, name).getComponent().getClassName());
        }
        for (Class<?> screen : new Class<?>[] {HudongActivity.class, ZhihuiCityActivity.class, DirectActivity.class,
                LiveShowlistActivity.class, PoliticsAffair2Activity.class, ShipinjiActivity.class, MyFragmentActivity.class,
                DianboListActivity.class, MovieActivity.class, MoKuaiActivity.class}) {
            // Each listed screen must be reached by at least one tile; other tiles may open
            // further screens.
            assertTrue(screen.getSimpleName(), opened.contains(screen.getName()));
        }
    }

    /** The module grid, opened from its home tile, with its groups laid out. */
    private MoKuaiActivity grid() throws InterruptedException {
        View modules = null;
        for (View tile : homeTiles()) {
            // The last tile with that name is used. If none matches, modules stays null and tap
            // fails on performClick.
            modules = name(tile, R.id.text).equals("模块") ? tile : modules;
        }
        // Robolectric records a started activity but does not launch it, so the intent is replayed
        // into a new controller.
        MoKuaiActivity grid = Robolectric.buildActivity(MoKuaiActivity.class, tap(mHome, modules, "模块")).setup().get();
        LinearLayout groups = grid.findViewById(R.id.container);
        // Groups are added asynchronously, one for each backend module group.
        TestSupport.await(() -> groups.getChildCount() == mBackend.list("modules").size());
        return grid;
    }

    /** The rows the lists under view show, without their header and footer views. */
    private static int rows(View view) {
        // A ListView adapter's count includes header and footer views, so they are subtracted. For
        // example, 12 items with one header and one footer give 10 rows.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        }
        if (view instanceof RecyclerView) {
            // A RecyclerView's item count is taken as it is.
            return ((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount();
        }
        int rows = 0;
        // Any other view adds up the rows of its children, and a view that is not a group counts
        // 0. A list returns before this loop, so lists nested inside a list are not searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows += rows(((ViewGroup) view).getChildAt(i));
        }
        return rows;
    }

    @Test
    public void moduleGridLaysOutItsGroupsAndEveryTileOpensItsScreen() throws Exception {
        MoKuaiActivity grid = grid();
        LinearLayout groups = grid.findViewById(R.id.container);
        // the personal group comes first
        assertEquals("个人定制", ((TextView) groups.getChildAt(0).findViewById(R.id.mokuai_title)).getText().toString());
        int count = 0;
        for (int g = 0; g < groups.getChildCount(); g++) {
            ViewGroup flex = groups.getChildAt(g).findViewById(R.id.container);
            // count is advanced in the loop update, so it counts every tile that was tapped.
            for (int t = 0; t < flex.getChildCount(); t++, count++) {
                View tile = flex.getChildAt(t);
                // A width above zero shows that the flex container has laid the tile out.
                assertTrue(tile.getWidth() > 0);
                tap(grid, tile, name(tile, R.id.name));
            }
        }
        int expected = 0;
        for (JSONObject group : mBackend.list("modules")) {
            // The expected total is the sum of each group's children. For example, groups of 3 and
            // 5 need 8 tapped tiles.
            expected += group.getJSONArray("children").size();
        }
        assertEquals(expected, count);
    }

    @Test
    public void everyListTileOfTheModuleGridShowsRows() throws Exception {
        MoKuaiActivity grid = grid();
        LinearLayout groups = grid.findViewById(R.id.container);
        for (int g = 0; g < groups.getChildCount(); g++) {
            ViewGroup flex = groups.getChildAt(g).findViewById(R.id.container);
            for (int t = 0; t < flex.getChildCount(); t++) {
                String name = name(flex.getChildAt(t), R.id.name);
                Intent next = tap(grid, flex.getChildAt(t), name);
                Class<?> screen = Class.forName(next.getComponent().getClassName());
                // && binds tighter than ||, so the cate_id condition applies only to
                // MyFragmentActivity; channel pages are always opened.
                if (screen == TVDetailActivity.class || screen == MyFragmentActivity.class && next.hasExtra("cate_id")) {
                    // The tap's intent is replayed, so the screen starts with the extras the tile
                    // set.
                    android.app.Activity shown = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next).setup().get();
                    // a channel's programmes (its page lists the other channels too)
                    View list = screen == TVDetailActivity.class ? shown.findViewById(R.id.list_time) : shown.getWindow().getDecorView();
                    try {
                        TestSupport.await(() -> rows(list) > 0);
                    } catch (AssertionError e) {
                        // The wait's own error is replaced by one that names the tile.
                        throw new AssertionError(name + " shows no rows");
                    }
                }
            }
        }
    }

    @Test
    public void politicsAffairsRowListsTheOrganizationsAndOpensOne() throws Exception {
        View page = mHome.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // A one-element array lets the lambda pass the row index out.
        int[] row = {-1};
        // Each poll scans the whole adapter, and the last row of type "7" that has an organization
        // list wins.
        TestSupport.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MainPagerNewsBean && "7".equals(((MainPagerNewsBean) item).getAr_type())
                        && ((MainPagerNewsBean) item).getOrganizationlist() != null) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // scrolled to it
        list.setSelection(row[0]);
        // Waits until the row is the first visible child, so getChildAt(0) below is that row.
        TestSupport.await(() -> list.getFirstVisiblePosition() == row[0] && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.recyclerView) != null);
        RecyclerView organizations = list.getChildAt(0).findViewById(R.id.recyclerView);
        TestSupport.await(() -> organizations.getChildCount() > 0);
        List<JSONObject> expected = new ArrayList<>();
        for (JSONObject o : mBackend.list("organizations")) {
            // Only organizations with jgid "2" are expected in this row.
            if ("2".equals(o.getString("jgid"))) {
                expected.add(o);
            }
        }
        assertEquals(expected.size(), organizations.getAdapter().getItemCount());
        // The details must show the first expected organization's dwdes, so the adapter's order
        // must match the backend's order.
        organizations.getChildAt(0).findViewById(R.id.layout1).performClick();
        Intent next = shadowOf(mHome).getNextStartedActivity();
        assertEquals(PoliticsAffairOrganizationDetailsActivity.class.getName(), next.getComponent().getClassName());
        PoliticsAffairOrganizationDetailsActivity details = Robolectric.buildActivity(PoliticsAffairOrganizationDetailsActivity.class, next).setup().get();
        TextView info = details.findViewById(R.id.info);
        TestSupport.await(() -> info.getText().length() > 0);
        // Compared as a whole string, so the screen must show dwdes unchanged.
        assertEquals(expected.get(0).getString("dwdes"), info.getText().toString());
    }

    @Test
    public void organizationListLeftRightAfterASubscribeTapCloses() throws Exception {
        // Signing out makes the subscribe tap take the path that could ask for sign-in.
        AccountUtils.setAccount(null);
        MoKuaiActivity grid = grid();
        View tile = null;
        LinearLayout groups = grid.findViewById(R.id.container);
        for (int g = 0; g < groups.getChildCount(); g++) {
            ViewGroup flex = groups.getChildAt(g).findViewById(R.id.container);
            for (int t = 0; t < flex.getChildCount(); t++) {
                // The last tile with that name is used; if none matches, tile stays null.
                tile = name(flex.getChildAt(t), R.id.name).equals("机构列表") ? flex.getChildAt(t) : tile;
            }
        }
        ActivityController<MyFragmentActivity> shown = Robolectric.buildActivity(MyFragmentActivity.class, tap(grid, tile, "机构列表")).setup();
        TestSupport.awaitAnswers();
        RecyclerView organizations = shown.get().findViewById(R.id.recyclerView);
        TestSupport.await(() -> organizations.getChildCount() > 0);
        organizations.getChildAt(0).findViewById(R.id.subscribe).performClick();
        // back at once: the tap's 100 ms debounce runs out after the page is gone
        shown.get().finish();
        // Takes the controller through the rest of the lifecycle, so the activity is destroyed
        // before the debounce fires.
        shown.pause().stop().destroy();
        // Idling for 200 ms covers the 100 ms debounce, so its delayed action runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // nor asks the user, who has gone, to sign in
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
