/*
 * Robolectric tests of the signed-in user's favourites, reading history and subscriptions, checked
 * against the backend's keeps and takes records. Each test signs a stored user in through
 * Accounts.signIn, opens the screen and waits for its rows. It then compares them with what kept
 * computes from the backend: keeps filtered by user and kind, newest first, mapped to news titles.
 * Deleting goes through deleteFirst, which enters edit mode, selects the first row and confirms,
 * using Accounts.click so that each tap gets past the 300 ms repeat-click guard. Some tests clear
 * AccountUtils' static favourite list, because it survives between tests and between screens.
 */
package com.alvozo.client.profile;

import static com.alvozo.client.profile.Accounts.click;
import static com.alvozo.client.profile.Accounts.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.SubscribeBean;
import com.alvozo.client.news.NewsScreens;
import com.alvozo.client.ui.main.FavouriteActivity;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.PoliticsAffairOrganizationDetailsActivity;
import com.alvozo.client.ui.main.SubscribeActivity;
import com.alvozo.client.ui.main1.HistoryActivity;
import com.alvozo.client.ui.main1.MoKuaiActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The user's lists: favourites (paged, deleting), reading history (deleting), subscriptions (opening, unsubscribing). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // The account is static and outlives a test, so it is cleared here and each test starts
        // signed out until it signs someone in.
        AccountUtils.setAccount(null);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // An explicit Intent naming the screen, so the activity gets the same kind of start as one
        // launched by component.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The stored keeps of the user (1 favourites, 2 history), newest first, as news titles. */
    private List<String> kept(String ptuid, String isHistory) {
        // Keeps are filtered by ptuid and is_history, sorted by keep_id descending and mapped
        // through ar_id to the news title. For example, keep_ids 5, 9 and 7 give the titles of 9,
        // 7 and 5. A keep whose ar_id matches no news record makes findFirst().get() throw
        // NoSuchElementException.
        return mBackend.list("keeps").stream().filter(k -> ptuid.equals(k.getString("ptuid")) && isHistory.equals(k.getString("is_history")))
                .sorted(Comparator.comparingInt((JSONObject k) -> k.getIntValue("keep_id")).reversed())
                .map(k -> mBackend.list("news").stream().filter(n -> n.getString("id").equals(k.getString("ar_id"))).findFirst().get()
                        .getString("ar_title")).collect(Collectors.toList());
    }

    /** Selects the first row in edit mode and deletes it; returns its title. */
    private static String deleteFirst(Activity screen) {
        // deleteFirst needs a screen that already shows at least one row, since it reads
        // titles(list).get(0).
        ListView list = list(screen);
        // The right title-bar button switches the list into edit mode, where item clicks select
        // rows instead of opening them.
        click(screen.findViewById(R.id.right));
        // The title is read before the click, because the row is gone once the deletion is done.
        String title = titles(list).get(0);
        // The view is passed as null and the position skips the header views, so this selects the
        // first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("已选择1项目", ((TextView) screen.findViewById(R.id.selected_count)).getText().toString());
        click(screen.findViewById(R.id.cancel_del));
        return title;
    }

    /**
     * The first-page check uses subList(0, 10), so user 1002 needs at least ten stored favourites.
     * With 13, the first page shows 10 and the pull-up brings the last 3.
     */
    @Test
    public void favouritesShowTenAPageAndTheRestOnPullUp() throws Exception {
        // Cleared before the sign-in so that the await below can only pass on a list loaded by
        // this sign-in.
        AccountUtils.sFavouriteList = null;
        Accounts.signIn(mBackend, "1002");
        List<String> all = kept("1002", "1");
        // the screen's own first page, not the app's cached one, gives the paging cursor
        TestSupport.await(() -> AccountUtils.sFavouriteList != null);
        AccountUtils.sFavouriteList = null;
        FavouriteActivity favourites = open(FavouriteActivity.class);
        TestSupport.await(() -> titles(list(favourites)).size() == Math.min(10, all.size()));
        assertEquals(all.subList(0, 10), titles(list(favourites)));
        // Calls the pull-up listener directly, which asks the screen for the next page from its
        // current cursor.
        Accounts.pullUp((PullToRefreshListView) favourites.findViewById(R.id.pull_refresh_list));
        // Both pages together must equal every stored favourite, in the same newest-first order.
        TestSupport.await(() -> titles(list(favourites)).size() == all.size());
        assertEquals(all, titles(list(favourites)));
    }

    @Test
    public void deletedFavouriteLeavesTheStoreAndTheList() throws Exception {
        // Same clearing as in the paging test, so the await after the sign-in waits for this
        // test's own load.
        AccountUtils.sFavouriteList = null;
        Accounts.signIn(mBackend, "1002");
        // rows from the screen's own answer, which the delete reads, not from the app's cached list
        TestSupport.await(() -> AccountUtils.sFavouriteList != null);
        AccountUtils.sFavouriteList = null;
        FavouriteActivity favourites = open(FavouriteActivity.class);
        TestSupport.await(() -> !titles(list(favourites)).isEmpty());
        // The count is taken only after the screen has rows, so it can be compared with the count
        // after the delete.
        int before = kept("1002", "1").size();
        String title = deleteFirst(favourites);
        // The backend is checked first; the row must then also vanish from the list.
        TestSupport.await(() -> kept("1002", "1").size() == before - 1);
        assertFalse(kept("1002", "1").contains(title));
        TestSupport.await(() -> !titles(list(favourites)).contains(title));
    }

    @Test
    public void historyListsWhatWasReadAndDeletesARow() throws Exception {
        Accounts.signIn(mBackend, "1002");
        // The expected history is computed before the screen opens, so that anything the screen
        // itself stores is left out.
        List<String> read = kept("1002", "2");
        HistoryActivity history = open(HistoryActivity.class);
        TestSupport.await(() -> titles(list(history)).size() == read.size());
        assertEquals(read, titles(list(history)));
        String title = deleteFirst(history);
        TestSupport.await(() -> !kept("1002", "2").contains(title));
        // The list must shrink by exactly one, so the delete removes the selected row and no
        // other.
        TestSupport.await(() -> titles(list(history)).size() == read.size() - 1);
        assertFalse(titles(list(history)).contains(title));
    }

    @Test
    public void newsReadSignedOutIsListedInTheGridsHistory() throws Exception {
        String title = "城市马拉松报名今日开启 名额一万五千个";
        // the uid of a start with nobody signed in (the app's statics keep an earlier test's account until now)
        AccountUtils.init();
        Robolectric.buildActivity(NewsDetailsActivity.class, NewsScreens.openFromHome(title)).setup();
        // The test expects a history keep under ptuid "0" for the news opened with nobody signed
        // in.
        TestSupport.await(() -> kept("0", "2").contains(title));

        MoKuaiActivity grid = Robolectric.buildActivity(MoKuaiActivity.class).setup().get();
        LinearLayout groups = grid.findViewById(R.id.container);
        // The module groups are added asynchronously, so the container is empty until the screen's
        // data arrives.
        TestSupport.await(() -> groups.getChildCount() > 0);
        ViewGroup personal = groups.getChildAt(0).findViewById(R.id.container);
        // Scans the tiles of the first group and clicks each one whose name equals the history
        // label.
        for (int t = 0; t < personal.getChildCount(); t++) {
            if ("历史记录".contentEquals(((TextView) personal.getChildAt(t).findViewById(R.id.name)).getText())) {
                personal.getChildAt(t).performClick();
            }
        }
        // The history screen is built from the Intent that the tile click started, not from a new
        // Intent.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> titles(list(history)).contains(title));
    }

    @Test
    public void subscriptionsListTheSubscribedAndOpenTheOrganization() throws Exception {
        Accounts.signIn(mBackend, "1001");
        SubscribeActivity subscriptions = open(SubscribeActivity.class);
        ListView list = list(subscriptions);
        // Data rows are the adapter count minus header and footer views; user 1001 must have
        // exactly two subscriptions.
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Header count plus one is the second data row, which must be the police bureau entry.
        SubscribeBean police = (SubscribeBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
        assertEquals("市公安局", police.getCname());
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent details = shadowOf(subscriptions).getNextStartedActivity();
        assertEquals(PoliticsAffairOrganizationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The organization screen must receive both the organization id and its display name as
        // extras.
        assertEquals("301", details.getStringExtra("id"));
        assertEquals("市公安局", details.getStringExtra("name"));
    }

    @Test
    public void unsubscribingOnTheOrganizationRemovesTheSubscription() throws Exception {
        // subscribed before the sign-in, whose subscription request would otherwise race this one's
        mBackend.list("takes").add(JSONObject.parseObject("{\"take_id\":\"" + (100 + mBackend.list("takes").size())
                + "\",\"ptuid\":\"1003\",\"userid\":\"302\",\"state\":\"1\"}"));
        Accounts.signIn(mBackend, "1003");
        SubscribeActivity subscriptions = open(SubscribeActivity.class);
        // Waits until the app's own subscription state reports organization 302 as subscribed,
        // before the screen's list is checked.
        TestSupport.await(() -> AccountUtils.isSubscribed("302", true));
        ListView list = list(subscriptions);
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        PoliticsAffairOrganizationDetailsActivity org = Robolectric.buildActivity(PoliticsAffairOrganizationDetailsActivity.class,
                shadowOf(subscriptions).getNextStartedActivity()).setup().get();
        TextView subscribe = org.findViewById(R.id.subscribe);
        // The subscribe button starts selected because the user is already subscribed.
        assertTrue(subscribe.isSelected());
        subscribe.performClick();
        // Advances the main looper by 100 ms so that work the click posted with a delay runs
        // before the backend is polled.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Every take of user 1003 must be gone from the backend, not just the one added above.
        TestSupport.await(() -> mBackend.list("takes").stream().noneMatch(t -> "1003".equals(t.getString("ptuid"))));
        TestSupport.await(() -> !subscribe.isSelected());
        // Runs the tasks still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
