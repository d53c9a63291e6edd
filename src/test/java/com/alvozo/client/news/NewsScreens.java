package com.alvozo.client.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.client.ui.main.MainPagerFragment;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/** What the news tests share: the rows a news list shows, a home row or the news tab opened, and a stored user logged in. */
public final class NewsScreens {
    private NewsScreens() {
    }

    /** The news beans a list shows, by list position (headers included), as titles; null for other rows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            titles.add(item instanceof BaseNewsBean ? ((BaseNewsBean) item).getAr_title() : null);
        }
        return titles;
    }

    /** A tap: xUtils drops an @Event click that comes within 300 ms of the last one, so the clock moves on first. */
    static void click(View view) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Thread.sleep(310);
        view.performClick();
    }

    /** Clicks the home list's row of that title and returns what the home screen started. */
    public static Intent openFromHome(String title) throws InterruptedException {
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class).setup().get();
        Fragment page = home.getSupportFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.await(() -> titles(list).contains(title));
        int pos = titles(list).indexOf(title);
        list.performItemClick(null, pos, pos);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The news page, after a tap on 新闻 in the home screen's bottom bar. */
    static MainPagerFragment newsTab(Main1Activity home) throws InterruptedException {
        click(home.findViewById(R.id.main1_news));
        home.getSupportFragmentManager().executePendingTransactions();
        MainPagerFragment news = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            news = f instanceof MainPagerFragment ? (MainPagerFragment) f : news;
        }
        return news;
    }

    /** The app's state after the stored user of that ptuid logged in. */
    static Account login(backend.Backend backend, String ptuid) {
        for (JSONObject u : backend.list("users")) {
            if (u.getString("ptuid").equals(ptuid)) {
                Account account = u.toJavaObject(Account.class);
                AccountUtils.setAccount(account);
                return account;
            }
        }
        throw new IllegalArgumentException(ptuid);
    }
}
