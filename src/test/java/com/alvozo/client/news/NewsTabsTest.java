/*
 * Tests the news page of the home screen, reached through NewsScreens.newsTab, and the local news
 * list that Main1Activity.showLocNewsFragment opens. Tab fragments are created through the pager
 * adapter and committed by hand, so their views exist before listOf reads each ListView. Each
 * list's titles are then checked for the category it should hold and against the other categories.
 * The county test goes through the whole picker round trip: a started-for-result intent, a pick
 * that writes the "area" preferences, and the result handed back to the home screen, after which
 * the local list reloads for the new county.
 */
package com.alvozo.client.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main.CountylistActivity;
import com.alvozo.client.ui.main.MainPagerFragment;
import com.alvozo.client.ui.main.MainPagerListFragment;
import com.alvozo.client.ui.main.common.WebFragment;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.main2.Countylist2Activity;
import com.alvozo.client.ui.profile.AccountActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The news page of the home screen: its tabs and their lists, and the local news with its county picker. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {

    @Before
    public void setUp() throws Exception {
        // The backend handle is not kept because these tests only read the screens.
        TestSupport.setUp();
    }

    /**
     * Returns the ListView inside a page's PullToRefreshListView; it serves both the news pager
     * fragment and single list fragments.
     */
    private static ListView listOf(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void tabsShowTheServerTitlesAndEachListItsCategoryNews() throws Exception {
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class).setup().get();
        MainPagerFragment news = NewsScreens.newsTab(home);
        TabLayout tabs = news.getView().findViewById(R.id.tablayout);
        // Waits for all five tabs, because their titles come from the server.
        TestSupport.await(() -> tabs.getTabCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // the area tab is named after the location; the last tab is the organizations' page
        assertEquals("推荐", names.get(0));
        assertEquals("民生", names.get(2));
        assertEquals("专题", names.get(3));
        assertEquals("入驻", names.get(4));

        ViewPager pager = news.getView().findViewById(R.id.viewPager);
        // Instantiating items through the adapter creates the tab fragments without swiping;
        // finishUpdate commits them and executePendingTransactions makes sure their views exist
        // before listOf reads them.
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        Fragment area = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        Fragment life = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        pager.getAdapter().finishUpdate(pager);
        news.getChildFragmentManager().executePendingTransactions();
        assertTrue(first instanceof MainPagerListFragment && area instanceof MainPagerListFragment);
        // Position 3 is a web page, not a list.
        assertTrue(pager.getAdapter().instantiateItem(pager, 3) instanceof WebFragment);
        TestSupport.await(() -> NewsScreens.titles(listOf(life)).contains("社区养老服务中心实现街道全覆盖")
                && NewsScreens.titles(listOf(first)).contains("城市马拉松报名今日开启 名额一万五千个")
                && NewsScreens.titles(listOf(area)).contains("西山镇新建三座口袋公园"));
        // The livelihood tab must not show the first tab's item, so each list is filtered by its
        // own category.
        assertTrue(!NewsScreens.titles(listOf(life)).contains("城市马拉松报名今日开启 名额一万五千个"));
        // The area list must not contain another district's item.
        assertTrue(!NewsScreens.titles(listOf(area)).contains("东城区举办农民丰收节"));
    }

    @Test
    public void firstTabShowsThePoliticsRowsOrganizationsAndTheAvatarOpensTheProfile() throws Exception {
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class).setup().get();
        MainPagerFragment news = NewsScreens.newsTab(home);
        // scrolled to the politics-affairs row, which lists the organizations the backend serves with it
        TestSupport.await(() -> news.getView().findViewById(R.id.pull_refresh_list) != null
                && NewsScreens.titles(listOf(news)).contains("政务号"));
        ListView list = listOf(news);
        // Selecting the row scrolls the list so the row's view, which holds the organizations
        // RecyclerView, is laid out; the next wait needs that view to have children.
        list.setSelection(NewsScreens.titles(list).indexOf("政务号"));
        TestSupport.await(() -> list.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount() > 0);
        RecyclerView organizations = list.findViewById(R.id.recyclerView);
        // The first organization card shows the first organization the backend returns.
        assertEquals("市公安局", ((TextView) organizations.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The avatar on the news page opens the account profile.
        NewsScreens.click(news.getView().findViewById(R.id.account));
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localNewsCountyPickerSavesTheChosenCountyAndTheTabListsItsNews() throws Exception {
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class).setup().get();
        // Shows the local news fragment directly, and executePendingTransactions commits it so the
        // fragment manager lists it.
        home.showLocNewsFragment();
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment local = null;
        // The loop keeps the last MainPagerListFragment found.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            local = f instanceof MainPagerListFragment ? f : local;
        }
        // A variable that is never reassigned, so the lambdas below can capture it; local is
        // reassigned in the loop and cannot be captured.
        Fragment page = local;
        TestSupport.await(() -> NewsScreens.titles(listOf(page)).contains("西山镇特色农产品走进直播间"));

        NewsScreens.click(local.getView().findViewById(R.id.change_district));
        // The county picker is started for a result, and that result is what updates the home
        // screen.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Countylist2Activity.class.getName(), next.intent.getComponent().getClassName());
        // Countylist2Activity is assigned to a CountylistActivity variable, so it is a subclass of
        // that class.
        CountylistActivity picker = Robolectric.buildActivity(Countylist2Activity.class, next.intent).setup().get();
        // The picker's list is found by searching its view tree, not by id.
        ListView counties = findList(picker.getWindow().getDecorView());
        // Three counties are listed; the adapter items are the county names themselves.
        TestSupport.await(() -> counties.getAdapter().getCount() == 3);
        assertEquals("东城区", counties.getAdapter().getItem(0));
        // Picking row 0 saves areaid "1" and its name in the "area" preferences, then finishes the
        // picker with RESULT_OK.
        counties.performItemClick(null, 0, 0);
        assertEquals("1", SPUtils.getPre("area").getString("areaid", ""));
        assertEquals("东城区", SPUtils.getPre("area").getString("name", ""));
        assertTrue(picker.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not deliver the result by itself, so it is passed back by hand; the
        // local list changes county only after this.
        shadowOf(home).receiveResult(next.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.await(() -> NewsScreens.titles(listOf(page)).contains("东城区举办农民丰收节"));
        // After the reload, the previous county's item has to be gone, not just the new county's
        // item added.
        assertTrue(!NewsScreens.titles(listOf(page)).contains("西山镇特色农产品走进直播间"));
    }

    /**
     * Depth-first search that returns the first ListView found in view order, or null if the tree
     * has none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
