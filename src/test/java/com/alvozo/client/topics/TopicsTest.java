/*
 * Drives the topic screens under Robolectric against the store that TestSupport.setUp returns, and
 * checks both what the screens show and what the store holds afterwards. Each test builds an
 * activity and waits with TestSupport.await until the screen's asynchronous answers reach its
 * BaseQuickAdapter. It then compares the adapter's data with records read back through
 * mBackend.list. A click is checked in one of two ways: through the shadow's next started intent
 * when it opens a screen, or by reading the changed collection when it writes to the store. setUp
 * signs out before every test, so only the reply test, which calls Topics.login first, runs signed
 * in.
 */
package com.alvozo.client.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.huati.HuatiCateActivity;
import com.alvozo.client.ui.huati.HuatiListActivity;
import com.alvozo.client.ui.huati.HudongActivity;
import com.alvozo.client.ui.huati.HudongCateBean;
import com.alvozo.client.ui.huati.HudongDetailsActivity;
import com.alvozo.client.ui.huati.HudongDetailsBean;
import com.alvozo.client.ui.huati.HudongListBean;
import com.alvozo.client.ui.huati.SearchHudongActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.util.ArrayList;
import java.util.List;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Topics: the interaction feed, topic categories and lists, post details, likes, comments and search. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * The store the screens talk to; tests read its collections ("topicposts", "topiccomments") to
     * build expected values instead of hard-coding counts.
     */
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        // Recreated per test, so changes made by one test (a new comment, a like) do not leak into
        // the next.
        mBackend = TestSupport.setUp();
        // Starts signed out; liking and searching are expected to work without an account.
        AccountUtils.setAccount(null);
    }

    @Test
    public void feedShowsNewestPostsWithHotTopicsAndPagesOn() throws Exception {
        HudongActivity feed = Robolectric.buildActivity(HudongActivity.class).setup().get();
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        BaseQuickAdapter<HudongListBean.Bean, ?> adapter = Topics.adapter(list);
        // The first page holds ten posts; waiting on the size keeps the comparison below from
        // running against a half-filled list.
        TestSupport.await(() -> adapter.getData().size() == 10);
        // Order matters: the ids must match the ten newest stored posts in the same sequence.
        assertEquals(Topics.newestIds(mBackend, 10), ids(adapter));
        // the header shows the topic with most posts first, and opens its list
        View header = Topics.row(list, 0);
        // Row 0 is the header, not a post, so the post rows start at 1.
        assertEquals("#我眼中的老城区#", ((TextView) header.findViewById(R.id.text)).getText().toString());
        ((View) header.findViewById(R.id.text).getParent()).performClick();
        Intent topic = shadowOf(feed).getNextStartedActivity();
        assertEquals(HuatiListActivity.class.getName(), topic.getComponent().getClassName());
        // The topic id travels as a string extra; "1" is the topic with the most posts.
        assertEquals("1", topic.getStringExtra("id"));

        ((SmoothRefreshLayout) feed.findViewById(R.id.refreshLayout)).autoLoadMore();
        List<String> twoPages = Topics.newestIds(mBackend, 20);
        // twoPages may hold fewer than 20 ids if the store has fewer posts, so the wait uses its
        // real size.
        TestSupport.await(() -> adapter.getData().size() == twoPages.size());
        assertEquals(twoPages, ids(adapter));
    }

    @Test
    public void categoriesShowTheirTopicsPageByPageAndOpenOne() throws Exception {
        HuatiCateActivity cates = Robolectric.buildActivity(HuatiCateActivity.class).setup().get();
        TabLayout tabs = cates.findViewById(R.id.tablayout);
        // The tabs come from an answer, so their count is awaited; three categories are expected.
        TestSupport.await(() -> tabs.getTabCount() == 3);
        assertEquals("城市生活", tabs.getTabAt(0).getText().toString());
        // Fragment 0 is the first tab's page; its view is needed to reach that tab's list and
        // refresh layout.
        Fragment first = cates.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = first.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<HudongCateBean.Bean, ?> adapter = Topics.adapter(list);
        TestSupport.await(() -> adapter.getData().size() == 10);
        ((SmoothRefreshLayout) first.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        // 10 on the first page plus 2 on the second gives 12, so the last item sits at index 11.
        TestSupport.await(() -> adapter.getData().size() == 12);
        assertEquals("城市新地标", adapter.getData().get(11).getTitle());

        // Row 1 is the second topic in this list; it opens that topic's post list with its title
        // as an extra.
        Topics.row(list, 1).performClick();
        Intent next = shadowOf(cates).getNextStartedActivity();
        assertEquals(HuatiListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("周末去哪儿", next.getStringExtra("title"));
        // Builds the topic screen from the very intent the click produced, so the extras it reads
        // are the ones the category screen sent.
        HuatiListActivity topic = Robolectric.buildActivity(HuatiListActivity.class, next).setup().get();
        assertEquals("#周末去哪儿#", ((TextView) topic.findViewById(R.id.title)).getText().toString());
        BaseQuickAdapter<HudongListBean.Bean, ?> posts = Topics.adapter(topic.findViewById(R.id.recyclerView));
        // Assumes the second topic's id is "2"; the expected count comes from the store so adding
        // posts does not break the test.
        long count = mBackend.list("topicposts").stream().filter(p -> p.getString("topic_id").equals("2")).count();
        TestSupport.await(() -> posts.getData().size() == count);
        // The last row of the topic's posts, index count - 1, must carry this content.
        assertEquals("周末带孩子去了植物园，郁金香开得正好。", posts.getData().get((int) count - 1).getContent());
    }

    @Test
    public void pickingATopicInSelectModeReturnsIt() throws Exception {
        // The "select" extra set to "1" switches the category screen from opening a topic to
        // returning it.
        Intent select = new Intent().putExtra("select", "1");
        // setClassName gives the intent a component, since the bare Intent above has none.
        HuatiCateActivity cates = Robolectric.buildActivity(HuatiCateActivity.class,
                select.setClassName("com.alvozo.client", HuatiCateActivity.class.getName())).setup().get();
        // The fragments are added after an answer arrives, so the list is not looked up until one
        // exists.
        TestSupport.await(() -> !cates.getSupportFragmentManager().getFragments().isEmpty());
        RecyclerView list = cates.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        TestSupport.await(() -> Topics.adapter(list).getItemCount() == 10);
        // Row 2, the third topic, must come back as the result with id "3".
        Topics.row(list, 2).performClick();
        // In select mode the screen finishes itself instead of starting the topic list.
        assertTrue(cates.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cates).getResultCode());
        assertEquals("3", shadowOf(cates).getResultIntent().getStringExtra("id"));
        assertEquals("晒晒家乡美食", shadowOf(cates).getResultIntent().getStringExtra("title"));
    }

    @Test
    public void detailsShowThePostAndItsCommentsWithReplies() throws Exception {
        // Topics.details("13") yields the details screen for post 13, already showing its data.
        HudongDetailsActivity details = Topics.details("13");
        RecyclerView list = details.findViewById(R.id.recyclerView);
        BaseQuickAdapter<HudongDetailsBean.CommentBean, ?> adapter = Topics.adapter(list);
        View header = Topics.row(list, 0);
        assertEquals("老城墙下的菊花展开幕了，欢迎大家来看。", ((TextView) header.findViewById(R.id.content)).getText().toString());
        long comments = mBackend.list("topiccomments").stream().filter(c -> c.getString("post_id").equals("13")).count();
        // The header count equals every stored comment on post 13, replies included, while the
        // adapter below holds only the top-level ones.
        assertEquals(String.valueOf(comments), ((TextView) header.findViewById(R.id.msg_count)).getText().toString());
        // Two top-level comments; replies live in each comment's children, not as separate rows.
        assertEquals(2, adapter.getData().size());
        // With the header at row 0, row 2 holds data index 1, the comment the reply test below
        // answers.
        View first = Topics.row(list, 2);
        assertEquals("菊花展几点开门？", ((TextView) first.findViewById(R.id.comment_content)).getText().toString());
        // A reply shows inside reply_content as a child TextView, author and text joined by a
        // full-width colon.
        assertEquals("王芳：早上八点就开了。", ((TextView) ((android.view.ViewGroup) first.findViewById(R.id.reply_content))
                .getChildAt(0)).getText().toString());
    }

    @Test
    public void replyingToACommentAddsItUnderThatComment() throws Exception {
        // Replying needs an account; user "1001" is the one checked on the stored comment below.
        Topics.login("1001");
        HudongDetailsActivity details = Topics.details("13");
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // Tapping reply on row 2 aims the next comment at that comment rather than at the post.
        Topics.row(list, 2).findViewById(R.id.reply).performClick();
        ((EditText) details.findViewById(R.id.text)).setText("谢谢提醒！");
        Topics.click(details.findViewById(R.id.send));
        // The toast is the screen's sign that the store accepted the comment.
        TestSupport.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment is appended, so it is the last stored record.
        JSONObject stored = mBackend.list("topiccomments").get(mBackend.list("topiccomments").size() - 1);
        // pid holds the id of the parent comment; "1" is the comment shown at row 2.
        assertEquals("1", stored.getString("pid"));
        assertEquals("1001", stored.getString("user_id"));
        BaseQuickAdapter<HudongDetailsBean.CommentBean, ?> adapter = Topics.adapter(list);
        // Still two top-level comments, while the answered one now has two children: the reply is
        // nested, not added as a new row.
        TestSupport.await(() -> adapter.getData().size() == 2 && adapter.getData().get(1).getChildren().size() == 2);
        assertEquals("谢谢提醒！", adapter.getData().get(1).getChildren().get(1).getContent());
    }

    @Test
    public void likingAPostCountsAndShowsTheNewCount() throws Exception {
        HudongDetailsActivity details = Topics.details("13");
        RecyclerView list = details.findViewById(R.id.recyclerView);
        ((View) Topics.row(list, 0).findViewById(R.id.zan_count).getParent()).performClick();
        TestSupport.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the record at index 12 of the stored posts and expects its praise count to be "2"
        // after one like.
        assertEquals("2", mBackend.list("topicposts").get(12).getString("praise"));
        // Looks the row up again on each check, since a rebind can give the header a fresh view.
        TestSupport.await(() -> "2".equals(((TextView) Topics.row(list, 0).findViewById(R.id.zan_count)).getText().toString()));
    }

    @Test
    public void searchFindsPostsByTextAndByTopic() throws Exception {
        SearchHudongActivity search = Robolectric.buildActivity(SearchHudongActivity.class).setup().get();
        BaseQuickAdapter<HudongListBean.Bean, ?> adapter = Topics.adapter(search.findViewById(R.id.recyclerView));
        ((EditText) search.findViewById(R.id.keyword)).setText("胡辣汤");
        TestSupport.await(() -> adapter.getData().size() == 1);
        // One post contains the keyword in its text, the one with id "3".
        assertEquals("3", adapter.getData().get(0).getId());
        // a topic title finds the posts of that topic
        ((EditText) search.findViewById(R.id.keyword)).setText("老城区");
        // The keyword matches no post text here but matches a topic title, and all three posts of
        // that topic come back.
        TestSupport.await(() -> adapter.getData().size() == 3);
        ((EditText) search.findViewById(R.id.keyword)).setText("没有这样的内容");
        // A keyword with no match empties the list rather than keeping the last results.
        TestSupport.await(() -> adapter.getData().isEmpty());
    }

    /**
     * Collects the adapter's post ids in display order so whole pages can be compared with one
     * assertEquals.
     */
    private static List<String> ids(BaseQuickAdapter<HudongListBean.Bean, ?> adapter) {
        List<String> ids = new ArrayList<>();
        for (HudongListBean.Bean b : adapter.getData()) {
            ids.add(b.getId());
        }
        return ids;
    }
}
