/*
 * Robolectric tests of the login screen for phone and password, for a new phone with an SMS code,
 * and for QQ sign-in. They check what a successful login leaves behind: AccountUtils' account, the
 * location preference and the backend's user records. They also check what a refused login leaves
 * untouched. The terms radio button must be clicked before signing in, and the tests click through
 * Accounts.click so that each tap gets past the 300 ms repeat-click guard. The QQ test feeds the
 * SDK's answers in through Tencent.deliverAnswer rather than through a real sign-in.
 */
package com.alvozo.client.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alvozo.client.profile.Accounts.click;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.tencent.tauth.Tencent;

import backend.Backend;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in: phone and password, a new phone with its SMS code, and the QQ answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // Clearing the static account lets each test start signed out, whatever an earlier test
        // left.
        AccountUtils.setAccount(null);
    }

    private static LoginActivity open() {
        // Opens the login screen directly with an explicit Intent, for tests that do not pass
        // through the account screen.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /**
     * The password field is also where the SMS code goes, as the registration test shows.
     */
    private static void fill(LoginActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.phone)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void phoneAndPasswordLogInAndTheAccountScreenShowsTheNickname() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Signed out, the account screen shows the login prompt in place of a nickname.
        assertEquals("请登录", ((TextView) account.findViewById(R.id.name)).getText().toString());
        click(account.findViewById(R.id.avatar));
        Intent toLogin = shadowOf(account).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        fill(login, "13800000001", "123456");
        // Without this click, sign-in is refused with the terms toast, as the refusal test checks.
        click(login.findViewById(R.id.radiobutton1));
        click(login.findViewById(R.id.sign_in_button));
        // Login answers arrive asynchronously; the screen finishing marks a successful login.
        TestSupport.await(login::isFinishing);

        assertEquals("1001", AccountUtils.getAccount().getPtuid());
        // The stored account in the location preference must now contain the user's nickname.
        assertTrue(SPUtils.getPre("location").getString("location", "").contains("张伟"));
        // Hands the login screen's result back to the account screen, as the framework would on
        // return, so the screen refreshes its name.
        shadowOf(account).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("张伟", ((TextView) account.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aUserNewToTheReportingServerIsRegisteredThereOnceWithoutAToast() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account.findViewById(R.id.avatar));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        fill(login, "13800000002", "654321");
        click(login.findViewById(R.id.radiobutton1));
        click(login.findViewById(R.id.sign_in_button));
        // The login must register the user on the reporting server, which shows up as a dsusers
        // record named lina.
        TestSupport.await(() -> mBackend.list("dsusers").stream().anyMatch(u -> u.getString("username").equals("lina")));
        // Then 1.5 s more of wall-clock time passes, so that a toast from a second registration
        // attempt would have shown.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.await(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowToast.showedToast("用户已存在"));
    }

    @Test
    public void loginIsRefusedWithoutTheTermsOrWithAWrongPasswordAndStoresNothing() throws Exception {
        LoginActivity login = open();
        // With both fields empty, the input check fails before the terms check is reached.
        click(login.findViewById(R.id.sign_in_button));
        assertEquals("手机号或验证码输入不正确", ShadowToast.getTextOfLatestToast());
        fill(login, "13800000001", "123456");
        // With valid input but the terms unchecked, the terms toast comes next, so input is
        // validated first.
        click(login.findViewById(R.id.sign_in_button));
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.radiobutton1));
        fill(login, "13800000001", "654321");
        click(login.findViewById(R.id.sign_in_button));
        // A wrong password is refused by the backend's answer, which arrives asynchronously, so
        // the toast is awaited.
        TestSupport.await(() -> "手机号或验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountUtils.getAccount());
        // A refused login must leave the stored account preference empty.
        assertEquals("", SPUtils.getPre("location").getString("location", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewPhoneRegistersWithTheCodeSentToIt() throws Exception {
        // The user count is taken first, so the test can check that exactly one user is added.
        int users = mBackend.list("users").size();
        LoginActivity login = open();
        fill(login, "13900000009", "");
        click(login.findViewById(R.id.getcode));
        // The code is read from the backend's smscodes store only after the screen confirms that
        // it was sent.
        TestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = mBackend.list("smscodes").stream().filter(c -> c.getString("phone").equals("13900000009"))
                .findFirst().get().getString("code");

        fill(login, "13900000009", code);
        click(login.findViewById(R.id.radiobutton1));
        click(login.findViewById(R.id.sign_in_button));
        TestSupport.await(login::isFinishing);
        Account account = AccountUtils.getAccount();
        assertEquals("13900000009", account.getPhone());
        assertEquals("1", account.getType());
        // Registration adds exactly one user, and its ptuid must match the account now held in
        // memory.
        assertEquals(users + 1, mBackend.list("users").size());
        assertEquals(account.getPtuid(), Accounts.user(mBackend, account.getPtuid()).getString("ptuid"));
    }

    @Test
    public void qqSignInAnswerLogsInTheSameUserEachTime() throws Exception {
        // Holds the ptuid from the first round, so the second round can be compared with it.
        String first = null;
        for (int round = 0; round < 2; round++) {
            LoginActivity login = open();
            click(login.findViewById(R.id.radiobutton1));
            click(login.findViewById(R.id.qq_login));
            // Two answers are delivered in order: first the openid and token, then the profile
            // with nickname and picture.
            Tencent.deliverAnswer(new org.json.JSONObject().put("ret", 0).put("openid", "QQOPEN0001")
                    .put("access_token", "qqtoken").put("expires_in", "7776000"));
            Tencent.deliverAnswer(new org.json.JSONObject().put("ret", 0).put("nickname", "QQ用户小王")
                    .put("figureurl_qq_2", "http://images.example/qq/0001.png").put("msg", ""));
            TestSupport.await(login::isFinishing);
            assertEquals("QQ用户小王", AccountUtils.getAccount().getNickname());
            assertEquals("3", AccountUtils.getAccount().getType());
            // Only the first round records the ptuid; every round must log in under that same
            // ptuid.
            first = first == null ? AccountUtils.getAccount().getPtuid() : first;
            assertEquals(first, AccountUtils.getAccount().getPtuid());
        }
        // Both rounds together must leave exactly one user whose username is the QQ openid.
        assertEquals(1, mBackend.list("users").stream().filter(u -> "QQOPEN0001".equals(u.getString("username"))).count());
    }
}
