/*
 * Tests the politics affairs screens against the Backend from TestSupport.setUp, with no account
 * set at the start of each test. Most tests build PoliticsAffair2Activity or the organization
 * details activity and find a fragment through Screens.fragment. They then compare that fragment's
 * ListView rows with the backend's organizations and zwnews tables. The subscribe test signs in
 * user 1002 and lets earlier answers arrive first. It then subscribes and unsubscribes, checking
 * the takes table, the account and the follow tab along the way.
 */
package com.alvozo.client.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean.OrganizationDetailsBean;
import com.alvozo.client.net.http.bean.PoliticsAffairNewsBean;
import com.alvozo.client.net.http.bean.RelativeNewsBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.PoliticsAffairNewsFragment;
import com.alvozo.client.ui.main.PoliticsAffairOrganizationDetailsActivity;
import com.alvozo.client.ui.main.PoliticsAffairOrganizationDetailsNewsListFragent;
import com.alvozo.client.ui.main2.PoliticsAffair2Activity;
import com.alvozo.client.ui.main2.PoliticsAffairFollowFragment;
import com.alvozo.client.ui.main2.PoliticsAffairOrganizationFragment4;
import com.alvozo.client.ui.profile.AccountUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Politics affairs: the release hall, the organization list by category, an organization's page with its news, subscribing. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationsTest {
    /**
     * Fresh for each test from setUp, and read to build the expected lists.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // Each test starts with no account; only the subscribe test signs one in.
        AccountUtils.setAccount(null);
    }

    /**
     * Fragments here keep their list under pull_refresh_list. getView() is null until the
     * fragment's view exists, so callers wait for the fragment before calling this.
     */
    private static ListView list(android.support.v4.app.Fragment fragment) {
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Keeps only PoliticsAffairNewsBean items, in adapter order, so header rows and other item
     * types are skipped.
     */
    private static List<String> newsTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PoliticsAffairNewsBean) {
                titles.add(((PoliticsAffairNewsBean) item).getAr_title());
            }
        }
        return titles;
    }

    @Test
    public void releaseHallListsEveryOrganizationsNewsNewestFirst() throws Exception {
        PoliticsAffair2Activity activity = Robolectric.buildActivity(PoliticsAffair2Activity.class).setup().get();
        PoliticsAffairNewsFragment hall = Screens.fragment(activity, PoliticsAffairNewsFragment.class);
        ListView list = list(hall);
        // The hall lists every zwnews row, so the wait compares the count with the table. The
        // newest item, 城区部分道路夜间施工绕行提示, comes first.
        TestSupport.await(() -> newsTitles(list).size() == mBackend.list("zwnews").size());
        assertEquals("城区部分道路夜间施工绕行提示", newsTitles(list).get(0));
    }

    @Test
    public void aReleaseHallArticleListsTheOtherNewsOfItsColumn() throws Exception {
        PoliticsAffair2Activity activity = Robolectric.buildActivity(PoliticsAffair2Activity.class).setup().get();
        ListView list = list(Screens.fragment(activity, PoliticsAffairNewsFragment.class));
        TestSupport.await(() -> newsTitles(list).contains("城区部分道路夜间施工绕行提示"));
        // newsTitles skips header rows, so the header count is added back to get the adapter
        // position. With one header and the title at index 0, the position is 1.
        int pos = list.getHeaderViewsCount() + newsTitles(list).indexOf("城区部分道路夜间施工绕行提示");
        list.performItemClick(null, pos, pos);
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) details.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The related rows hold the column's other news: one item, not the open article itself.
        TestSupport.await(() -> !Screens.items(rows, RelativeNewsBean.class).isEmpty());
        assertEquals(1, Screens.items(rows, RelativeNewsBean.class).size());
        assertEquals("五条新开公交线路下周一起运营", Screens.items(rows, RelativeNewsBean.class).get(0).getAr_title());
    }

    @Test
    public void categoryTabListsItsOrganizationsAndARowOpensTheOrganization() throws Exception {
        // With source mian2fragment, PoliticsAffairOrganizationFragment4 is expected to appear.
        // Its jgid argument names the category whose organizations it lists.
        Intent intent = new Intent().putExtra("source", "mian2fragment");
        PoliticsAffair2Activity activity = Robolectric.buildActivity(PoliticsAffair2Activity.class, intent).setup().get();
        TestSupport.await(() -> Screens.fragment(activity, PoliticsAffairOrganizationFragment4.class) != null
                && list(Screens.fragment(activity, PoliticsAffairOrganizationFragment4.class)).getAdapter().getCount() > 0);
        PoliticsAffairOrganizationFragment4 page = Screens.fragment(activity, PoliticsAffairOrganizationFragment4.class);
        String jgid = page.getArguments().getString("jgid");
        ListView list = list(page);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrganizationBean) {
                names.add(((OrganizationBean) item).getDwname());
            }
        }
        // The expected names are the organizations rows with that jgid, in table order, so the
        // list must keep that order.
        List<String> expected = new ArrayList<>();
        for (JSONObject o : mBackend.list("organizations")) {
            if (jgid.equals(o.getString("jgid"))) {
                expected.add(o.getString("dwname"));
            }
        }
        assertEquals(expected, names);

        // The first organization row opens its details and passes its dwname as name.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoliticsAffairOrganizationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(expected.get(0), next.getStringExtra("name"));
    }

    @Test
    public void organizationPageShowsItsCountsColumnsAndColumnNews() throws Exception {
        // Organization 301's row supplies both the extras and the expected text. The description
        // and the 文章: count come from the screen's own load.
        JSONObject org = mBackend.find("organizations", "dwid", "301");
        Intent intent = new Intent().putExtra("id", "301").putExtra("name", org.getString("dwname"))
                .putExtra("logo", org.getString("dwlogo")).putExtra("sub", org.getString("dwsub"));
        PoliticsAffairOrganizationDetailsActivity activity = Robolectric.buildActivity(PoliticsAffairOrganizationDetailsActivity.class, intent).setup().get();
        TextView info = activity.findViewById(R.id.info);
        TestSupport.await(() -> info.getText().length() > 0);
        assertEquals(org.getString("dwdes"), info.getText().toString());
        assertEquals("文章:" + org.getString("count"), ((TextView) activity.findViewById(R.id.wz_c)).getText().toString());

        // The column news fragment appears only after the page loads. Its id argument 31 names the
        // column, whose news must show while 警方提醒：谨防冒充客服类电信诈骗 must not.
        TestSupport.await(() -> Screens.fragment(activity, PoliticsAffairOrganizationDetailsNewsListFragent.class) != null
                && list(Screens.fragment(activity, PoliticsAffairOrganizationDetailsNewsListFragent.class)).getAdapter().getCount() > 0);
        PoliticsAffairOrganizationDetailsNewsListFragent column = Screens.fragment(activity, PoliticsAffairOrganizationDetailsNewsListFragent.class);
        assertEquals("31", column.getArguments().getString("id"));
        ListView list = list(column);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((OrganizationDetailsBean) list.getAdapter().getItem(i)).getAr_title());
        }
        assertTrue(shown.contains("市公安局户政窗口推出周末延时服务"));
        assertTrue(shown.contains("市公安局开展夏季治安巡逻防控行动"));
        assertTrue(!shown.contains("警方提醒：谨防冒充客服类电信诈骗"));
    }

    @Test
    public void subscribingStoresTheTakeAndTheFollowTabShowsThatOrganizationsNews() throws Exception {
        // Signs user 1002 in through the backend, and the subscribe state then follows that
        // account.
        Screens.signIn(mBackend, "1002");
        JSONObject org = mBackend.find("organizations", "dwid", "303");
        Intent intent = new Intent().putExtra("id", "303").putExtra("name", org.getString("dwname"));
        PoliticsAffairOrganizationDetailsActivity activity = Robolectric.buildActivity(PoliticsAffairOrganizationDetailsActivity.class, intent).setup().get();
        TextView subscribe = activity.findViewById(R.id.subscribe);
        assertEquals("订阅", subscribe.getText().toString());
        // the subscription lists asked for at the sign-in and by the screen come back first, not after the new one
        TestSupport.awaitAnswers();
        // The click toggles the subscription. This first click stores a takes row for ptuid 1002
        // and selects the button; the second click below removes that row.
        subscribe.performClick();
        Screens.later();
        TestSupport.await(() -> subscribe.isSelected() && mBackend.list("takes").stream().anyMatch(t -> t.getString("ptuid").equals("1002")));
        // The account must also report 303 as subscribed, not only the backend.
        TestSupport.await(() -> AccountUtils.isSubscribed("303", true));

        PoliticsAffair2Activity affairs = Robolectric.buildActivity(PoliticsAffair2Activity.class).setup().get();
        ListView follow = list(Screens.fragment(affairs, PoliticsAffairFollowFragment.class));
        // A fresh PoliticsAffair2Activity's follow tab shows the subscribed organization's two
        // news items, 城区部分道路夜间施工绕行提示 first.
        TestSupport.await(() -> newsTitles(follow).size() == 2);
        assertEquals(List.of("城区部分道路夜间施工绕行提示", "五条新开公交线路下周一起运营"), newsTitles(follow));

        subscribe.performClick();
        Screens.later();
        TestSupport.await(() -> mBackend.list("takes").stream().noneMatch(t -> t.getString("ptuid").equals("1002")));
    }
}
