package com.alvozo.client.profile;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;

import android.view.View;
import android.widget.ListView;

import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;

/** What the profile tests share: a stored user of the backend signed in, as a login answer leaves it; clicks. */
final class Accounts {
    private Accounts() {
    }

    static JSONObject user(Backend backend, String ptuid) {
        return backend.list("users").stream().filter(u -> ptuid.equals(u.getString("ptuid"))).findFirst().get();
    }

    static Account signIn(Backend backend, String ptuid) {
        JSONObject user = new JSONObject(new LinkedHashMap<>(user(backend, ptuid)));
        user.remove("password");
        Account account = user.toJavaObject(Account.class);
        AccountUtils.setAccount(account);
        return account;
    }

    /**
     * A tap after a pause: xUtils' @Event drops a click within 300 ms (of the paused test clock) of
     * the last one, which a static keeps across tests.
     */
    static void click(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Pulls the list up to load the next page, as the user's swipe at its end does. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView list) throws ReflectiveOperationException {
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
    }

    /** The titles of the news rows a list shows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BaseNewsBean) {
                titles.add(((BaseNewsBean) item).getAr_title());
            }
        }
        return titles;
    }
}
