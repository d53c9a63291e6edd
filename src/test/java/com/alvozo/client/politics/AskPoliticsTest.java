/*
 * Tests the citizen side of the ask-politics screens against the Backend returned by
 * TestSupport.setUp. The tests read its inquiry_messages, ask_sms and inquiry_articles tables both
 * to build expectations and to check what a screen stored. Screens are started from intents built
 * in the test, or taken from the shadow after a click, and then waited on until rows or text
 * arrive. Screens.later is called before the clicks that send a request. The complaint helper
 * fills the form and picks the unit on the unit list, then hands the choice back to the form
 * through receiveResult.
 */
package com.alvozo.client.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.asklib.net.http.bean.ArticleBean;
import com.alvozo.asklib.net.http.bean.ListMessageBean2;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.WlwzSearchBean;
import com.alvozo.client.ui.main.ComplaintActivity;
import com.alvozo.client.ui.main.DepartmentListActivity;
import com.alvozo.client.ui.main.ProblemDetailsActivity;
import com.alvozo.client.ui.main.ProblemListActivity;
import com.alvozo.client.ui.main1.WlwzActivity;
import com.alvozo.client.ui.main1.WlwzArticleActivity;
import com.alvozo.client.ui.main1.WlwzArticleListActivity;
import com.alvozo.client.ui.main1.WlwzSearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ask-politics, citizen side: messages by status and unit, their details and votes, sending a complaint, the articles and the search. */
@RunWith(RobolectricTestRunner.class)
public class AskPoliticsTest {
    /**
     * Set again in setUp for each test. Tests look rows up in it and list its tables to compare
     * against the screens.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
    }

    /**
     * The list screens here share the pull_refresh_list id; this returns the ListView inside that
     * wrapper.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Collects the message_id of each ListMessageBean2.Bean row in the order Screens.items returns
     * them, so assertions can check the order as well as the contents.
     */
    private static List<String> messageIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (ListMessageBean2.Bean bean : Screens.items(list, ListMessageBean2.Bean.class)) {
            ids.add(bean.getMessage_id());
        }
        return ids;
    }

    /**
     * Builds the extras a message list screen reads: hot set to true, a title and a status. A null
     * status, as for 热门留言, lists messages of every status.
     */
    private static Intent hot(String title, String status) {
        return new Intent().putExtra("hot", true).putExtra("title", title).putExtra("status", status);
    }

    @Test
    public void repliedMessagesAreListedAndOneOpens() throws Exception {
        // Status 3 is the replied list, 已回复. Messages 3 and 1 are expected, with 3 first.
        ProblemListActivity activity = Robolectric.buildActivity(ProblemListActivity.class, hot("已回复", "3")).setup().get();
        ListView list = list(activity);
        TestSupport.await(() -> messageIds(list).size() == 2);
        assertEquals(List.of("3", "1"), messageIds(list));
        assertTrue(Screens.texts(list).contains("【建议】建议东城区增设社区健身设施"));
        // Clicks the first row after the headers. The click passes position getHeaderViewsCount(),
        // and the started intent carries message 3.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProblemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
    }

    @Test
    public void messageDetailsShowTheReplyAndAVoteIsCounted() throws Exception {
        Intent intent = new Intent().putExtra("id", "1").putExtra("title", "小区门口路灯不亮");
        ProblemDetailsActivity activity = Robolectric.buildActivity(ProblemDetailsActivity.class, intent).setup().get();
        TextView state = activity.findViewById(R.id.msg_state);
        TestSupport.await(() -> state.getText().length() > 0);
        assertEquals("留言状态：已回复", state.getText().toString());
        // The reply is loaded into a WebView by URL, keyed by message id, so the test checks the
        // last loaded URL rather than any text.
        assertEquals("http://inquiry.example/api1/gsrm/show_reply?message_id=1",
                shadowOf((WebView) activity.findViewById(R.id.reply)).getLastLoadedUrl());
        TestSupport.await(() -> ((TextView) activity.findViewById(R.id.reply_unit)).getText().toString().equals("回复单位：市住建局"));

        // The like count is read before the click so the expected label can be computed: 5 likes
        // gives 好棒(6). The check after the vote reads this same JSONObject, so it relies on the
        // backend updating the stored record in place.
        JSONObject message = mBackend.find("inquiry_messages", "message_id", "1");
        int likes = message.getIntValue("votes_like");
        TextView up = activity.findViewById(R.id.up);
        Screens.later();
        up.performClick();
        TestSupport.await(() -> up.getText().toString().equals("好棒(" + (likes + 1) + ")"));
        assertEquals(likes + 1, message.getIntValue("votes_like"));
        // After one vote the button is expected to be disabled.
        assertFalse(up.isEnabled());
    }

    @Test
    public void aRepliedMessageShowsItsHandledMarkAndItsProgressOnceAfterAVote() throws Exception {
        Intent intent = new Intent().putExtra("id", "3").putExtra("title", "建议东城区增设社区健身设施");
        ProblemDetailsActivity activity = Robolectric.buildActivity(ProblemDetailsActivity.class, intent).setup().get();
        ViewGroup progress = activity.findViewById(R.id.progress_container);
        // The wait ends once progress entries appear; only then is the handled mark checked, which
        // shows for replied message 3.
        TestSupport.await(() -> progress.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.handled).getVisibility());
        int unlikes = mBackend.find("inquiry_messages", "message_id", "3").getIntValue("votes_unlike");
        TextView down = activity.findViewById(R.id.down);
        Screens.later();
        // The progress count is checked after the vote, so a vote that reloads the details must
        // not append the three entries a second time.
        down.performClick();
        TestSupport.await(() -> down.getText().toString().equals("吐槽(" + (unlikes + 1) + ")"));
        // the reply, the review and the submission, each once
        assertEquals(3, progress.getChildCount());
    }

    /** Fills the complaint form but the code; the unit is chosen on the unit list, as a user does. */
    private ComplaintActivity complaint(String title, String phone) throws Exception {
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        // A dialog shows as the form opens and is dismissed before the fields are filled.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) activity.findViewById(R.id.complain_title)).setText(title);
        ((EditText) activity.findViewById(R.id.content)).setText("路口信号灯早晚高峰时段配时过短，行人来不及通过。");
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.name)).setText("孙女士");
        ((RadioButton) activity.findViewById(R.id.type1)).setChecked(true);
        // Choosing a unit starts DepartmentListActivity. That intent is kept so receiveResult can
        // answer exactly that request.
        activity.findViewById(R.id.choose_department).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        DepartmentListActivity units = Robolectric.buildActivity(DepartmentListActivity.class, choose).setup().get();
        ListView unitList = units.findViewById(R.id.listview);
        // Three units load. Position 1 is clicked with a null view, which picks 市住建局 as the caller
        // checks, and the list screen finishes.
        TestSupport.await(() -> unitList.getAdapter().getCount() == 3);
        unitList.performItemClick(null, 1, 0);
        assertTrue(units.isFinishing());
        // Hands the unit list's result intent back to the form as if the user returned. The form
        // then shows the unit, and the stored message carries unit_group_id 1.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, shadowOf(units).getResultIntent());
        return activity;
    }

    @Test
    public void aComplaintSentWithTheSmsCodeShowsInTheMessageList() throws Exception {
        ComplaintActivity activity = complaint("建设路口信号灯配时过短", "13711112222");
        assertEquals("市住建局", ((TextView) activity.findViewById(R.id.choose_department)).getText().toString());
        Screens.later();
        activity.findViewById(R.id.btn_get_code).performClick();
        // The SMS code never shows on screen, so the test waits for the ask_sms record for this
        // phone in the backend.
        TestSupport.await(() -> mBackend.list("ask_sms").stream().anyMatch(s -> s.getString("phone").equals("13711112222")));
        // reduce((a, b) -> b) keeps the last matching record, which is the newest code if the
        // phone asked more than once.
        String code = mBackend.list("ask_sms").stream().filter(s -> s.getString("phone").equals("13711112222"))
                .reduce((a, b) -> b).get().getString("code");
        ((EditText) activity.findViewById(R.id.code)).setText(code);
        Screens.later();
        activity.findViewById(R.id.submit).performClick();
        TestSupport.await(() -> mBackend.list("inquiry_messages").stream().anyMatch(m -> m.getString("title").equals("建设路口信号灯配时过短")));
        // The new message is taken as the last row of inquiry_messages, so this relies on the
        // backend appending new rows.
        JSONObject stored = mBackend.list("inquiry_messages").get(mBackend.list("inquiry_messages").size() - 1);
        assertEquals(1, stored.getIntValue("unit_group_id"));
        // The success text includes the stored message number, so it can only be matched after the
        // store.
        TestSupport.await(() -> ShadowDialog.getLatestDialog().isShowing() && Screens.texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("留言成功，单位回复后可收到短信提醒\n留言编号: " + stored.getString("number")));

        // A null status lists every message, and the new complaint must come first.
        ProblemListActivity all = Robolectric.buildActivity(ProblemListActivity.class, hot("热门留言", null)).setup().get();
        TestSupport.await(() -> !messageIds(list(all)).isEmpty());
        assertEquals(stored.getString("message_id"), messageIds(list(all)).get(0));
    }

    @Test
    public void aComplaintWithoutTitleOrWithAWrongCodeIsNotStored() throws Exception {
        // The count is taken first, so neither failed submit may add a row.
        int before = mBackend.list("inquiry_messages").size();
        ComplaintActivity activity = complaint("", "13733334444");
        ((EditText) activity.findViewById(R.id.code)).setText("123");
        Screens.later();
        activity.findViewById(R.id.submit).performClick();
        // The empty title is caught on the device: the toast is read right after the click, with
        // no wait.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.complain_title)).setText("夜间施工噪音扰民");
        Screens.later();
        activity.findViewById(R.id.submit).performClick();
        // Once a title is set, the wrong code 123 shows 验证码错误 only after a wait, and nothing is
        // stored.
        TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, mBackend.list("inquiry_messages").size());
    }

    @Test
    public void wlwzHomeShowsTheLatestArticlesAndItsTilesOpenTheirLists() throws Exception {
        WlwzActivity activity = Robolectric.buildActivity(WlwzActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The home counts as loaded once the status tile text 已回复 shows.
        TestSupport.await(() -> Screens.texts(root).contains("已回复"));
        assertTrue(Screens.texts(activity.findViewById(R.id.hot_pot)).contains("关于规范网络问政留言办理时限的公告"));
        // Clicks each touchable group whose text contains 未回复. Its intent carries status 2,
        // against status 3 for replied messages.
        for (View tile : root.getTouchables()) {
            if (tile instanceof android.view.ViewGroup && Screens.texts(tile).contains("未回复")) {
                tile.performClick();
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProblemListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("status"));
    }

    @Test
    public void articleListOpensAnArticle() throws Exception {
        Intent intent = new Intent().putExtra("cate_id", "1");
        WlwzArticleListActivity activity = Robolectric.buildActivity(WlwzArticleListActivity.class, intent).setup().get();
        ListView list = list(activity);
        // Category 1 holds two articles. The first is 五月份网络问政办理情况通报, with article_id 2.
        TestSupport.await(() -> Screens.items(list, ArticleBean.Article.class).size() == 2);
        assertEquals("五月份网络问政办理情况通报", Screens.items(list, ArticleBean.Article.class).get(0).getTitle());
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("article_id"));

        WlwzArticleActivity article = Robolectric.buildActivity(WlwzArticleActivity.class, next).setup().get();
        TextView content = article.findViewById(R.id.content);
        TestSupport.await(() -> content.getText().length() > 0);
        // The article screen shows the stored content as text and also loads the article URL for
        // the same id into its web view.
        assertEquals(mBackend.find("inquiry_articles", "article_id", "2").getString("content"), content.getText().toString());
        assertEquals("http://inquiry.example/api1/gsrm/article?article_id=2",
                shadowOf((WebView) article.findViewById(R.id.web_content)).getLastLoadedUrl());
    }

    @Test
    public void searchFindsMessagesByTitleOrNumber() throws Exception {
        WlwzSearchActivity activity = Robolectric.buildActivity(WlwzSearchActivity.class).setup().get();
        EditText keyword = activity.findViewById(R.id.keyword);
        // Only setText is called and no button is pressed, so the search runs as the keyword
        // changes.
        keyword.setText("公交");
        ListView list = list(activity);
        TestSupport.await(() -> Screens.items(list, WlwzSearchBean.Data.class).size() == 1);
        assertEquals("2", Screens.items(list, WlwzSearchBean.Data.class).get(0).getMessage_id());
        // A message number such as WZ20240003 finds message 3, so numbers match as well as titles.
        keyword.setText("WZ20240003");
        TestSupport.await(() -> Screens.items(list, WlwzSearchBean.Data.class).size() == 1
                && Screens.items(list, WlwzSearchBean.Data.class).get(0).getMessage_id().equals("3"));
        list.performItemClick(null, 0, 0);
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void unitListOpensTheUnitsMessages() throws Exception {
        DepartmentListActivity activity = Robolectric.buildActivity(DepartmentListActivity.class).setup().get();
        ListView units = activity.findViewById(R.id.listview);
        TestSupport.await(() -> units.getAdapter().getCount() == 3);
        // units sort by kind: districts first
        assertEquals("东城区政府", Screens.texts(units.getChildAt(0)).get(1));
        // The first unit, 东城区政府, passes the int id 3, and its message list holds only message 3.
        units.performItemClick(units.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("id", 0));
        ProblemListActivity messages = Robolectric.buildActivity(ProblemListActivity.class, next).setup().get();
        TestSupport.await(() -> !messageIds(list(messages)).isEmpty());
        assertEquals(List.of("3"), messageIds(list(messages)));
    }
}
