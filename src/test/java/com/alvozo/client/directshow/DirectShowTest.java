/*
 * These Robolectric tests cover the station app's live-reporting pages: signing in on the
 * reporting server, the signed-in user's lives and reporters, and the forms that add or edit them.
 * DirectShowSupport.signIn stores a station account and broadcasts login_ok, and the tests wait
 * until the app's static account, category and reporter-type fields are filled. The screens' lists
 * are read from their adapters' items and compared with the backend's stored rows for user 1,
 * sorted newest first, so that the screen order and the stored order must match exactly. Every
 * click goes through DirectShowSupport.tap, which advances the clock and sleeps so that xUtils
 * does not drop it as a repeat.
 */
package com.alvozo.client.directshow;

import static com.alvozo.client.directshow.DirectShowSupport.list;
import static com.alvozo.client.directshow.DirectShowSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.directshow.bean.DirectBean;
import com.alvozo.client.net.directshow.bean.ReporterBean;
import com.alvozo.client.ui.directshow.AddDirectActivity;
import com.alvozo.client.ui.directshow.AddReporterActivity;
import com.alvozo.client.ui.directshow.DirectShowActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** "My live" (DirectShowActivity): signing in on the reporting server, the user's lives and reporters. */
@RunWith(RobolectricTestRunner.class)
public class DirectShowTest {
    /**
     * A fresh backend for each test, so lives and reporters added by one test are not seen by
     * another.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
    }

    private static ListView myLives(DirectShowActivity activity) {
        // The fragment is added in a transaction, so it must be run now or findFragmentByTag would
        // find no fragment or no view yet.
        activity.getSupportFragmentManager().executePendingTransactions();
        return list(activity.getSupportFragmentManager().findFragmentByTag("my_direct").getView());
    }

    /** The stored items of user 1 in list name, newest (highest key) first, as text. */
    private List<String> stored(String name, String key, Function<JSONObject, String> text) {
        // Only userid "1" is kept, which is the uid the reporting server gives station user 1001.
        // Keys compare as ints, so 13, 6 and 4 sort as 13, 6, 4 and not as text.
        return mBackend.list(name).stream().filter(o -> o.getString("userid").equals("1"))
                .sorted(Comparator.comparingInt((JSONObject o) -> o.getIntValue(key)).reversed()).map(text).collect(Collectors.toList());
    }

    private List<String> storedLives() {
        return stored("dslives", "zb_id", l -> l.getString("title"));
    }

    private List<String> storedReporters() {
        // typeid is a 1-based position in dshosttypes, so typeid 1 reads the name at index 0. The
        // "name/type" form matches what names builds from the list.
        return stored("dshosts", "hostid", h -> h.getString("hostname") + "/"
                + mBackend.list("dshosttypes").get(h.getIntValue("typeid") - 1).getString("typename"));
    }

    private static List<String> titles(ListView list) {
        // Titles come from the adapter's DirectBean items, not from rendered views, with header
        // rows left out by rows.
        return rows(list, (DirectBean d) -> d.getTitle());
    }

    @Test
    public void loginOkSignsTheUserInOnTheReportingServer() throws Exception {
        // User 1001 has a matching account on the reporting server, so the sign-in stores uid "1",
        // saves the username and loads three categories.
        DirectShowSupport.signIn(mBackend, "1001");
        assertEquals("1", MyApplication.sDirectShowAccount.getUid());
        assertEquals("zhangwei", SPUtils.getPre("directshow_login").getString("username", ""));
        assertEquals(3, MyApplication.sDirectCategoryList.size());
    }

    @Test
    public void loginOkRegistersANewUserWithHisReporter() throws Exception {
        // the reporter types are known from an earlier sign-in: the new reporter takes the first
        MyApplication.getReporterType();
        // The wait makes sure the type list is there before login_ok arrives. Without it, the
        // registration after login would have no type to give the new reporter.
        TestSupport.await(() -> MyApplication.sReporterTypeList != null);
        DirectShowSupport.login(mBackend, "1002");
        // User 1002 has no reporting account yet, so a uid appears only after the app has
        // registered a new user.
        TestSupport.await(() -> !MyApplication.sDirectShowAccount.getUid().isEmpty());
        JSONObject user = mBackend.list("dsusers").stream().filter(u -> u.getString("username").equals("lina")).findFirst().get();
        assertEquals("654321", user.getString("password"));
        assertEquals(user.getString("userid"), MyApplication.sDirectShowAccount.getUid());
        // the station account's nickname and avatar become the user's first reporter
        TestSupport.await(() -> mBackend.list("dshosts").stream().anyMatch(h -> h.getString("userid").equals(user.getString("userid"))));
        // The new reporter is taken as the last row, so it relies on the backend appending new
        // hosts.
        JSONObject host = mBackend.list("dshosts").get(mBackend.list("dshosts").size() - 1);
        assertEquals("李娜", host.getString("hostname"));
        // The new reporter gets typeid "1", the first entry of the type list loaded above.
        assertEquals("1", host.getString("typeid"));
    }

