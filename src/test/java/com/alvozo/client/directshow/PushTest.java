/*
 * Exercises the push path by handing NotificationMessage and CustomMessage objects to
 * JPushInterface, then reading which activity the application started, if any. The notification
 * extras carry a type and a txt of the form id,category. The tests check how type picks the screen
 * and how txt is split into the id and cate_id extras, or into a URL. A second part compares the
 * pushed-news lists of NoticeActivity and its subclass MessageActivity with the backend's pushes
 * records joined to news.
 */
package com.alvozo.client.directshow;

import static com.alvozo.client.directshow.DirectShowSupport.list;
import static com.alvozo.client.directshow.DirectShowSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.MessageActivity;
import com.alvozo.client.ui.main2.NoticeActivity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Push: a notification reaching NewsReceiver, and the list of pushed news (NoticeActivity, MessageActivity). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Backend mBackend;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // The application is both the delivery context and where started activities are read.
        mApp = RuntimeEnvironment.getApplication();
    }

    /** Delivers a notification with the extras type and txt; returns what it started, if anything. */
    private Intent push(String title, String type, String txt, boolean opened) {
        NotificationMessage message = new NotificationMessage();
        message.notificationContent = title;
        // fastjson serializes the two extras into the JSON string the receiver gets.
        message.notificationExtras = new JSONObject().fluentPut("type", type).fluentPut("txt", txt).toJSONString();
        JPushInterface.deliverNotification(mApp, message, opened);
        // Idling the main looper runs what the delivery posted, so a started activity is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started, which the negative test relies on.
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void tappedNotificationOpensTheNewsOfItsType() {
        // txt 1001,11 splits into id 1001 and cate_id 11, and the notification content becomes the
        // title.
        Intent news = push("市政府召开常务会议", "1", "1001,11", true);
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1001", news.getStringExtra("id"));
        assertEquals("11", news.getStringExtra("cate_id"));
        assertEquals("市政府召开常务会议", news.getStringExtra("title"));
        // The activity is started from the application, not an activity, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((news.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // no category: a politics-affairs article
        assertTrue(push("政务公告", "1", "1013, ", true).getBooleanExtra("is_politics_affair", false));
        // Type 4 opens the video screen and type 5 the gallery; type http opens WebViewActivity
        // with the part before the comma as the URL.
        assertEquals(VideoDetails2Activity.class.getName(), push("视频", "4", "1005,11", true).getComponent().getClassName());
        assertEquals(NewsDetailsGalleryActivity.class.getName(), push("图集", "5", "1003,11", true).getComponent().getClassName());
        Intent web = push("专题", "http", "http://www.tvportal.example/zt,0", true);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.tvportal.example/zt", web.getStringExtra("url"));
    }

    @Test
    public void aNotificationWithAnEmptyCategoryOpensThePoliticsAffairArticle() {
        // Here the part after the comma is empty rather than a space, with the same
        // politics-affair result.
        Intent news = push("政务公告", "1", "1013,", true);
        assertEquals("1013", news.getStringExtra("id"));
        assertTrue(news.getBooleanExtra("is_politics_affair", false));
    }

    @Test
    public void notificationsNotTappedCustomMessagesAndStoppedPushOpenNothing() {
        // Passing opened as false delivers the notification as not tapped.
        assertNull(push("市政府召开常务会议", "1", "1001,11", false));
        CustomMessage custom = new CustomMessage();
        custom.message = "hello";
        JPushInterface.deliverMessage(mApp, custom);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // a malformed extra is dropped
        assertNull(push("坏消息", "1", "1001", true));
        // resumePush runs in finally, so push is turned back on even if the assertion fails.
        JPushInterface.stopPush(mApp);
        try {
            assertNull(push("市政府召开常务会议", "1", "1001,11", true));
        } finally {
            JPushInterface.resumePush(mApp);
        }
    }

    private List<String> pushed() {
        // Each pushes record is joined to the news record with the same ar_id; findFirst().get()
        // throws if none matches. Titles sort by ar_id descending, so 1003, 1001 and 1005 become
        // 1005, 1003, 1001.
        return mBackend.list("pushes").stream().map(p -> mBackend.list("news").stream()
                .filter(n -> n.getString("ar_id").equals(p.getString("ar_id"))).findFirst().get())
                .sorted(Comparator.comparingInt((JSONObject n) -> n.getIntValue("ar_id")).reversed())
                .map(n -> n.getString("ar_title")).collect(Collectors.toList());
    }

    @Test
    public void noticeListShowsThePushedNews() throws Exception {
        // MessageActivity is a NoticeActivity subclass, so the same check runs on both screens.
        for (Class<? extends NoticeActivity> screen : Arrays.asList(NoticeActivity.class, MessageActivity.class)) {
            NoticeActivity notices = Robolectric.buildActivity(screen).setup().get();
            ListView list = list(notices.getWindow().getDecorView());
            TestSupport.await(() -> rows(list, (MainPagerNewsBean n) -> n.getAr_title()).size() > 0);
            assertEquals(pushed(), rows(list, (MainPagerNewsBean n) -> n.getAr_title()));
        }
    }
}
