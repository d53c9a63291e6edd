/*
 * Drives the app's start with Robolectric against the backend replacement that TestSupport.setUp
 * restarts from its seed before each test. The tests cover the splash with its ad and countdown,
 * the guide with its privacy dialog on a first run, the home carousel and the top colour it sets,
 * and the home's page switch methods. Expected values are read from mBackend's seed rather than
 * written out, except the carousel colours. Time moves only through ShadowSystemClock.advanceBy
 * followed by idling the main looper. HTTP answers are waited for with TestSupport.await, which
 * fails after 20 seconds.
 */
package com.alvozo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.net.dao.TopColorDao;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.ui.main.GuideActivity;
import com.alvozo.client.ui.main.MainPagerFragment;
import com.alvozo.client.ui.main.MainPagerListFragment;
import com.alvozo.client.ui.main.SplashActivity;
import com.alvozo.client.ui.main1.LiveRoomFragment;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.main2.Main2Fragment;
import com.alvozo.client.ui.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The start: splash, the guide on the first run, the home screen and its page switches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set fresh by each setUp; tests read the seed's objects and lists from it to build their
     * expectations.
     */
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
    }

    /**
     * Resolves the launcher activity from the manifest through the package manager, so the tests
     * start whatever activity a home screen launcher would.
     */
    private static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void splashShowsTheAdAndCountsDownToTheHomeScreenWithTheBackendNews() throws Exception {
        // not the first run: the guide of this version was seen
        Context app = RuntimeEnvironment.getApplication();
        // Storing the installed versionCode under "version" in the "guide" preferences marks the
        // guide as seen; without it the splash starts GuideActivity instead, as the guide test
        // shows.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        SPUtils.getPre("guide").edit().putInt("version", version).apply();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // Right after setup nothing is started yet, because the splash waits for its countdown
        // before leaving.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // the top colour is stored for the home page, and the ad opens its page
        String color = mBackend.object("topcolor").getString("color");
        // Polls until the colour stored under SPUtils.TOPCOLOR equals the backend's, which proves
        // the splash fetched and stored it.
        TestSupport.await(() -> color.equals(TopColorDao.getInstance().getTopColor(SPUtils.getPre(SPUtils.TOPCOLOR)).getColor()));
        ImageView ad = splash.findViewById(R.id.image);
        // The ad gets its click listener only after the backend's ad arrives, so clicking earlier
        // would do nothing.
        TestSupport.await(ad::hasOnClickListeners);
        ad.performClick();
        Intent adPage = shadowOf(splash).getNextStartedActivity();
        assertEquals("http://share.example/ad/401.html", adPage.getStringExtra("url"));
        assertEquals("城市新闻客户端全新上线", adPage.getStringExtra("title"));
        // Three one-second steps, each followed by an idle, run the countdown; the home intent is
        // expected only after the third.
        for (int second = 0; second < 3; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main1Activity.class.getName(), next.getComponent().getClassName());

        Main1Activity home = Robolectric.buildActivity(Main1Activity.class, next).setup().get();
        assertSame(home, Main1Activity.sMain1Activity);
        // The home screen's first fragment is expected to be the news page built from category
        // "11".
        Fragment page = home.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof Main2Fragment);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<String> expected = new ArrayList<>();
        // Only seed news with ar_cateid "11" may appear; containsAll checks that the shown titles
        // are a subset, not their order or that every one is shown.
        for (JSONObject news : mBackend.list("news")) {
            if ("11".equals(news.getString("ar_cateid"))) {
                expected.add(news.getString("ar_title"));
            }
        }
        // Waits for at least ten rows before comparing, so a partly filled list is not compared
        // too early.
        TestSupport.await(() -> titles(list).size() >= 10);
        assertTrue(expected.containsAll(titles(list)));
    }

    @Test
    public void homeRollingImageOpensThePageShownAndTheTopColourFollowsIt() throws Exception {
        // The splash is started only so that it fetches and stores the top colour the home page
        // reads; any intent it starts is ignored.
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        String color = mBackend.object("topcolor").getString("color");
        TestSupport.await(() -> color.equals(TopColorDao.getInstance().getTopColor(SPUtils.getPre(SPUtils.TOPCOLOR)).getColor()));
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class).setup().get();
        View top = home.getSupportFragmentManager().getFragments().get(0).getView();
        // The carousel widget under banner2 holds its ViewPager as its first child.
        ViewPager pager = (ViewPager) ((ViewGroup) top.findViewById(R.id.banner2)).getChildAt(0);
        // More than one child means the carousel's pages have been created.
        TestSupport.await(() -> pager.getChildCount() > 1);
        // the carousel's items in order are 1014, 1012, 1004, each with its own top colour
        assertEquals(Color.parseColor("#1565C0"), topColour(top));
        // Moving to item 1 and idling lets the page change listener recolour the top bar.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#EF6C00"), topColour(top));
        // Pages are visited in child order, which can differ from item order; each click must
        // start an activity whose "title" extra matches that page's title, and each
        // getNextStartedActivity consumes one started intent.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.imageView1).performClick();
            assertEquals(((TextView) pager.getChildAt(i).findViewById(R.id.banner_item_title)).getText().toString(),
                    shadowOf(home).getNextStartedActivity().getStringExtra("title"));
        }
    }

    private static int topColour(View top) {
        // Reads the first gradient colour of the top bar's background; this works only while that
        // background is a GradientDrawable.
        return ((GradientDrawable) top.findViewById(R.id.linerbackgrounds).getBackground()).getColors()[0];
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Returns an empty list while the adapter is still missing, so await can poll before the
        // list loads; rows that are not MainPagerNewsBean, such as headers, are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MainPagerNewsBean) {
                titles.add(((MainPagerNewsBean) adapter.getItem(i)).getAr_title());
            }
        }
        return titles;
    }

    @Test
    public void guideShowsOnTheFirstRunAndDisagreeClosesTheApp() {
        // No guide version is stored here, so the splash treats this as the first run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // The guide shows the privacy dialog while it is created, so it is the latest dialog.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Disagreeing must finish the splash as well as the guide, which leaves nothing of the app
        // running.
        privacy.findViewById(R.id.tv_disagree).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachSwitchMethodShowsItsPage() {
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class).setup().get();
        home.showNewsFragment();
        assertShown(home, MainPagerFragment.class);
        home.showLocNewsFragment();
        Fragment loc = assertShown(home, MainPagerListFragment.class);
        // The local news page is a list fragment opened with the category "19" as its argument.
        assertEquals("19", loc.getArguments().getString("cate_id"));
        home.showLiveroomFragment();
        assertShown(home, LiveRoomFragment.class);
    }

    /** The one visible page of the home screen, checked to be of the given class. */
    private static Fragment assertShown(Main1Activity home, Class<?> type) {
        // The switch methods commit their transactions; executing them here makes visibility
        // reflect the latest switch.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                // Fails as soon as a second visible page turns up, so exactly one page may be
                // visible.
                assertEquals(null, shown);
                shown = page;
            }
        }
        // isInstance is false on null, so this also fails when no page is visible.
        assertTrue(type.isInstance(shown));
        assertFalse(shown.isHidden());
        return shown;
    }
}
