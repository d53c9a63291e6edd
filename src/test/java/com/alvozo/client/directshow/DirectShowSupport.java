package com.alvozo.client.directshow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.z.app.ZApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import backend.Backend;

/** Shared steps of the direct-show, push and share tests. */
final class DirectShowSupport {
    private static int sPhotos;

    private DirectShowSupport() {
    }

    /** Signs station user ptuid in as LoginActivity does: the account is stored and "login_ok" sent. */
    static void login(Backend backend, String ptuid) {
        MyApplication.sDirectShowAccount.setUid("");
        JSONObject user = backend.list("users").stream().filter(u -> u.getString("ptuid").equals(ptuid)).findFirst().get();
        AccountUtils.setAccount(JSON.parseObject(user.toJSONString(), Account.class));
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(new Intent("login_ok"));
    }

    /** login, then waits until the app has its direct-show account, categories and reporter types. */
    static void signIn(Backend backend, String ptuid) throws InterruptedException {
        MyApplication.sDirectCategoryList = null;
        MyApplication.sReporterTypeList = null;
        login(backend, ptuid);
        TestSupport.await(() -> !MyApplication.sDirectShowAccount.getUid().isEmpty()
                && MyApplication.sDirectCategoryList != null && MyApplication.sReporterTypeList != null);
    }

    /** Lets the main looper and the backend run for a while, for answers that change nothing visible. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        TestSupport.await(() -> System.currentTimeMillis() > end);
    }

    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** What each row of list shows, read from its items (header rows left out). */
    @SuppressWarnings("unchecked")
    static <T> List<String> rows(ListView list, Function<T, String> text) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(text.apply((T) adapter.getItem(i)));
        }
        return rows;
    }

    /** The view of row index (headers not counted), as the list would show it. */
    static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** Clicks row index (headers not counted) as a tap on it would. */
    static void click(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
    }

    /** Clicks view a while after the last click: xUtils drops an @Event click that comes within 300 ms of another. */
    static void tap(View view) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Thread.sleep(310);
        assertTrue(view.performClick());
    }

    /** Picks item of the choice list (MaterialDialog) on screen. */
    static void choose(String item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView items = dialog.getRecyclerView();
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 1600);
        int index = dialog.getItems().indexOf(item);
        assertTrue(item, index >= 0);
        items.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** Taps trigger, picks "from album" and answers the gallery with a new photo, as a user picking one. */
    static void pickPhoto(Activity activity, int trigger) throws Exception {
        tap(activity.findViewById(trigger));
        choose("从相册选择");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo" + (++sPhotos) + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
