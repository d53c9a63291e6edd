/*
 * Robolectric tests that drive the politics library, the services grid, the handy services screen
 * and the smart city page against the Backend that TestSupport.setUp returns. Each test builds a
 * screen, waits until its asynchronous loads have filled a list, grid or text switcher, and then
 * clicks an entry. It then checks the Intent that the screen started, or the text it now shows.
 * Expected values come either from the backend's stored records (news, zwservices) or from fixed
 * texts and counts that must match its stored data. Lists are read through the ListView inside
 * each PullToRefreshListView, so adapter positions include header views.
 */
package com.alvozo.client.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.PoliticsLibBean;
import com.alvozo.client.net.http.bean.PoliticsLibPersonalInfoBean;
import com.alvozo.client.net.http.bean.PoliticsLibRelativeNewsBean;
import com.alvozo.client.ui.main.PoliticsAffairServiceActivity;
import com.alvozo.client.ui.main.PoliticsLibDetailsActivity;
import com.alvozo.client.ui.main.PoliticsLibFragment;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.main1.ZhihuiCityActivity;
import com.alvozo.client.ui.main2.HandyServiceActivity;
import com.alvozo.z.ui.customview.TextSwitchView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Politics library (leaders), the services grid, handy services and the smart city page. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets its Backend from TestSupport.setUp before any
        // screen is built.
        mBackend = TestSupport.setUp();
    }

    private static ListView list(android.view.View root, int id) {
        // The adapter, header and footer views belong to this inner ListView, not to the
        // PullToRefreshListView wrapper, so row positions and Screens.items work on it.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    @Test
    public void politicsLibListsTheLeadersAndOpensOnesCareerAndNews() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PoliticsLibFragment lib = new PoliticsLibFragment();
        // commitNow adds the fragment synchronously, so lib.getView() on the next line already
        // returns the inflated layout; a plain commit() would leave the fragment unadded until the
        // looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lib).commitNow();
        ListView leaders = list(lib.getView(), R.id.pull_refresh_list);
        // Screens.items keeps only PoliticsLibBean rows, so header and footer items do not count
        // toward the two leaders.
        TestSupport.await(() -> Screens.items(leaders, PoliticsLibBean.class).size() == 2);
        assertEquals("王建国", Screens.items(leaders, PoliticsLibBean.class).get(0).getZk_name());
        // out of touch mode a relayout (an avatar arriving) starts at the selected first row, leaving the empty header out
        leaders.getChildAt(leaders.getHeaderViewsCount() - leaders.getFirstVisiblePosition()).findViewById(R.id.info).performClick();
        // The click does not open the details screen; it only records the Intent, which is read
        // here and then used to build that screen.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PoliticsLibDetailsActivity.class.getName(), next.getComponent().getClassName());

        // Building the details screen from that Intent gives it the extras that the clicked leader
        // row put there.
        PoliticsLibDetailsActivity details = Robolectric.buildActivity(PoliticsLibDetailsActivity.class, next).setup().get();
        ListView career = list(details.getWindow().getDecorView(), R.id.pull_refresh_list1);
        ListView news = list(details.getWindow().getDecorView(), R.id.pull_refresh_list2);
        // The career and news lists load separately, so both counts are awaited in one condition
        // rather than one after the other.
        TestSupport.await(() -> Screens.items(career, PoliticsLibPersonalInfoBean.class).size() == 3
                && Screens.items(news, PoliticsLibRelativeNewsBean.class).size() == 2);
        assertEquals("任市委书记", Screens.items(career, PoliticsLibPersonalInfoBean.class).get(0).getZk_lvli_jj());
        List<String> titles = new ArrayList<>();
        for (PoliticsLibRelativeNewsBean item : Screens.items(news, PoliticsLibRelativeNewsBean.class)) {
            titles.add(item.getAr_title());
        }
        // Expected titles are read from the backend by id rather than written out. The screen must
        // list news 1003 before news 1001.
        assertEquals(List.of(mBackend.find("news", "id", "1003").getString("ar_title"),
                mBackend.find("news", "id", "1001").getString("ar_title")), titles);
    }

    @Test
    public void servicesGridShowsTheServicesAndOpensOne() throws Exception {
        PoliticsAffairServiceActivity activity = Robolectric.buildActivity(PoliticsAffairServiceActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        // The grid is ready once it holds one cell for each stored zwservices record.
        TestSupport.await(() -> grid.getAdapter().getCount() == mBackend.list("zwservices").size());
        JSONObject second = mBackend.list("zwservices").get(1);
        // Position 1 is the second cell, matching the record at index 1 read just above; the row
        // id passed as 0 is not used by this check.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web view must receive that record's link unchanged as its url extra.
        assertEquals(second.getString("link"), next.getStringExtra("url"));
    }

    @Test
    public void handyServicesListTheCategoriesAndTheMenuJumpsToOne() throws Exception {
        HandyServiceActivity activity = Robolectric.buildActivity(HandyServiceActivity.class).setup().get();
        ListView menu = activity.findViewById(R.id.lv_menu);
        ListView home = activity.findViewById(R.id.lv_home);
        // Both the category menu and the home list must reach three entries before the title and
        // the clicks are checked.
        TestSupport.await(() -> menu.getAdapter().getCount() == 3 && home.getAdapter().getCount() == 3);
        TextView title = activity.findViewById(R.id.tv_titile);
        assertEquals("政务办事", title.getText().toString());
        // Clicking the third menu row must change the title from the first category's name to that
        // row's name.
        menu.performItemClick(menu.getChildAt(2), 2, 0);
        assertEquals("生活缴费", title.getText().toString());

        // Each row of the home list holds its own GridView of service cells; the first row's grid
        // is the one checked here.
        GridView cells = home.getChildAt(0).findViewById(R.id.gridView);
        assertEquals(3, cells.getAdapter().getCount());
        // With a null convertView, getView builds a fresh cell. The click goes to that cell's
        // mlinearLayout itself, not through the grid's item click.
        cells.getAdapter().getView(0, null, cells).findViewById(R.id.mlinearLayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A fixed url that the backend's stored data must give for the first cell of the first
        // category.
        assertEquals("http://service.example/shebao", next.getStringExtra("url"));
    }

    @Test
    public void smartCityShowsTheSlogansAndOpensTheLifeServices() throws Exception {
        // the home page is shown first; it sizes the banners
        Robolectric.buildActivity(Main1Activity.class).setup();
        // Built as a second activity after the home page, so it runs with whatever that page set
        // up.
        ZhihuiCityActivity activity = Robolectric.buildActivity(ZhihuiCityActivity.class).setup().get();
        TextSwitchView slogans = activity.findViewById(R.id.hot_pot);
        // Screens.texts collects the text of every TextView inside the switcher, so the slogan is
        // found whichever child currently shows it.
        TestSupport.await(() -> Screens.texts(slogans).contains("智慧停车平台上线 全城车位一键查"));
        activity.findViewById(R.id.shfw).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoliticsAffairServiceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.coverflow) != null);
    }
}
