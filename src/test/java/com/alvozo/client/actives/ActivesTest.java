/*
 * Tests the activities list, an activity's page, its comment screen and its reply screen against
 * the backend replacement, with counts read live from its "activecomments" list. Sign-in is
 * simulated by putting an Account into AccountUtils, which setUp clears so that each test starts
 * signed out. The helpers read rows through the list adapter, so positions include header rows and
 * the class filter drops them. Clicks on views handled by xUtils @Event go through click(), which
 * spaces them out. Loading is waited for with TestSupport.await, which reads the backend under its
 * lock.
 */
package com.alvozo.client.actives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.ActiveBean;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.ui.main.ActiveWebViewActivity;
import com.alvozo.client.ui.main.ActivesActivity;
import com.alvozo.client.ui.main.ActivesCommentsActivity;
import com.alvozo.client.ui.main.CommentReplyActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Activities: the list, an activity's page with its comment count, its comments, likes, replies and deleting. */
@RunWith(RobolectricTestRunner.class)
public class ActivesTest {
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // TestSupport.setUp resets the backend but not the signed-in account, so it is cleared
        // here.
        AccountUtils.setAccount(null);
    }

    /**
     * Sets only a ptuid and a username derived from it; for example, "1001" gives "user1001".
     */
    static void login(String ptuid) {
        Account account = new Account();
        account.setPtuid(ptuid);
        account.setUsername("user" + ptuid);
        AccountUtils.setAccount(account);
    }

    /** Clicks 400 ms after the last click: xUtils drops a click of an @Event handler within 300 ms of the last. */
    static void click(View view) throws InterruptedException {
        // TestSupport.setUp zeroes xUtils' last click time once per test only, so clicks within a
        // test need this gap to be accepted.
        Thread.sleep(400);
        view.performClick();
    }

    private static ListView list(android.app.Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The adapter position (headers included) of the first item matching, or -1. */
    private static int position(ListView list, java.util.function.Predicate<Object> match) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (match.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(ListView list, Class<T> type) {
        List<Object> out = new java.util.ArrayList<>();
        // Takes every adapter item; the isInstance filter then drops header rows and other item
        // types, so the cast only sees matching objects.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getItem(i));
        }
        return out.stream().filter(type::isInstance).map(o -> (T) o).collect(Collectors.toList());
    }

    /** The row view of an adapter position. */
    private static View row(ListView list, int position) {
        // Builds a fresh row with a null convertView rather than finding the one on screen; clicks
        // on it reach whatever listeners the adapter's getView attaches.
        return list.getAdapter().getView(position, null, list);
    }

    /** Pulls the list up to load the next page, as the user's gesture does. */
    @SuppressWarnings("unchecked")
    private static void pullUp(android.app.Activity activity) throws Exception {
        PullToRefreshListView view = activity.findViewById(R.id.pull_refresh_list);
        // Reads the private listener by reflection and calls onPullUpToRefresh directly, which
        // loads the next page as the gesture would.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view)).onPullUpToRefresh(view);
    }

    private long topComments(int aid) {
        // A top-level comment has pubid 0; replies carry their parent comment's id in pubid, as
        // the reply test checks with 12.
        return mBackend.list("activecomments").stream().filter(c -> c.getIntValue("aid") == aid && c.getIntValue("pubid") == 0).count();
    }

    @Test
    public void listShowsTheActivitiesAndOneOpensItsPageWithItsCommentCount() throws Exception {
        ActivesActivity actives = Robolectric.buildActivity(ActivesActivity.class).setup().get();
        ListView list = list(actives);
        // The seed holds four activities, and the list shows them all on its first load.
        TestSupport.await(() -> items(list, ActiveBean.class).size() == 4);
        assertEquals("“我和我的城市”摄影大赛", items(list, ActiveBean.class).get(0).getAname());
        int pos = position(list, o -> o instanceof ActiveBean && ((ActiveBean) o).getAid() == 1);
        list.performItemClick(null, pos, pos);
        Intent page = shadowOf(actives).getNextStartedActivity();
        assertEquals(ActiveWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("aid", -1));

        ActiveWebViewActivity web = Robolectric.buildActivity(ActiveWebViewActivity.class, page).setup().get();
        // The page loads the show URL for aid 1, followed by further query parameters.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://api.tvnews.example/api/Activity/show?aid=1&"));
        TextView count = web.findViewById(R.id.comment_count);
        // The count shown must equal the backend's top-level comments for aid 1, not counting
        // replies.
        TestSupport.await(() -> String.valueOf(topComments(1)).equals(count.getText().toString()));
        web.findViewById(R.id.comment_list_layout).performClick();
        Intent comments = shadowOf(web).getNextStartedActivity();
        assertEquals(ActivesCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("aid", -1));
    }

    @Test
    public void anExternalVoteAsksForLoginThenOpensWithTheUserSigned() throws Exception {
        ActivesActivity actives = Robolectric.buildActivity(ActivesActivity.class).setup().get();
        ListView list = list(actives);
        TestSupport.await(() -> items(list, ActiveBean.class).size() == 4);
        // Activity 3 is the external vote: when signed out, clicking it shows the login toast and
        // starts LoginActivity instead of the page.
        int pos = position(list, o -> o instanceof ActiveBean && ((ActiveBean) o).getAid() == 3);
        list.performItemClick(null, pos, pos);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(actives).getNextStartedActivity().getComponent().getClassName());

        login("1001");
        list.performItemClick(null, pos, pos);
        Intent web = shadowOf(actives).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Once signed in, the vote URL carries the user's ptuid as userid.
        assertTrue(web.getStringExtra("url").startsWith("http://m.tvportal.example/vote/index.html?apptp=1&userid=1001&renzheng="));
    }

    private static ActivesCommentsActivity comments(int aid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivesCommentsActivity.class)
                .putExtra("title", "评论").putExtra("aid", aid);
        return Robolectric.buildActivity(ActivesCommentsActivity.class, intent).setup().get();
    }

    @Test
    public void commentsPageOnAndAReplyCountOpensTheReplies() throws Exception {
        ActivesCommentsActivity screen = comments(1);
        ListView list = list(screen);
        // The first page holds ten comments; pulling up loads the rest until every top-level
        // comment of aid 1 is shown.
        TestSupport.await(() -> items(list, CommentBean.class).size() == 10);
        pullUp(screen);
        TestSupport.await(() -> items(list, CommentBean.class).size() == topComments(1));
        List<CommentBean> shown = items(list, CommentBean.class);
        // Newest first: the first comment's id is larger than the last's.
        assertTrue(shown.get(0).getId() > shown.get(shown.size() - 1).getId());

        int pos = position(list, o -> o instanceof CommentBean && ((CommentBean) o).getId() == 12);
        TextView reply = row(list, pos).findViewById(R.id.reply);
        // The reply counter's text ends with the reply label; clicking it opens the replies with
        // that comment's id as plid.
        assertTrue(reply.getText().toString().endsWith("回复"));
        reply.performClick();
        Intent replies = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals(12, replies.getIntExtra("plid", -1));
    }

    @Test
    public void aSignedInUserCommentsLikesAndDeletesOwnComment() throws Exception {
        login("1003");
        ActivesCommentsActivity screen = comments(2);
        ListView list = list(screen);
        TestSupport.await(() -> items(list, CommentBean.class).size() == topComments(2));
        click(screen.findViewById(R.id.compose_comment));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.compose_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.text)).setText("我家孩子也画了一幅");
        click(screen.findViewById(R.id.send));
        // Waits until the list matches the backend and the backend holds two top-level comments
        // for aid 2, i.e. the seed's one plus the new one.
        TestSupport.await(() -> items(list, CommentBean.class).size() == topComments(2) && topComments(2) == 2);
        // The new comment is listed first, and the compose area closes after sending.
        CommentBean mine = items(list, CommentBean.class).get(0);
        assertEquals("我家孩子也画了一幅", mine.getSaytext());
        assertEquals(View.GONE, screen.findViewById(R.id.compose_layout).getVisibility());

        View row = row(list, position(list, o -> o == mine));
        row.findViewById(R.id.up).performClick();
        // The backend's own stored object is held, and await rereads it under the backend's lock
        // until the like raises zcnum to 1.
        JSONObject stored = mBackend.list("activecomments").stream().filter(c -> c.getIntValue("id") == mine.getId()).findFirst().get();
        TestSupport.await(() -> stored.getIntValue("zcnum") == 1);

        // only one's own comments offer delete
        assertEquals(View.GONE, row(list, position(list, o -> o instanceof CommentBean && o != mine)).findViewById(R.id.comment_del).getVisibility());
        // Deleting removes the comment from both the list and the backend, leaving the seed's one.
        row(list, position(list, o -> o == mine)).findViewById(R.id.comment_del).performClick();
        TestSupport.await(() -> items(list, CommentBean.class).size() == 1);
        assertEquals(1, topComments(2));
    }

    @Test
    public void sendingIsRefusedWithoutLoginOrText() throws Exception {
        // Counts every comment, replies included, so any stored comment would show up as a change.
        int before = mBackend.list("activecomments").size();
        ActivesCommentsActivity screen = comments(1);
        ((EditText) screen.findViewById(R.id.text)).setText("未登录的评论");
        click(screen.findViewById(R.id.send));
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        login("1001");
        ((EditText) screen.findViewById(R.id.text)).setText("");
        click(screen.findViewById(R.id.send));
        assertEquals("请先输入内容!", ShadowToast.getTextOfLatestToast());
        // Idling runs anything the refused sends posted, so the unchanged count shows that no
        // comment was stored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, mBackend.list("activecomments").size());
    }

    @Test
    public void repliesShowUnderTheirCommentAndANewReplyJoinsThem() throws Exception {
        login("1002");
        // Opens the replies to comment 12 of activity 1, signed in as 1002.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class).putExtra("aid", 1).putExtra("plid", 12);
        CommentReplyActivity screen = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
        ListView list = list(screen);
        // The seed has two replies to comment 12, listed with the newest first.
        TestSupport.await(() -> items(list, CommentBean.class).size() == 2);
        assertEquals("少儿绘画征集更合适。", items(list, CommentBean.class).get(0).getSaytext());
        click(screen.findViewById(R.id.compose_comment));
        ((EditText) screen.findViewById(R.id.text)).setText("谢谢两位");
        click(screen.findViewById(R.id.send));
        TestSupport.await(() -> items(list, CommentBean.class).size() == 3);
        assertEquals("谢谢两位", items(list, CommentBean.class).get(0).getSaytext());
        // The newest stored comment is the reply, tied to comment 12 through pubid and to the
        // signed-in user through userid.
        JSONObject stored = mBackend.list("activecomments").get(mBackend.list("activecomments").size() - 1);
        assertEquals(12, stored.getIntValue("pubid"));
        assertEquals("1002", stored.getString("userid"));
    }
}
