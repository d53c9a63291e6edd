/*
 * Checks the share list opened from DirectDetailsActivity's right button and from a live row's
 * share button, and what each of its five targets does with the QQ, WeChat and Weibo SDK classes
 * these tests call. QQ targets report completion once Tencent.deliverAnswer supplies a result. The
 * Weibo request is read back through WeiboShareSDK.takeRequest and answered with a new Intent.
 * WeChat targets start nothing. Most tests build the details screen from extras alone; only the
 * row test signs in to load My lives.
 */
package com.alvozo.client.directshow;

import static com.alvozo.client.directshow.DirectShowSupport.choose;
import static com.alvozo.client.directshow.DirectShowSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.directshow.bean.DirectBean;
import com.alvozo.client.ui.directshow.DirectDetailsActivity;
import com.alvozo.client.ui.directshow.DirectShowActivity;
import com.alvozo.client.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share (BaseShareActivity): the share button's target list and what each target does on this host. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        // The returned backend is not kept, because most tests work from Intent extras alone.
        TestSupport.setUp();
    }

    private static ActivityController<DirectDetailsActivity> details() {
        // The screen gets the live's id, title, image and description directly, so no list tap is
        // needed to open it.
        Intent intent = new Intent().putExtra("zb_id", "8").putExtra("zb_title", "社区食堂开张 老人尝鲜")
                .putExtra("zb_img", "http://images.example/ds/8.jpg").putExtra("zb_des", "老旧小区的第一家社区食堂");
        return Robolectric.buildActivity(DirectDetailsActivity.class, intent).setup();
    }

    /** The share request the Weibo stand-in gets next. */
    private static SendMultiMessageToWeiboRequest weiboRequest() throws InterruptedException {
        // A one-element array lets the lambda store what it took, since a captured local must be
        // effectively final; waiting until takeRequest returns non-null covers a request that
        // arrives later.
        SendMultiMessageToWeiboRequest[] sent = new SendMultiMessageToWeiboRequest[1];
        TestSupport.await(() -> (sent[0] = WeiboShareSDK.takeRequest()) != null);
        return sent[0];
    }

    private static MaterialDialog shareList(DirectDetailsActivity activity) throws Exception {
        tap(activity.findViewById(R.id.right));
        // Idling the main looper lets the tap's dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if the latest dialog is not a MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("分享到", dialog.getTitleView().getText().toString());
        return dialog;
    }

    @Test
    public void qqAndQzoneShareAndReportTheAnswer() throws Exception {
        DirectDetailsActivity activity = details().get();
        MaterialDialog dialog = shareList(activity);
        assertEquals(Arrays.asList("QQ好友", "QQ空间", "微信好友", "微信朋友圈", "新浪微博"), dialog.getItems().stream()
                .map(CharSequence::toString).collect(Collectors.toList()));
        choose("QQ好友");
        // Choosing a target closes the list before any answer arrives.
        assertFalse(dialog.isShowing());
        // An empty JSON answer is enough to produce the completion toast.
        Tencent.deliverAnswer(new JSONObject());
        assertEquals("分享完成!", ShadowToast.getTextOfLatestToast());
        // The list is opened again because the first choice closed it.
        shareList(activity);
        choose("QQ空间");
        Tencent.deliverAnswer(new JSONObject());
        assertEquals("分享完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShareFindsNoClientOnThisHost() throws Exception {
        DirectDetailsActivity activity = details().get();
        for (String target : Arrays.asList("微信好友", "微信朋友圈")) {
            MaterialDialog dialog = shareList(activity);
            choose(target);
            assertFalse(dialog.isShowing());
            // the thumbnail loads; the WeChat SDK then refuses registerApp and sendReq (no WeChat app
            // whose signature it can check on this host) and nothing is started
            DirectShowSupport.settle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
        // WeChat's callback screen, opened without an answer of WeChat: handleIntent refuses it, nothing happens
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertFalse(entry.isFinishing());
    }

    @Test
    public void weiboSharePostsTheTitleLinkAndPictureAndShowsTheAnswer() throws Exception {
        ActivityController<DirectDetailsActivity> details = details();
        // Drains any earlier request, so weiboRequest returns the one from this share.
        WeiboShareSDK.takeRequest();
        shareList(details.get());
        choose("新浪微博");
        WeiboMultiMessage post = weiboRequest().multiMessage;
        // The text is the title, a space, and a link ending in the live id 8.
        assertEquals("社区食堂开张 老人尝鲜 http://live.example?zb=8", post.textObject.text);
        // The picture is passed as a file path, and the file must be non-empty.
        assertTrue(new File(post.imageObject.imagePath).length() > 0);
        // the Weibo app answers with a new intent to the sharing screen
        details.newIntent(WeiboShareSDK.answer(0, null));
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLiveRowsShareButtonOpensTheShareList() throws Exception {
        // This test reads My lives, so it prepares the backend again and signs in as 1001 first.
        DirectShowSupport.signIn(TestSupport.setUp(), "1001");
        DirectShowActivity home = Robolectric.buildActivity(DirectShowActivity.class).setup().get();
        home.getSupportFragmentManager().executePendingTransactions();
        ListView lives = DirectShowSupport.list(home.getSupportFragmentManager().findFragmentByTag("my_direct").getView());
        TestSupport.await(() -> DirectShowSupport.rows(lives, (DirectBean d) -> d.getTitle()).size() > 0);
        // Taps the share button inside the first row, not the row itself.
        tap(DirectShowSupport.row(lives, 0).findViewById(R.id.share));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Drains any earlier request before choosing Weibo.
        WeiboShareSDK.takeRequest();
        choose("新浪微博");
        // From a row the text starts with that row's title, and the link differs from the one the
        // details screen uses.
        assertTrue(weiboRequest().multiMessage.textObject.text.startsWith(
                DirectShowSupport.rows(lives, (DirectBean d) -> d.getTitle()).get(0) + " http://share.example?zb="));
    }
}
