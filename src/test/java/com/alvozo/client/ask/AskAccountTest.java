/*
 * Exercises the staff app's drawer screens and password flows under Robolectric, against the
 * backend that AskSupport.setUp prepares. Each test logs in through AskSupport.loggedIn or opens
 * the login screen through AskSupport.login, then moves from screen to screen. drawer picks a menu
 * item on the main screen, and AskSupport.next builds the activity from the intent the previous
 * screen started. Results are checked both on screen and in the backend's ask_admins, ask_sessions
 * and ask_sms lists. Those lists change as the app's requests are answered, so most server-side
 * checks wait first.
 */
package com.alvozo.client.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import backend.Backend;
import com.alvozo.asklib.R;
import com.alvozo.asklib.ui.WlwzAboutActivity;
import com.alvozo.asklib.ui.WlwzChangePassActivity;
import com.alvozo.asklib.ui.WlwzFindPasswordActivity;
import com.alvozo.asklib.ui.WlwzLoginActivity;
import com.alvozo.asklib.ui.WlwzMainActivity;
import com.alvozo.asklib.ui.WlwzNoticeDetailsActivity;
import com.alvozo.asklib.ui.WlwzNoticeListActivity;
import com.alvozo.asklib.ui.WlwzPersonalSettingActivity;
import com.alvozo.asklib.ui.WlwzUnitEditActivity;
import com.alvozo.asklib.ui.WlwzUnitListActivity;
import com.alvozo.asklib.ui.view.SettingPopupWindow;
import com.alvozo.client.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's screens (notices, settings, units, about, logout) and the staff passwords. */
@RunWith(RobolectricTestRunner.class)
public class AskAccountTest {
    /**
     * Test backend from AskSupport.setUp; the tests read its admin, session and sms lists by
     * position and by content.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = AskSupport.setUp();
    }

    /** Taps a drawer menu item of the main screen and starts the screen it opens. */
    private static <T extends Activity> T drawer(WlwzMainActivity main, int item, Class<T> type) {
        // Calls the activity's navigation callback directly with the menu item, instead of opening
        // the drawer and tapping it.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return AskSupport.next(main, type);
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view covers the whole window, not only the content view.
        return AskSupport.text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void noticesAreListedNewestFirstAndOpen() throws Exception {
        WlwzNoticeListActivity notices = drawer(AskSupport.loggedIn("wzb", "wzb2024"), R.id.notice, WlwzNoticeListActivity.class);
        ListView list = notices.findViewById(R.id.listview);
        // The rows arrive with the request's answer, so this waits for all three before reading
        // any.
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("网络问政办理端升级说明", AskSupport.row(list, 0, R.id.title));
        // Only row 1 is checked for a visible image.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.image).getVisibility());

        // Position 1 opens the second notice; a null view and id 0 are all this list's click
        // handling needs.
        list.performItemClick(null, 1, 0);
        WlwzNoticeDetailsActivity details = AskSupport.next(notices, WlwzNoticeDetailsActivity.class);
        assertEquals("四月份网络问政办理情况通报", text(details, R.id.content_title));
        // The title is already set on opening, but the content and update time are filled in later
        // from the server, hence this wait.
        TestSupport.await(() -> !text(details, R.id.content).isEmpty());
        assertTrue(text(details, R.id.content).startsWith("四月份全市共受理"));
        assertTrue(text(details, R.id.time).startsWith("更新时间：2024-04-2"));
        assertTrue(shadowOf((WebView) details.findViewById(R.id.web_content)).getLastLoadedUrl().endsWith("article_id=2"));
        // the text-size button shows the size setting
        details.findViewById(R.id.wlwz_set).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingPopupWindow && ShadowDialog.getLatestDialog().isShowing());
        // dragged to the end, the bar stays there and marks 特大
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
        // Idling the main looper lets the dialog lay out, so the bar has a real width before the
        // touch coordinates are computed from it.
        shadowOf(Looper.getMainLooper()).idle();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and then an up at x = width - 1, halfway down, taps the far end of the bar;
            // both events carry time 0 and meta state 0.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        }
        assertEquals(100, bar.getProgress());
        // Child 3 of size_des is the label for the largest size, which is selected once the
        // progress reaches its maximum of 100.
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.size_des)).getChildAt(3).isSelected());
    }

    @Test
    public void personalSettingsShowTheStaffData() throws Exception {
        WlwzPersonalSettingActivity settings = drawer(AskSupport.loggedIn("dcs", "dcs2024"), R.id.info_setting, WlwzPersonalSettingActivity.class);
        // The staff fields are filled from a request, so the unit name is awaited before any field
        // is read.
        TestSupport.await(() -> !text(settings, R.id.unit_name).isEmpty());
        assertEquals("dcs", text(settings, R.id.account));
        assertEquals("市政府督查室", text(settings, R.id.unit_name));
        assertEquals("13900000002", text(settings, R.id.user_phone));
        assertEquals("0871-6100002", text(settings, R.id.fixed_number));
        assertEquals("市政府大楼五楼", text(settings, R.id.address));
    }

    @Test
    public void unitListGroupsUnitsAndItsEditorSavesTheUnitContacts() throws Exception {
        WlwzUnitListActivity units = drawer(AskSupport.loggedIn("wzb", "wzb2024"), R.id.vip_manage, WlwzUnitListActivity.class);
        ListView list = units.findViewById(R.id.listview);
        // No wait is needed here, because login already fills the unit table (AskLoginTest sees
        // four entries in sUnitTable right after login).
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("城关区人民政府", AskSupport.text(first, android.R.id.text1));
        assertEquals("县区", AskSupport.text(first, R.id.category));
        assertEquals("政府部门", AskSupport.text(list.getAdapter().getView(1, null, list), R.id.category));
        // A category header appears only on the first row of a group: rows 0 and 1 each start a
        // group, and row 2 continues row 1's group, so its header is gone.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.category).getVisibility());

        list.performItemClick(null, 0, 0);
        WlwzUnitEditActivity edit = AskSupport.next(units, WlwzUnitEditActivity.class);
        assertEquals("城关区人民政府", text(edit, R.id.title));
        TestSupport.await(() -> !text(edit, R.id.user_phone).isEmpty());
        // Several leader phones are shown joined with a comma.
        assertEquals("13900001011,13900001012", text(edit, R.id.leader_phone));
        AskSupport.type(edit, R.id.fixed_number, "0871-6200099");
        edit.findViewById(R.id.change_pass).performClick();
        // Saving is asynchronous; admin index 2 is the account behind the unit opened from row 0.
        TestSupport.await(() -> mBackend.list("ask_admins").get(2).getString("telephone").equals("0871-6200099"));
        // The saved phone field holds the two leader numbers run together without the comma.
        assertEquals("1390000101113900001012", mBackend.list("ask_admins").get(2).getString("phone"));
    }

    @Test
    public void drawerOpensAboutAndLogsOut() throws Exception {
        WlwzMainActivity main = AskSupport.loggedIn("wzb", "wzb2024");
        WlwzAboutActivity about = drawer(main, R.id.about, WlwzAboutActivity.class);
        assertEquals("关于", text(about, R.id.title));
        // Exactly one session exists after login, so the later wait for an empty list shows that
        // logout removed it on the server.
        assertEquals(1, mBackend.list("ask_sessions").size());
        drawer(main, R.id.logout, WlwzLoginActivity.class);
        // Logging out starts the login screen and finishes the main one.
        assertTrue(main.isFinishing());
        // the session ends on the server too
        TestSupport.await(() -> mBackend.list("ask_sessions").isEmpty());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        WlwzPersonalSettingActivity settings = drawer(AskSupport.loggedIn("cgq", "cgq2024"), R.id.info_setting, WlwzPersonalSettingActivity.class);
        settings.findViewById(R.id.change_pass).performClick();
        WlwzChangePassActivity change = AskSupport.next(settings, WlwzChangePassActivity.class);
        AskSupport.type(change, R.id.old_pass, "cgq2024");
        AskSupport.type(change, R.id.new_pass, "cgq-new");
        AskSupport.type(change, R.id.check_newpass, "cgq-other");
        change.findViewById(R.id.submit).performClick();
        // No wait is needed: differing new passwords are refused on the screen before any request.
        assertEquals("输入不一致", ShadowToast.getTextOfLatestToast());
        AskSupport.type(change, R.id.old_pass, "wrong");
        AskSupport.type(change, R.id.check_newpass, "cgq-new");
        change.findViewById(R.id.submit).performClick();
        // A wrong old password is only refused once the server answers, so this one is awaited and
        // the screen must stay open.
        TestSupport.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        AskSupport.type(change, R.id.old_pass, "cgq2024");
        change.findViewById(R.id.submit).performClick();
        TestSupport.await(change::isFinishing);
        // After the change, the old password must fail at login, and the login screen stays.
        WlwzLoginActivity old = AskSupport.login("cgq", "cgq2024");
        TestSupport.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        // Logging in with the new password proves the server stored it.
        AskSupport.loggedIn("cgq", "cgq-new");
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // Empty credentials are used only to reach the login screen and its forgotten-password
        // link.
        WlwzLoginActivity login = AskSupport.login("", "");
        login.findViewById(R.id.find_passwd).performClick();
        WlwzFindPasswordActivity find = AskSupport.next(login, WlwzFindPasswordActivity.class);
        AskSupport.type(find, R.id.et_phone, "13911112222");
        find.findViewById(R.id.tv_get_code).performClick();
        // A number bound to no account is refused with a toast and gets no code.
        TestSupport.await(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));

        AskSupport.type(find, R.id.et_phone, "13900000012");
        find.findViewById(R.id.tv_get_code).performClick();
        // Waits for an sms of type 4 stored for this phone, the type the reset flow's code is sent
        // with.
        TestSupport.await(() -> mBackend.list("ask_sms").stream().anyMatch(s -> s.getString("phone").equals("13900000012") && s.getString("type").equals("4")));
        // The get-code button stays disabled once a code has been sent.
        assertFalse(find.findViewById(R.id.tv_get_code).isEnabled());
        String code = mBackend.list("ask_sms").stream().filter(s -> s.getString("phone").equals("13900000012") && s.getString("type").equals("4"))
                .reduce((a, b) -> b).get().getString("code");
        AskSupport.type(find, R.id.et_new_pass, "zjj-new");
        AskSupport.type(find, R.id.et_vnew_pass, "zjj-new");
        // Picks a code sure to differ from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        AskSupport.type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.submit).performClick();
        // showedToast matches any toast shown so far, not only the latest one.
        TestSupport.await(() -> ShadowToast.showedToast("验证码错误"));
        // Admin index 3 is the account bound to this phone; the wrong code leaves its stored
        // password as it was.
        assertEquals("zjj2024", mBackend.list("ask_admins").get(3).getString("password"));

        AskSupport.type(find, R.id.et_code, code);
        find.findViewById(R.id.submit).performClick();
        TestSupport.await(find::isFinishing);
        AskSupport.loggedIn("zjj", "zjj-new");
    }

    @Test
    public void aSecondTapOnGetCodeBeforeTheAnswerSendsOneCode() throws Exception {
        WlwzLoginActivity login = AskSupport.login("", "");
        login.findViewById(R.id.find_passwd).performClick();
        WlwzFindPasswordActivity find = AskSupport.next(login, WlwzFindPasswordActivity.class);
        AskSupport.type(find, R.id.et_phone, "13900000012");
        find.findViewById(R.id.tv_get_code).performClick();
        // The second tap comes before the first request is answered.
        find.findViewById(R.id.tv_get_code).performClick();
        TestSupport.await(() -> mBackend.list("ask_sms").stream().anyMatch(s -> s.getString("phone").equals("13900000012")));
        // awaitAnswers lets the pending requests finish, so a second code, had one been sent,
        // would already be counted.
        TestSupport.awaitAnswers();
        assertEquals(1, mBackend.list("ask_sms").stream().filter(s -> s.getString("phone").equals("13900000012")).count());
    }
}
