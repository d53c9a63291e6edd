/*
 * Checks how sign-in points are earned: SignActivity asks for a login when nobody is signed in,
 * and once the login result comes back it loads its pages in WebViews, while the comment reward is
 * claimed through SignHttpDao. Point totals come from the backend's "points" list, summed per user
 * by points. The sign-in page is fetched directly with page, since the WebViews here load nothing
 * themselves.
 */
package com.alvozo.client.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvozo.client.TestSupport;
import com.alvozo.client.net.dao.SignHttpDao;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.profile.SignActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.R;

import backend.Backend;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in points: the daily sign-in page (after a login when needed) and the daily comment point. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
    /**
     * Backend from TestSupport.setUp; its "points" list holds one entry per award.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        AccountUtils.setAccount(null);
    }

    private int points(String ptuid) {
        // Sums the points field over the entries whose ptuid matches: entries of 5 and 1 for
        // "1003" give 6, and a user with no entries gives 0.
        return mBackend.list("points").stream().filter(p -> ptuid.equals(p.getString("ptuid"))).mapToInt(p -> p.getIntValue("points")).sum();
    }

    /** What the sign-in WebView shows for that URL (Robolectric's WebView loads nothing itself). */
    private static String page(String url) throws Exception {
        // Each call is a separate request to the URL, so calling it twice lets a test see both the
        // first visit and a repeat.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void signInAsksToLogInThenTheDaysSignInEarnsPointsOnce() throws Exception {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)).setup().get();
        // Opening the screen with no account shows a login dialog at once.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请登录", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks so the work posted by the button click is done
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(sign).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Accounts.signIn(mBackend, "1003");
        // Returning RESULT_OK for the login request makes the screen load the sign-in page for the
        // account signed in just before.
        shadowOf(sign).receiveResult(toLogin, Activity.RESULT_OK, new Intent());

        WebView web = sign.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://portal.example/api/Sign/index?ptuid=1003", url);
        // The first fetch awards the day's points and the second reports the day as done; the
        // total rises by exactly 5, so the repeat awards nothing.
        int before = points("1003");
        assertTrue(page(url).contains("签到成功，积分+5"));
        assertTrue(page(url).contains("今日已签到"));
        assertEquals(before + 5, points("1003"));
    }

    /**
     * Walks the view tree depth first and adds the last loaded URL of each WebView it meets, in
     * child order.
     */
    private static void loadedUrls(View view, List<String> urls) {
        if (view instanceof WebView) {
            urls.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadedUrls(((ViewGroup) view).getChildAt(i), urls);
            }
        }
    }

    @Test
    public void theMallTabLoadsForTheUserWhoLoggedInFromTheSignInTab() throws Exception {
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)).setup();
        SignActivity sign = controller.get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(sign).getNextStartedActivity();
        // The login result arrives while the activity is paused and resume follows, the order in
        // which Android returns a result to an activity.
        controller.pause();
        Accounts.signIn(mBackend, "1003");
        shadowOf(sign).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        controller.resume();

        List<String> urls = new ArrayList<>();
        // The mall page is found by URL among all WebViews in the window, not by a view id.
        loadedUrls(sign.getWindow().getDecorView(), urls);
        // Passing the list as the message shows every loaded URL when the check fails.
        assertTrue(urls.toString(), urls.contains("http://portal.example/jfmall.php?ptuid=1003"));
    }

    @Test
    public void theFirstCommentOfTheDayEarnsOnePoint() throws Exception {
        Accounts.signIn(mBackend, "1002");
        int before = points("1002");
        // The reward arrives asynchronously, so the test waits until its toast text appears.
        SignHttpDao.getInstance().addCommentScore();
        TestSupport.await(() -> "获取积分+1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, points("1002"));
        // the day is remembered: a second comment today asks for nothing
        ShadowToast.reset();
        SignHttpDao.getInstance().addCommentScore();
        // A fixed pause gives any request from the second call time to reply, and idling runs its
        // posted callbacks, so a toast would be caught.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, points("1002"));
    }
}
