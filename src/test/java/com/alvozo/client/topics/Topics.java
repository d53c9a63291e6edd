package com.alvozo.client.topics;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.huati.HudongDetailsActivity;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the topic tests share: list rows, the details screen, a signed-in user. */
final class Topics {
    private Topics() {
    }

    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<T, ?>) list.getAdapter();
    }

    /** The row view at an adapter position (header included), after laying the list out tall enough to hold it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The post's details, opened as a feed row opens them, once the post and its comments came. */
    static HudongDetailsActivity details(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HudongDetailsActivity.class).putExtra("id", id);
        HudongDetailsActivity details = Robolectric.buildActivity(HudongDetailsActivity.class, intent).setup().get();
        RecyclerView list = details.findViewById(R.id.recyclerView);
        TestSupport.await(() -> adapter(list).getHeaderLayoutCount() == 1);
        return details;
    }

    /** Signs the stored user in, as the login screen does. */
    static void login(String ptuid) {
        Account account = new Account();
        account.setPtuid(ptuid);
        account.setNickname("user" + ptuid);
        AccountUtils.setAccount(account);
    }

    /** The ids of the n newest stored posts, newest first. */
    static List<String> newestIds(backend.Backend b, int n) {
        return b.list("topicposts").stream().map(p -> p.getIntValue("id")).sorted(Comparator.reverseOrder()).limit(n)
                .map(String::valueOf).collect(Collectors.toList());
    }

    /** Clicks a view 400 ms after the last click: xUtils drops a click of an @Event handler within 300 ms of the last. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(400);
        view.performClick();
    }
}
