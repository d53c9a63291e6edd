/*
 * Tests posting and reading news comments on NewsDetailsActivity, on the gallery screen and on the
 * gallery's comment list, with each screen built by Robolectric from the intent made by details().
 * A test logs a stored user in through NewsScreens.login, then taps compose and send with
 * NewsScreens.click and checks the result in two places. comments() reads the comment rows the
 * list adapter holds. stored() reads the backend's "comments" records for one news id.
 * TestSupport.await polls wherever a count must settle before it is compared.
 */
package com.alvozo.client.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryCommentActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comments on news: reading them, writing one, and what happens without a login or a text. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * Backend handle returned by TestSupport.setUp before each test; stored() reads its "comments"
     * list and NewsScreens.login looks users up in its "users" list.
     */
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // Every test starts logged out, which the no-login test depends on; tests that need a user
        // call NewsScreens.login afterwards.
        AccountUtils.setAccount(null);
    }

    /** The intent a home list row passes for a plain news item. */
    private static Intent details(Class<? extends Activity> screen, String id, String type) {
        // The intent targets the given screen class, so the same extras open both
        // NewsDetailsActivity and NewsDetailsGalleryActivity; the cate_id "11" set here is what a
        // saved comment's classid is later checked against.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("title", "新闻");
        intent.putExtra("cate_id", "11");
        intent.putExtra("ly", "城市电视台");
        intent.putExtra("is_politics_affair", false);
        return intent;
    }

    /**
     * Keeps only CommentBean rows, so headers and related-news rows in the same list are skipped;
     * a null adapter gives an empty list instead of a failure, so await can poll before the list
     * is filled. Texts follow adapter order, so get(0) is the top comment.
     */
    private static List<String> comments(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentBean) {
                texts.add(((CommentBean) adapter.getItem(i)).getSaytext());
            }
        }
        return texts;
    }

    /**
     * Filters the backend's comments by their "id" field; the result keeps backend order, and the
     * tests read index before as the comment added after the count was taken.
     */
    private List<JSONObject> stored(String newsId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : mBackend.list("comments")) {
            if (c.getString("id").equals(newsId)) {
                found.add(c);
            }
        }
        return found;
    }

    @Test
    public void loggedInUserSendsACommentThatThenShowsUnderTheNews() throws Exception {
        NewsScreens.login(mBackend, "1002");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, details(NewsDetailsActivity.class, "1001", "2")).setup().get();
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Counted before sending and then waited for in the list, so the later before + 1 checks
        // measure only the comment this test sends.
        int before = stored("1001").size();
        TestSupport.await(() -> comments(list).size() == before);

        NewsScreens.click(details.findViewById(R.id.compose_comment));
        ((EditText) details.findViewById(R.id.text)).setText("改造完成后出行方便多了");
        NewsScreens.click(details.findViewById(R.id.send));
        TestSupport.await(() -> comments(list).size() == before + 1);
        // The new comment is expected at position 0, so the list shows the newest comment first.
        assertEquals("改造完成后出行方便多了", comments(list).get(0));
        // The stored record carries the logged-in ptuid as userid and the intent's cate_id as
        // classid.
        JSONObject saved = stored("1001").get(before);
        assertEquals("1002", saved.getString("userid"));
        assertEquals("11", saved.getString("classid"));
        assertTrue(ShadowToast.showedToast("评论成功"));
    }

    @Test
    public void withoutLoginOrWithoutTextNothingIsSent() throws Exception {
        // One screen takes two send attempts: first logged out with text, then logged in with
        // empty text.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, details(NewsDetailsActivity.class, "1001", "2")).setup().get();
        int before = stored("1001").size();
        EditText text = (EditText) details.findViewById(R.id.text);
        text.setText("第一条评论");
        NewsScreens.click(details.findViewById(R.id.send));
        // Without an account, send starts LoginActivity instead of posting; if nothing were
        // started, login would be null and the next line would throw.
        Intent login = shadowOf(details).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        NewsScreens.login(mBackend, "1002");
        // Clearing the text after logging in reaches the empty-input check instead of the login
        // check.
        text.setText("");
        NewsScreens.click(details.findViewById(R.id.send));
        assertEquals("请先输入内容!", ShadowToast.getTextOfLatestToast());
        // Neither attempt may have added a stored comment.
        assertEquals(before, stored("1001").size());
    }

    @Test
    public void galleryCommentsScreenListsTheCommentsAndTakesANewOne() throws Exception {
        NewsScreens.login(mBackend, "1003");
        NewsDetailsGalleryActivity gallery = Robolectric.buildActivity(NewsDetailsGalleryActivity.class,
                details(NewsDetailsGalleryActivity.class, "1011", "5")).setup().get();
        // Waits until the pager has an adapter, so the gallery's data is loaded before a comment
        // is composed.
        TestSupport.await(() -> gallery.findViewById(R.id.viewPager) != null
                && ((android.support.v4.view.ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter() != null);
        NewsScreens.click(gallery.findViewById(R.id.compose_comment));
        ((EditText) gallery.findViewById(R.id.text)).setText("摄影展一定要去看看");
        int before = stored("1011").size();
        NewsScreens.click(gallery.findViewById(R.id.send));
        // Checked against the backend because the gallery screen itself shows no comment list.
        TestSupport.await(() -> stored("1011").size() == before + 1);

        NewsScreens.click(gallery.findViewById(R.id.show_comment));
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(NewsDetailsGalleryCommentActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built into the activity, so the comment screen gets exactly the
        // extras the gallery passed.
        NewsDetailsGalleryCommentActivity screen = Robolectric.buildActivity(NewsDetailsGalleryCommentActivity.class, next).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // All stored comments for 1011 are listed, including the one just sent, and the newest
        // comes first.
        TestSupport.await(() -> comments(list).size() == before + 1);
        assertEquals("摄影展一定要去看看", comments(list).get(0));

        ((EditText) screen.findViewById(R.id.text)).setText("同去同去");
        NewsScreens.click(screen.findViewById(R.id.send));
        TestSupport.await(() -> comments(list).size() == before + 2);
        assertEquals("同去同去", comments(list).get(0));
        // The second comment is stored after the first with the same logged-in user, making before
        // + 1 its index.
        assertEquals("1003", stored("1011").get(before + 1).getString("userid"));
    }
}