    @Test
    public void loginOkWithAnotherPasswordOnTheReportingServerSignsNobodyIn() throws Exception {
        int users = mBackend.list("dsusers").size();
        DirectShowSupport.login(mBackend, "1003");
        // Nothing on screen changes when the sign-in is refused, so settle just gives the answer
        // time to arrive.
        DirectShowSupport.settle();
        // The uid stays empty because login cleared it and the refused sign-in sets nothing. No
        // dsusers row is added either, so no new user is registered in its place.
        assertEquals("", MyApplication.sDirectShowAccount.getUid());
        assertEquals(users, mBackend.list("dsusers").size());
    }

    @Test
    public void myLivesListsTheSignedInUsersLives() throws Exception {
        DirectShowSupport.signIn(mBackend, "1001");
        ListView list = myLives(Robolectric.buildActivity(DirectShowActivity.class).setup().get());
        // The list first fills from an asynchronous load, so the comparison is made only once rows
        // exist.
        TestSupport.await(() -> titles(list).size() > 0);
        assertEquals(storedLives(), titles(list));
        assertTrue(titles(list).contains("社区食堂开张 老人尝鲜"));
    }

    @Test
    public void addedLiveShowsInMyLives() throws Exception {
        DirectShowSupport.signIn(mBackend, "1001");
        ActivityController<DirectShowActivity> home = Robolectric.buildActivity(DirectShowActivity.class).setup();
        ListView list = myLives(home.get());
        // The wait for the stored list lets the first load finish before the form is opened, so
        // the reload after resume can be told apart from it.
        TestSupport.await(() -> titles(list).equals(storedLives()));
        DirectShowSupport.tap(home.get().findViewById(R.id.fab));
        // The form is built from the intent the fab started, with no zb_id extra, so it adds a new
        // live.
        AddDirectActivity add = Robolectric.buildActivity(AddDirectActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        Spinner host = add.findViewById(R.id.host);
        // The reporter spinner gets its adapter only when the user's reporters have loaded, so
        // selections made before that would be lost.
        TestSupport.await(() -> host.getAdapter() != null);
        ((Spinner) add.findViewById(R.id.category)).setSelection(2);
        host.setSelection(1);
        ((TextView) add.findViewById(R.id.direct_title)).setText("公交新线路首发 乘客体验");
        ((TextView) add.findViewById(R.id.des)).setText("跟随首班车体验新线路");
        DirectShowSupport.pickPhoto(add, R.id.addphoto);
        // Adding uploads the picked photo first and then saves the live with the uploaded file's
        // URL.
        DirectShowSupport.tap(add.findViewById(R.id.add));
        TestSupport.await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject live = mBackend.list("dslives").get(mBackend.list("dslives").size() - 1);
        // Category position 2 is stored as classify "3", and the live belongs to userid "1".
        assertEquals(Arrays.asList("1", "3"), Arrays.asList(live.getString("userid"), live.getString("classify")));
        // presenter stores the chosen reporter's hostid, so the test maps it back to a hostname to
        // compare with the spinner.
        assertEquals(host.getSelectedItem(), mBackend.list("dshosts").stream()
                .filter(h -> h.getString("hostid").equals(live.getString("presenter"))).findFirst().get().getString("hostname"));
        assertTrue(live.getString("photo").startsWith("http://images.example/upload/"));

        // Pausing and resuming the screen reloads the list. The new live has the highest zb_id, so
        // it must come first.
        home.pause().resume();
        TestSupport.await(() -> titles(list).equals(storedLives()));
        assertEquals("公交新线路首发 乘客体验", titles(list).get(0));
    }

    @Test
    public void liveFormRefusesAMissingTitleOrCoverAndWhatTheServerRefuses() throws Exception {
        DirectShowSupport.signIn(mBackend, "1001");
        int lives = mBackend.list("dslives").size();
        // No intent extras means add mode. The form reads categories from the static list that
        // signIn filled.
        AddDirectActivity add = Robolectric.buildActivity(AddDirectActivity.class).setup().get();
        TestSupport.await(() -> ((Spinner) add.findViewById(R.id.host)).getAdapter() != null);
        ((TextView) add.findViewById(R.id.des)).setText("描述");
        // Title and cover are checked locally and their toasts appear at once, so no wait is
        // needed, and the backend is not called for them.
        DirectShowSupport.tap(add.findViewById(R.id.add));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.direct_title)).setText("标题");
        DirectShowSupport.tap(add.findViewById(R.id.add));
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());
        // an end before the start goes out and comes back refused
        DirectShowSupport.pickPhoto(add, R.id.addphoto);
        ((TextView) add.findViewById(R.id.endtime)).setText("2020-01-01 08:00");
        DirectShowSupport.tap(add.findViewById(R.id.add));
        // This check happens on the server, so the toast arrives asynchronously and must be
        // awaited.
        TestSupport.await(() -> "结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // After the refusal the form stays open, the add button is enabled again and no live is
        // stored.
        assertTrue(add.findViewById(R.id.add).isEnabled());
        assertEquals(lives, mBackend.list("dslives").size());
    }

    @Test
    public void liveFormWithoutCategoriesAsksForThemAndCloses() throws Exception {
        // With no categories, the form finishes during setup with an error toast. The wait shows
        // the categories are then loaded again without any further call from the test.
        MyApplication.sDirectCategoryList = null;
        AddDirectActivity add = Robolectric.buildActivity(AddDirectActivity.class).setup().get();
        assertTrue(add.isFinishing());
        assertEquals("获取直播类型错误", ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> MyApplication.sDirectCategoryList != null);
    }

    @Test
    public void editAndDeleteALiveFromItsRow() throws Exception {
        DirectShowSupport.signIn(mBackend, "1001");
        DirectShowActivity home = Robolectric.buildActivity(DirectShowActivity.class).setup().get();
        ListView list = myLives(home);
        TestSupport.await(() -> titles(list).equals(storedLives()));
        int row = titles(list).indexOf("夜市美食街 现场探店");
        // The edit button is inside a row made by getView. Its click is handled by the adapter and
        // starts the form from the list's activity.
        DirectShowSupport.tap(DirectShowSupport.row(list, row).findViewById(R.id.edit));
        Intent edit = shadowOf(home).getNextStartedActivity();
        // The row passes the live's zb_id, "6" for this title, which switches the form to edit
        // mode.
        assertEquals("6", edit.getStringExtra("zb_id"));
        AddDirectActivity add = Robolectric.buildActivity(AddDirectActivity.class, edit).setup().get();
        Spinner host = add.findViewById(R.id.host);
        TestSupport.await(() -> host.getAdapter() != null);
        assertEquals("夜市美食街 现场探店", ((TextView) add.findViewById(R.id.direct_title)).getText().toString());
        // Edit mode preselects the stored category, position 2, and the live's reporter, once the
        // reporter spinner has loaded.
        assertEquals(2, ((Spinner) add.findViewById(R.id.category)).getSelectedItemPosition());
        assertEquals("赵磊", host.getSelectedItem());
        ((TextView) add.findViewById(R.id.direct_title)).setText("夜市美食街 二次探店");
        DirectShowSupport.tap(add.findViewById(R.id.add));
        TestSupport.await(add::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject live = mBackend.list("dslives").stream().filter(l -> l.getString("zb_id").equals("6")).findFirst().get();
        assertEquals("夜市美食街 二次探店", live.getString("title"));
        // No new photo was picked, so the stored cover stays unchanged while only the title
        // changes.
        assertEquals("http://images.example/ds/6.jpg", live.getString("photo"));

        // Delete needs no confirmation in this flow. The list reloads itself to match the stored
        // lives, which the next wait checks.
        DirectShowSupport.tap(DirectShowSupport.row(list, titles(list).indexOf("老城区改造 街坊说变化")).findViewById(R.id.delete));
        TestSupport.await(() -> titles(list).equals(storedLives()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(titles(list).contains("老城区改造 街坊说变化"));
        // Deleting live 4 also removes its rows from dsentries, not only from dslives.
        assertTrue(mBackend.list("dsentries").stream().noneMatch(e -> e.getString("zb_id").equals("4")));
    }

    /** Opens the reporters page through the title bar's menu. */
    private static ListView reporters(DirectShowActivity home) throws Exception {
        // Tapping the title bar's right button creates and shows the popup menu, which is then
        // read from the private mPopupMenu field by reflection.
        DirectShowSupport.tap(home.findViewById(R.id.right));
        Field menu = DirectShowActivity.class.getDeclaredField("mPopupMenu");
        menu.setAccessible(true);
        ((PopupMenu) menu.get(home)).getMenu().performIdentifierAction(R.id.menu_my_reporter, 0);
        // The menu action switches fragments in a transaction, which must run before the title,
        // visibility and list can be checked.
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals("我的记者", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("reporter").isVisible());
        return list(home.getSupportFragmentManager().findFragmentByTag("reporter").getView());
    }

    private static List<String> names(ListView list) {
        // Built as "name/type" from ReporterBean items, in the same form as storedReporters, so
        // the two lists compare directly.
        return rows(list, (ReporterBean r) -> r.getHostname() + "/" + r.getTypename());
    }

    @Test
    public void becomeAReporterShowsInMyReporters() throws Exception {
        DirectShowSupport.signIn(mBackend, "1001");
        ActivityController<DirectShowActivity> home = Robolectric.buildActivity(DirectShowActivity.class).setup();
        ListView list = reporters(home.get());
        TestSupport.await(() -> names(list).equals(storedReporters()));
        assertTrue(names(list).containsAll(Arrays.asList("张伟/市民记者", "赵磊/摄影记者")));
        // The fab belongs to the reporter fragment's view, not the activity's, so it is looked up
        // through that fragment.
        DirectShowSupport.tap(home.get().getSupportFragmentManager().findFragmentByTag("reporter").getView().findViewById(R.id.fab));
        AddReporterActivity add = Robolectric.buildActivity(AddReporterActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ((TextView) add.findViewById(R.id.name)).setText("孙悦");
        DirectShowSupport.tap(add.findViewById(R.id.add));
        // The name alone is refused for the missing description and then for the missing photo.
        // Each check stops the add before anything is uploaded.
        assertEquals("描述不可为空", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.des)).setText("社区通讯员");
        ((Spinner) add.findViewById(R.id.pos)).setSelection(2);
        DirectShowSupport.tap(add.findViewById(R.id.add));
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        DirectShowSupport.pickPhoto(add, R.id.image);
        DirectShowSupport.tap(add.findViewById(R.id.add));
        TestSupport.await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        home.pause().resume();
        TestSupport.await(() -> names(list).equals(storedReporters()));
        // The new reporter has the highest hostid, so after the reload it is first in the list.
        assertEquals("孙悦/市民记者", names(list).get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myReportersPageOnWhenPulledUp() throws Exception {
        // twelve reporters: a page of ten, then the two oldest
        for (int id = 4; id <= 13; id++) {
            // Each copy keeps every field of the first stored host, including its userid and
            // typeid. Ten copies, ids 4 to 13, with user 1's two existing reporters make twelve.
            JSONObject host = new JSONObject();
            host.putAll(mBackend.list("dshosts").get(0));
            host.put("hostid", String.valueOf(id));
            host.put("hostname", "记者" + id);
            mBackend.list("dshosts").add(host);
        }
        DirectShowSupport.signIn(mBackend, "1001");
        DirectShowActivity home = Robolectric.buildActivity(DirectShowActivity.class).setup().get();
        ListView list = reporters(home);
        // The first load shows only ten rows. awaitAnswers is called before the pull so that the
        // pull starts only after the first page is done.
        TestSupport.await(() -> names(list).size() == 10);
        TestSupport.awaitAnswers();
        PullToRefreshListView pull = home.getSupportFragmentManager().findFragmentByTag("reporter").getView()
                .findViewById(R.id.pull_refresh_list);
        // The pull-up gesture is skipped: the library's private OnRefreshListener2 is read by
        // reflection and its onPullUpToRefresh is called directly.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
        TestSupport.await(() -> names(list).size() == 12);
        // The second page appends the two oldest reporters, so the whole list still equals the
        // stored newest-first order.
        assertEquals(storedReporters(), names(list));
    }

    @Test
    public void editAReporterFromItsRow() throws Exception {
        DirectShowSupport.signIn(mBackend, "1001");
        DirectShowActivity home = Robolectric.buildActivity(DirectShowActivity.class).setup().get();
        ListView list = reporters(home);
        TestSupport.await(() -> names(list).equals(storedReporters()));
        DirectShowSupport.tap(DirectShowSupport.row(list, names(list).indexOf("赵磊/摄影记者")).findViewById(R.id.edit));
        AddReporterActivity edit = Robolectric.buildActivity(AddReporterActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("赵磊", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        // The existing reporter's type is preselected at position 1. Choosing position 0 stores
        // typeid "1".
        assertEquals(1, ((Spinner) edit.findViewById(R.id.pos)).getSelectedItemPosition());
        ((Spinner) edit.findViewById(R.id.pos)).setSelection(0);
        DirectShowSupport.tap(edit.findViewById(R.id.add));
        TestSupport.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject host = mBackend.list("dshosts").stream().filter(h -> h.getString("hostid").equals("2")).findFirst().get();
        assertEquals("1", host.getString("typeid"));
        // The stored photo URL is kept because no new picture was picked.
        assertEquals("http://images.example/ds/host2.jpg", host.getString("photo"));
    }
}
