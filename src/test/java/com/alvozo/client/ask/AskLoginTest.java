/*
 * Covers the office staff's login against the AskSupport backend. A successful login stores an
 * account whose sign matches a server session and fills the unit table, and a new login screen is
 * then prefilled from the stored account. A failed login leaves the sessions and the stored
 * account as they were. Removing the session on the server makes the next screen's request send
 * the user back to login.
 */
package com.alvozo.client.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.Backend;
import com.alibaba.fastjson.JSONObject;
import com.alvozo.asklib.R;
import com.alvozo.asklib.ui.WlwzLoginActivity;
import com.alvozo.asklib.ui.WlwzMainActivity;
import com.alvozo.asklib.ui.WlwzNoticeListActivity;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.client.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Staff login of the ask-politics office, the stored account, and an expired login. */
@RunWith(RobolectricTestRunner.class)
public class AskLoginTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = AskSupport.setUp();
    }

    @Test
    public void staffLogsInAndTheStoredAccountFillsTheNextLogin() throws Exception {
        AskSupport.loggedIn("wzb", "wzb2024");
        // The wzb account belongs to group 1.
        assertEquals(1, AccountUtils.getAccount().mGroupId);
        String sign = AccountUtils.getAccount().mSgin;
        // The stored sign must match a session the server holds.
        assertTrue(mBackend.list("ask_sessions").stream().anyMatch(s -> s.getString("sign").equals(sign)));
        assertEquals(4, AccountUtils.sUnitTable.size());

        WlwzLoginActivity again = Robolectric.buildActivity(WlwzLoginActivity.class).setup().get();
        assertEquals("wzb", AskSupport.text(again.getWindow().getDecorView(), R.id.account));
        assertEquals("wzb2024", AskSupport.text(again.getWindow().getDecorView(), R.id.passwd));
    }

    @Test
    public void wrongOrMissingPasswordShowsTheErrorAndStoresNothing() throws Exception {
        int sessions = mBackend.list("ask_sessions").size();
        WlwzLoginActivity login = AskSupport.login("wzb", "");
        // An empty password is refused on the screen at once, with no request to wait for.
        assertEquals("请填入正确的账号或密码", ShadowToast.getTextOfLatestToast());

        login = AskSupport.login("wzb", "wrong");
        TestSupport.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // nothing moves on to the main screen (a late answer to the previous test's screens may start other things)
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNotEquals(WlwzMainActivity.class.getName(), next.getComponent().getClassName());
        }
        // A failed login adds no session.
        assertEquals(sessions, mBackend.list("ask_sessions").size());
        WlwzLoginActivity again = Robolectric.buildActivity(WlwzLoginActivity.class).setup().get();
        // Nothing was stored, so the account field of a fresh login screen is empty.
        assertEquals("", AskSupport.text(again.getWindow().getDecorView(), R.id.account));
    }

    @Test
    public void expiredLoginSendsTheUserBackToTheLoginScreen() throws Exception {
        AskSupport.loggedIn("dcs", "dcs2024");
        // the server forgets the login
        String sign = AccountUtils.getAccount().mSgin;
        // Holds the backend's monitor while removing the session, because the app's requests can
        // use the same lists at the same time.
        synchronized (mBackend) {
            mBackend.list("ask_sessions").removeIf(s -> s.getString("sign").equals(sign));
        }

        // The notice list requests data as soon as it starts, which is enough to meet the lost
        // session.
        Robolectric.buildActivity(WlwzNoticeListActivity.class).setup();
        TestSupport.await(() -> ShadowToast.showedToast("请重新登录!"));
        // The login screen is started through the application context, so its intent is read from
        // the application's shadow rather than from an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WlwzLoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
