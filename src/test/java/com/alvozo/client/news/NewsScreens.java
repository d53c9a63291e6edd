package com.alvozo.client.news;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.client.ui.main.MainPagerFragment;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowSystemClock;

/** What the news tests share: the rows a news list shows, and a stored user logged in. */
final class NewsScreens {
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
