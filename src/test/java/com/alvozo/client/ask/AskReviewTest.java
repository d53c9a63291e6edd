/*
 * These Robolectric tests cover the office account's review screen (WlwzEditProblemActivity) and
 * the quick reply started from the unchecked tab. Each test opens the screen as the list would,
 * sets radio buttons, spinners or text, and submits. The editor's HTML is fed in through
 * AskSupport.editorGives, and the tests then check the message row, the stored reply and the
 * ask_sms rows in the backend. Waiting on asynchronous loads and saves goes through
 * TestSupport.await.
 */
package com.alvozo.client.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import backend.Backend;
import com.alibaba.fastjson.JSONObject;
import com.alvozo.asklib.R;
import com.alvozo.asklib.ui.QuickReplayActivity;
import com.alvozo.asklib.ui.WlwzEditProblemActivity;
import com.alvozo.asklib.ui.WlwzMainActivity;
import com.alvozo.client.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The office's review of new problems: pass on to a unit, reject with a reason, or answer at once. */
@RunWith(RobolectricTestRunner.class)
public class AskReviewTest {
    /**
     * Set anew for every test, so changes to messages or sms rows do not carry over.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = AskSupport.setUp();
    }

    private JSONObject message(int id) {
        return mBackend.find("ask_messages", "message_id", String.valueOf(id));
    }

    /** Opens the review screen as the list does, once the problem is loaded. */
    private WlwzEditProblemActivity review(int id) throws Exception {
        // Each review logs in the office account again, which opens and returns a main screen that
        // this helper ignores.
        AskSupport.loggedIn("wzb", "wzb2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WlwzEditProblemActivity.class).putExtra("message_id", String.valueOf(id));
        WlwzEditProblemActivity edit = Robolectric.buildActivity(WlwzEditProblemActivity.class, intent).setup().get();
        // The title field fills only after the problem has loaded from the backend, so the spinner
        // and radio state read afterwards are already set.
        TestSupport.await(() -> !AskSupport.text(edit.getWindow().getDecorView(), R.id.msg_title).isEmpty());
        return edit;
    }

    @Test
    public void officePassesAProblemOnToAUnit() throws Exception {
        WlwzEditProblemActivity edit = review(1);
        assertEquals("刘先生", AskSupport.text(edit.getWindow().getDecorView(), R.id.name));
        Spinner unit = edit.findViewById(R.id.unit);
        // The unit spinner opens preselected on the unit stored with the problem.
        assertEquals("市住房和城乡建设局", unit.getSelectedItem());
        // Spinner position 2 is what the backend stores as unit_group_id 13, as the assertion
        // below expects.
        unit.setSelection(2);
        edit.findViewById(R.id.status2).performClick();
        // As on the details screen, submitting asks the editor for its content, and editorGives
        // delivers the HTML that is saved as the message content.
        edit.findViewById(R.id.submit).performClick();
        AskSupport.editorGives(edit.findViewById(R.id.web_content), "<p>幸福小区3栋电梯停运两个月。</p>");
        TestSupport.await(edit::isFinishing);
        // The toast is read only after the screen finishes, because it is shown once the save
        // answer has arrived.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, message(1).getIntValue("status"));
        assertEquals(13, message(1).getIntValue("unit_group_id"));
        assertEquals("<p>幸福小区3栋电梯停运两个月。</p>", message(1).getString("content"));
    }

    @Test
    public void rejectingNeedsAReasonAndTellsTheCitizen() throws Exception {
        WlwzEditProblemActivity edit = review(2);
        edit.findViewById(R.id.status4).performClick();
        // Choosing the reject option reveals the reason choices, which stay hidden for the other
        // options.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.reject_reason).getVisibility());
        edit.findViewById(R.id.submit).performClick();
        // The missing reason is caught before the editor is asked for content. No save happens and
        // message 2 keeps status 1.
        assertEquals("请选择未通过原因", ShadowToast.getTextOfLatestToast());
        assertEquals(1, message(2).getIntValue("status"));

        edit.findViewById(R.id.reason2).performClick();
        edit.findViewById(R.id.submit).performClick();
        AskSupport.editorGives(edit.findViewById(R.id.web_content), "<p>请问12路公交调整后末班车几点发车？</p>");
        // Rejection also writes an sms row to the citizen's phone. The wait is on that row because
        // it is the last effect of the save.
        TestSupport.await(() -> mBackend.list("ask_sms").stream().anyMatch(s -> s.getString("phone").equals("13700000002")));
        assertEquals(4, message(2).getIntValue("status"));
        assertTrue(mBackend.list("ask_sms").stream().anyMatch(s -> s.getString("phone").equals("13700000002")
                && s.getString("type").equals("7") && s.getString("text").equals("WZ100002")));
    }

    @Test
    public void quickReplyAnswersANewProblemAtOnce() throws Exception {
        WlwzMainActivity main = AskSupport.loggedIn("wzb", "wzb2024");
        // Tab 1 is the list of unchecked problems. It holds status-1 messages alongside ones that
        // were returned.
        ListView unchecked = AskSupport.tab(main, 1);
        View row = null;
        for (int i = 0; i < unchecked.getAdapter().getCount(); i++) {
            View r = unchecked.getAdapter().getView(i, null, unchecked);
            // only new problems offer a quick reply, returned ones do not
            boolean fresh = mBackend.list("ask_messages").stream().anyMatch(m -> m.getIntValue("status") == 1
                    && m.getString("title").equals(AskSupport.text(r, R.id.title)));
            // A row shows the quick-reply button exactly when some status-1 message has its title.
            // Matching is by title, so two messages with the same title would count as one.
            assertEquals(fresh, r.findViewById(R.id.quick_replay).getVisibility() == View.VISIBLE);
            if (AskSupport.text(r, R.id.title).equals("老年人乘车优惠咨询")) {
                row = r;
            }
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.quick_replay).getVisibility());
        // The click comes from the button inside a row rendered by getView, so it runs the
        // adapter's handler, which starts QuickReplayActivity from the main screen.
        row.findViewById(R.id.quick_replay).performClick();
        QuickReplayActivity quick = AskSupport.next(main, QuickReplayActivity.class);

        quick.findViewById(R.id.tijiao).performClick();
        // Passing empty HTML makes the submit fail with a toast, so nothing is stored for message
        // 24.
        AskSupport.editorGives(quick.findViewById(R.id.reply_webcontent), "");
        TestSupport.await(() -> "请填写回复信息".equals(ShadowToast.getTextOfLatestToast()));

        // The sms text is typed separately in dx_content. The HTML reply and the sms are stored
        // from two different inputs.
        AskSupport.type(quick, R.id.dx_content, "您好，65岁以上老人凭老年证免费乘车。");
        quick.findViewById(R.id.tijiao).performClick();
        AskSupport.editorGives(quick.findViewById(R.id.reply_webcontent), "<p>您好，65岁以上老人凭老年证可免费乘坐市内公交。</p>");
        // Success is detected by status 3 on message 24, after which both the reply row and the
        // sms row can be checked.
        TestSupport.await(() -> message(24).getIntValue("status") == 3);
        assertEquals("<p>您好，65岁以上老人凭老年证可免费乘坐市内公交。</p>", mBackend.find("ask_replies", "message_id", "24").getString("content"));
        assertTrue(mBackend.list("ask_sms").stream().anyMatch(s -> s.getString("phone").equals("13700000024")
                && s.getString("text").equals("您好，65岁以上老人凭老年证免费乘车。")));
        // After the save, the quick-reply screen starts the main screen rather than finishing, so
        // the test waits for that start and then checks that it is not finishing.
        TestSupport.await(() -> shadowOf(quick).peekNextStartedActivity() != null);
        assertEquals(WlwzMainActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
        assertFalse(quick.isFinishing());
    }
}
