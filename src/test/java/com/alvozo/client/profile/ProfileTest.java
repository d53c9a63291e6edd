/*
 * Robolectric tests of the account screen and the personal info screen. They cover nickname,
 * signature and avatar edits, logout, the account entries with and without a login, invite-code
 * binding and the version check. Most tests sign a stored user in and reach personal info through
 * the account screen's avatar. They then check that an edit reaches every place that keeps it: the
 * screen, the backend's user record, AccountUtils' account and the location preference. Clicks go
 * through Accounts.click, so that taps in quick succession get past the 300 ms repeat-click guard.
 */
package com.alvozo.client.profile;

import static com.alvozo.client.profile.Accounts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.news.NewsScreens;
import com.alvozo.client.ui.main.AboutActivity;
import com.alvozo.client.ui.main.FavouriteActivity;
import com.alvozo.client.ui.main.FeedbackActivity;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.SettingActivity;
import com.alvozo.client.ui.main.SubscribeActivity;
import com.alvozo.client.ui.main1.MessageActivity;
import com.alvozo.client.ui.profile.AccountActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.profile.PersonalInfoActivity;
import com.alvozo.client.ui.utils.SPUtils;

import backend.Backend;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screen and personal info: editing the nickname and avatar, logging out, invite code, version check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // The account is static, so it is cleared before every test; each test signs in only if it
        // needs to.
        AccountUtils.setAccount(null);
    }

    /** The personal info screen, opened from the account screen's avatar as a signed-in user does. */
    private PersonalInfoActivity openInfo(AccountActivity account) {
        // With someone signed in, the avatar opens personal info; signed out, the same click opens
        // the login screen.
        click(account.findViewById(R.id.avatar));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        // Personal info is built from the Intent that the avatar click started, so it gets the
        // same extras.
        return Robolectric.buildActivity(PersonalInfoActivity.class, next).setup().get();
    }

    @Test
    public void nicknameEditIsSavedAndShown() throws Exception {
        Accounts.signIn(mBackend, "1003");
        PersonalInfoActivity info = openInfo(Robolectric.buildActivity(AccountActivity.class).setup().get());
        // User 1003 is a phone-registered account, which the type label must show.
        assertEquals("手机号注册", ((TextView) info.findViewById(R.id.account_type)).getText().toString());
        click(info.findViewById(R.id.nickname_bar));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("王芳芳");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The screen updates once the backend answers; after that, the backend, the in-memory
        // account and the stored preference must all hold the new name.
        TestSupport.await(() -> "王芳芳".equals(((TextView) info.findViewById(R.id.nickname)).getText().toString()));
        assertEquals("王芳芳", Accounts.user(mBackend, "1003").getString("nickname"));
        assertEquals("王芳芳", AccountUtils.getAccount().getNickname());
        assertTrue(SPUtils.getPre("location").getString("location", "").contains("王芳芳"));
    }

    @Test
    public void aNicknameWithAnAmpersandIsSavedWhole() throws Exception {
        Accounts.signIn(mBackend, "1003");
        PersonalInfoActivity info = openInfo(Robolectric.buildActivity(AccountActivity.class).setup().get());
        click(info.findViewById(R.id.nickname_bar));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("芳芳&小王");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "芳芳&小王".equals(((TextView) info.findViewById(R.id.nickname)).getText().toString()));
        // The backend must hold the full text; if the part after the ampersand were cut off, it
        // would hold only the part before it.
        assertEquals("芳芳&小王", Accounts.user(mBackend, "1003").getString("nickname"));
    }

    @Test
    public void nicknameThenSignatureEditedBeforeTheFirstAnswerKeepEachTheirText() throws Exception {
        Accounts.signIn(mBackend, "1003");
        PersonalInfoActivity info = openInfo(Robolectric.buildActivity(AccountActivity.class).setup().get());
        click(info.findViewById(R.id.nickname_bar));
        AlertDialog nickname = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nickname).getView()).setText("王芳芳");
        // The signature edit is submitted at once, before the nickname request has been answered.
        nickname.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(info.findViewById(R.id.message_bar));
        AlertDialog signature = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signature).getView()).setText("热爱生活");
        signature.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "热爱生活".equals(((TextView) info.findViewById(R.id.message)).getText().toString()));
        // After TestSupport.awaitAnswers, the nickname must still be the edited one; the
        // signature's answer must not have overwritten it.
        TestSupport.awaitAnswers();
        assertEquals("王芳芳", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
        assertEquals("王芳芳", AccountUtils.getAccount().getNickname());
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploaded() throws Exception {
        Accounts.signIn(mBackend, "1002");
        PersonalInfoActivity info = openInfo(Robolectric.buildActivity(AccountActivity.class).setup().get());
        click(info.findViewById(R.id.avatar_bar));
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser is the album entry, so this starts the album pick and crop.
        chooser.onItemSelected(chooser, new View(info), 1, "从相册选择", false);
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The pick Intent carries the file Uri that the crop result must be written to.
        Uri cropped = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the album's crop writes the picture where it was asked to
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            // A 200 by 200 JPEG at quality 90 stands for the cropped picture.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK makes the screen read that file and upload it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent());

        // The stored photo becomes an upload url, and the in-memory account must then carry the
        // same url.
        TestSupport.await(() -> Accounts.user(mBackend, "1002").getString("photo").startsWith("http://images.example/upload/"));
        TestSupport.await(() -> Accounts.user(mBackend, "1002").getString("photo").equals(AccountUtils.getAccount().getPhoto()));
        // (the direct-show sign-in that follows a login may show its own toast after this one)
        assertTrue(ShadowToast.showedToast("修改成功"));
    }

    @Test
    public void logoutForgetsTheAccountAndTheAccountScreenAsksToLogIn() throws Exception {
        Accounts.signIn(mBackend, "1001");
        // The controller is kept so that the account screen can later be paused and resumed.
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        assertEquals("张伟", ((TextView) controller.get().findViewById(R.id.name)).getText().toString());
        PersonalInfoActivity info = openInfo(controller.get());
        click(info.findViewById(R.id.logout));
        // Logout closes personal info and clears both the account and the stored preference.
        assertTrue(info.isFinishing());
        assertNull(AccountUtils.getAccount());
        assertEquals("", SPUtils.getPre("location").getString("location", ""));
        // Pausing and resuming makes the account screen read the now-empty account again.
        controller.pause().resume();
        assertEquals("请登录", ((TextView) controller.get().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void newsReadAfterLogoutIsNoLongerKeptForTheOldUser() throws Exception {
        Accounts.signIn(mBackend, "1001");
        click(openInfo(Robolectric.buildActivity(AccountActivity.class).setup().get()).findViewById(R.id.logout));
        Robolectric.buildActivity(NewsDetailsActivity.class, NewsScreens.openFromHome("城市马拉松报名今日开启 名额一万五千个")).setup();
        // Reading news 1014 after logout still stores a history keep, but none of them may carry
        // user 1001's ptuid.
        TestSupport.await(() -> mBackend.list("keeps").stream().anyMatch(k -> "1014".equals(k.getString("ar_id")) && "2".equals(k.getString("is_history"))));
        assertTrue(mBackend.list("keeps").stream().noneMatch(k -> "1001".equals(k.getString("ptuid")) && "1014".equals(k.getString("ar_id"))));
    }

    @Test
    public void accountEntriesOpenTheirScreensAndAskToLogInFirst() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Signed out, each of these three entries shows the login toast and starts the login
        // screen.
        for (int id : new int[]{R.id.favourite, R.id.subscribe, R.id.message}) {
            click(account.findViewById(id));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
        Accounts.signIn(mBackend, "1001");
        // Parallel arrays: the entry at each index must open the screen at that index, and clear
        // cache also opens the settings screen.
        int[] ids = {R.id.favourite, R.id.subscribe, R.id.message, R.id.setting, R.id.clear_cache, R.id.about, R.id.feedback};
        Class<?>[] screens = {FavouriteActivity.class, SubscribeActivity.class, MessageActivity.class, SettingActivity.class,
                SettingActivity.class, AboutActivity.class, FeedbackActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(account.findViewById(ids[i]));
            assertEquals(screens[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen is also built directly, to check its title.
        assertEquals("关于", ((TextView) about.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void inviteCodeIsBoundOnceWithAValidCode() throws Exception {
        // the push registration the app makes 3 s after its start
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account.findViewById(R.id.invite));
        EditText code = account.findViewById(R.id.invide_code);
        // An invalid code is tried first and must be refused with a toast, before the valid code
        // is tried.
        code.setText("CTV0000");
        click(account.findViewById(R.id.sumit_invitecode));
        TestSupport.await(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("CTV2024");
        click(account.findViewById(R.id.sumit_invitecode));
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("绑定成功"));
        // Binding hides the invite layout, sets the stored invite flag and adds a record with the
        // code to the backend's invites.
        assertEquals(View.GONE, account.findViewById(R.id.invite_layout).getVisibility());
        assertTrue(SPUtils.getPre("invite_code").getBoolean("key_invite_code", false));
        assertTrue(mBackend.list("invites").stream().anyMatch(i -> "CTV2024".equals(i.getString("code"))));
    }

    @Test
    public void versionCheckOffersTheNewerVersion() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account.findViewById(R.id.version));
        // The version check answers asynchronously, so the dialog is awaited before its text is
        // read.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 新增积分商城\n2. 修复已知问题",
                ((TextView) update.findViewById(R.id.message)).getText().toString());
        // The cancel view inside the dialog must dismiss it.
        update.findViewById(R.id.cancel).performClick();
        assertTrue(!update.isShowing());
    }
}
