/*
 * Drives the settings and feedback screens under Robolectric and checks their effects: the JPush
 * state and the stored preference for the push switch, the image files and size label for cache
 * clearing, and the records the backend keeps for feedback. Each test starts from a fresh backend
 * with no account signed in, then opens a screen through open, taps its views, and uses
 * TestSupport.await to poll for screens that finish after a network reply.
 */
package com.alvozo.client.profile;

import static com.alvozo.client.profile.Accounts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main.FeedbackActivity;
import com.alvozo.client.ui.main.SettingActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.SPUtils;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (push switch, cache clearing) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Backend created per test by TestSupport.setUp; the feedback tests read its "feedbacks" list
     * to see what the app sent.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // Clears any account left by an earlier test, so only the tests that call Accounts.signIn
        // run signed in.
        AccountUtils.setAccount(null);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() runs the activity through create, start and resume, so its views and click
        // handlers are ready when it returns.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void pushSwitchStopsAndResumesPush() {
        SettingActivity settings = open(SettingActivity.class);
        TextView push = settings.findViewById(R.id.push);
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(settings));
        // Each default passed to getBoolean is the opposite of the expected value, so a missing
        // key fails the assertion instead of passing by default.
        assertFalse(SPUtils.getPre("push").getBoolean("push", true));
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(settings));
        assertTrue(SPUtils.getPre("push").getBoolean("push", false));
    }

    @Test
    public void clearingTheCacheEmptiesTheImageFolderAndOffersARestart() throws Exception {
        // The file is written under the images folder of external storage before the screen opens,
        // so the cache size read at creation counts these 4096 bytes.
        File image = new File(Environment.getExternalStorageDirectory(), "alvozo/images/old.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[4096]);
        SettingActivity settings = open(SettingActivity.class);
        TextView size = settings.findViewById(R.id.cacheSize);
        String before = size.getText().toString();
        click(settings.findViewById(R.id.clearCache));
        assertFalse(image.exists());
        // The label must differ after clearing, which shows the screen recomputes the size instead
        // of keeping the value shown at opening.
        assertFalse(before.equals(size.getText().toString()));
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(restart.isShowing());
        // After clearing, the screen offers a restart in an alert dialog, whose title is matched
        // exactly.
        assertEquals("重启示例新闻", shadowOf(restart).getTitle().toString());
    }

    private static void fill(FeedbackActivity feedback, String contact, String text) {
        ((TextView) feedback.findViewById(R.id.userInfo)).setText(contact);
        ((TextView) feedback.findViewById(R.id.text)).setText(text);
    }

    @Test
    public void feedbackIsSentAndStored() throws Exception {
        Accounts.signIn(mBackend, "1001");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        click(feedback.findViewById(R.id.type3));
        // the picked type looks picked
        assertNotEquals(((TextView) feedback.findViewById(R.id.type6)).getCurrentTextColor(),
                ((TextView) feedback.findViewById(R.id.type3)).getCurrentTextColor());
        fill(feedback, "13800000001", "直播回看偶尔卡顿");
        click(feedback.findViewById(R.id.submit));
        // Submitting goes through the network, so the test polls until the screen finishes, which
        // follows the reply.
        TestSupport.await(feedback::isFinishing);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        // The newest record is last in the list, so the entry just sent is read at size minus one.
        JSONObject stored = mBackend.list("feedbacks").get(mBackend.list("feedbacks").size() - 1);
        assertEquals("1001", stored.getString("ptuid"));
        assertEquals("播放问题", stored.getString("fedback_type"));
        // Contact and text are stored as one string: the contact after its label, then a CRLF,
        // then the text.
        assertEquals("用户信息:13800000001\r\n直播回看偶尔卡顿", stored.getString("fedback_content"));
    }

    @Test
    public void feedbackWithoutATappedTypeSendsTheShownType() throws Exception {
        Accounts.signIn(mBackend, "1001");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        fill(feedback, "", "希望增加夜间模式");
        click(feedback.findViewById(R.id.submit));
        TestSupport.await(feedback::isFinishing);
        JSONObject stored = mBackend.list("feedbacks").get(mBackend.list("feedbacks").size() - 1);
        // No type was tapped, so the type shown when the screen opens is the one sent.
        assertEquals("其他", stored.getString("fedback_type"));
    }

    @Test
    public void feedbackNeedsTextAndALoginThenSendsAfterTheLogin() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // Count taken before any submit; the last assertion reads the record at this index, which
        // is the first one added during the test.
        int stored = mBackend.list("feedbacks").size();
        click(feedback.findViewById(R.id.submit));
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        Intent toLogin = shadowOf(feedback).getNextStartedActivity();
        // Without an account, submit shows a login prompt and starts LoginActivity; that intent is
        // kept so its result can be delivered later.
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        Accounts.signIn(mBackend, "1002");
        click(feedback.findViewById(R.id.submit));
        assertEquals("请填写反馈", ShadowToast.getTextOfLatestToast());
        // With an account but empty text, submit stops at a toast and nothing is stored.
        assertEquals(stored, mBackend.list("feedbacks").size());

        fill(feedback, "", "希望增加夜间模式");
        // No further click is made: delivering RESULT_OK for the login request makes the screen
        // send the filled feedback by itself.
        shadowOf(feedback).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        TestSupport.await(feedback::isFinishing);
        // The record carries the account that was signed in before the login result arrived.
        assertEquals("1002", mBackend.list("feedbacks").get(stored).getString("ptuid"));
    }
}
