/*
 * These Robolectric tests drive the problem details screen and the main screen's lists against a
 * backend that is rebuilt for each test by AskSupport.setUp. They log in as different staff
 * accounts through the real login screen, then act through views, dialogs and the editor page's
 * JavaScript bridge. Afterwards they read ask_messages and ask_replies straight from the backend
 * to check status, reply text, return reason, delay fields and deadline. Screens load and save
 * asynchronously, so every step that depends on an answer polls with TestSupport.await for a
 * visible change or a backend value.
 */
package com.alvozo.client.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.alibaba.fastjson.JSONObject;
import com.alvozo.asklib.R;
import com.alvozo.asklib.ui.WlwzMainActivity;
import com.alvozo.asklib.ui.WlwzProblemDetailsActivity;
import com.alvozo.client.TestSupport;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A problem's details and its handling: reply, edit of the reply, return, delay request, approval and deadline. */
@RunWith(RobolectricTestRunner.class)
public class AskProblemTest {
    /**
     * Replaced in setUp before every test, so rows changed by one test are gone in the next.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = AskSupport.setUp();
    }

    /**
     * The id is turned into a string because the backend matches message_id as text.
     */
    private JSONObject message(int id) {
        return mBackend.find("ask_messages", "message_id", String.valueOf(id));
    }

    /** Opens the details as the list does, once they are loaded. */
    private WlwzProblemDetailsActivity details(int id) throws Exception {
        // The screen needs both extras, the title and the message_id as a string, because that is
        // how the list starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WlwzProblemDetailsActivity.class)
                .putExtra("title", message(id).getString("title")).putExtra("message_id", String.valueOf(id));
        WlwzProblemDetailsActivity details = Robolectric.buildActivity(WlwzProblemDetailsActivity.class, intent).setup().get();
        // The status text stays empty until the problem has loaded, so waiting for it makes the
        // field assertions that follow safe to read.
        TestSupport.await(() -> !AskSupport.text(details.getWindow().getDecorView(), R.id.status).isEmpty());
        return details;
    }

    /**
     * Renders each row through the adapter with no recycled view and compares its title, so it
     * sees only rows that are already loaded.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AskSupport.row(list, i, R.id.title).equals(title)) {
                return i;
            }
        }
        // Returns -1 when the title is absent, which the tests also use to assert that a problem
        // has left a list.
        return -1;
    }

    @Test
    public void detailsShowTheRepliedProblemAndTheReplyCanBeEdited() throws Exception {
        // The login must come first: the details screen is built for whichever staff account is
        // logged in.
        AskSupport.loggedIn("jtj", "jtj2024");
        WlwzProblemDetailsActivity details = details(21);
        View root = details.getWindow().getDecorView();
        assertEquals("驾驶证换证地点咨询", AskSupport.text(root, R.id.title));
        assertEquals("已回复", AskSupport.text(root, R.id.status));
        assertEquals("咨询", AskSupport.text(root, R.id.type));
        assertEquals("13700000021", AskSupport.text(root, R.id.phone_num));
        assertTrue(AskSupport.text(root, R.id.message_time).startsWith("曹女士\n2024-05-"));
        assertEquals("单位: 市交通运输局(协办单位:无)", AskSupport.text(root, R.id.reply_time));
        // The problem body is loaded in the WebView from the show_message page for this id, not
        // from the JSON fields.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.problem_webcontent)).getLastLoadedUrl().endsWith("show_message?message_id=21"));
        // For a problem that already has a reply, the reply button is labelled 修改, which signals
        // an edit rather than a new reply.
        assertEquals("修改", AskSupport.text(root, R.id.reply));

        details.findViewById(R.id.reply).performClick();
        // Submitting only asks the editor page for its content. The save happens when editorGives
        // feeds the HTML to the java_obj bridge, so the order is click, then editorGives.
        details.findViewById(R.id.submit).performClick();
        AskSupport.editorGives(details.findViewById(R.id.et_reply_webcontent), "<p>补充：市民中心也可办理。</p>");
        TestSupport.await(details::isFinishing);
        // The stored reply for message 21 is replaced by the new HTML rather than added to.
        assertEquals("<p>补充：市民中心也可办理。</p>", mBackend.find("ask_replies", "message_id", "21").getString("content"));
    }

    @Test
    public void replyingMovesTheProblemOutOfTheUnrepliedTab() throws Exception {
        WlwzMainActivity main = AskSupport.loggedIn("zls", "zls2024");
        // Tab 2 is the list of problems whose status is 2. Its size is taken before the reply so
        // the drop can be counted.
        ListView unreplied = AskSupport.tab(main, 2);
        int count = unreplied.getAdapter().getCount();
        // The view passed is null because the list handler only uses the position to start the
        // details screen.
        unreplied.performItemClick(null, position(unreplied, "水管破裂无人维修"), 0);
        // The details screen is built from the exact intent the list started, so it gets the same
        // extras.
        WlwzProblemDetailsActivity details = AskSupport.next(main, WlwzProblemDetailsActivity.class);
        TestSupport.await(() -> AskSupport.text(details.getWindow().getDecorView(), R.id.status).equals("未回复"));

        details.findViewById(R.id.reply).performClick();
        details.findViewById(R.id.submit).performClick();
        AskSupport.editorGives(details.findViewById(R.id.et_reply_webcontent), "<p>已安排抢修，今日恢复供水。</p>");
        TestSupport.await(details::isFinishing);
        // Replying moves message 18 from status 2 to 3 and stores the HTML as its reply.
        assertEquals(3, message(18).getIntValue("status"));
        assertEquals("<p>已安排抢修，今日恢复供水。</p>", mBackend.find("ask_replies", "message_id", "18").getString("content"));
        // The tab refreshes itself after the details screen finishes. For example, with 5 rows
        // before, 4 are expected afterwards.
        assertEquals(count - 1, unreplied.getAdapter().getCount());
        assertEquals(-1, position(unreplied, "水管破裂无人维修"));
    }

    @Test
    public void unitReturnsAProblemOnlyWithAReason() throws Exception {
        AskSupport.loggedIn("zls", "zls2024");
        WlwzProblemDetailsActivity details = details(11);
        // The return button is shown for this account and problem, and it opens a dialog with a
        // text field for the reason.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rollback).getVisibility());

        details.findViewById(R.id.rollback).performClick();
        // Confirming with the reason left empty only shows a toast. Message 11 keeps status 2 and
        // the screen stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> ShadowToast.showedToast("退回理由不能为空"));
        assertEquals(2, message(11).getIntValue("status"));

        // A new dialog is opened, so getLatestAlertDialog returns this one and not the one already
        // dismissed.
        details.findViewById(R.id.rollback).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("水费缴纳由营业厅负责");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(details::isFinishing);
        // A return with a reason sets status 5 and stores the reason text in back_reason.
        assertEquals(5, message(11).getIntValue("status"));
        assertEquals("水费缴纳由营业厅负责", message(11).getString("back_reason"));
    }

    @Test
    public void unitAsksForADelay() throws Exception {
        AskSupport.loggedIn("jtj", "jtj2024");
        WlwzProblemDetailsActivity details = details(8);
        // The delay dialog has its own layout, with yqremart for the reason, yqts for the number
        // of days and btn_define to confirm.
        details.findViewById(R.id.yanqiback).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.yqremart)).setText("需交警部门实地测算");
        ((EditText) dialog.findViewById(R.id.yqts)).setText("7");
        dialog.findViewById(R.id.btn_define).performClick();
        TestSupport.await(details::isFinishing);
        // Every field comes back as a string. The request sets delay to "2" and copies the days
        // and reason typed into the dialog.
        assertEquals("2", message(8).getString("delay"));
        assertEquals("7", message(8).getString("delay_days"));
        assertEquals("需交警部门实地测算", message(8).getString("delay_reason"));
    }

    @Test
    public void supervisorApprovesTheDelayAndTheOfficeSetsTheDeadline() throws Exception {
        WlwzMainActivity supervisor = AskSupport.loggedIn("dcs", "dcs2024");
        ListView unreplied = AskSupport.tab(supervisor, 2);
        // assertFalse on a negative position asserts that the row is present, because position
        // returns -1 only when it is missing.
        assertFalse(position(unreplied, "建议增设社区健身器材") < 0);
        // the supervisor's tab holds only the problems handed up to it
        assertEquals(mBackend.list("ask_messages").stream().filter(m -> m.getIntValue("status") == 2 && m.getIntValue("superiors") == 1).count(),
                unreplied.getAdapter().getCount());
        // For this account, tapping a row opens an approval dialog over the main screen instead of
        // starting the details screen.
        unreplied.performItemClick(null, position(unreplied, "建议增设社区健身器材"), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is prefilled with the reason stored when the unit asked for the delay.
        assertEquals("需协调采购资金", ((EditText) dialog.findViewById(R.id.yqremart)).getText().toString());
        dialog.findViewById(R.id.btn_define).performClick();
        // Approval changes delay from its earlier value to "3", keeps 10 days and fills
        // jianyi_delay_time, so the waits check backend fields rather than the screen.
        TestSupport.await(() -> message(5).getString("delay").equals("3"));
        assertEquals("10", message(5).getString("delay_days"));
        assertFalse(message(5).getString("jianyi_delay_time").isEmpty());

        // A second login in the same test switches to the office account, which gets its own main
        // screen and list.
        WlwzMainActivity office = AskSupport.loggedIn("wzb", "wzb2024");
        ListView officeList = AskSupport.tab(office, 2);
        officeList.performItemClick(null, position(officeList, "建议延长地下通道开放时间"), 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For the office, the same kind of dialog also shows a date picker row holding the
        // suggested deadline.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.picker_time_layout).getVisibility());
        // Date takes milliseconds, so the stored seconds value is multiplied by 1000. The result
        // is formatted in the default time zone as yyyy-MM-dd, the form the picker row shows.
        String suggested = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1716000000L * 1000));
        assertEquals(suggested, AskSupport.text(dialog.findViewById(R.id.picker_time_layout), R.id.set_noreply_time));
        // Confirming without changing the date stores the suggested day as the deadline and sets
        // delay to "1".
        dialog.findViewById(R.id.btn_define).performClick();
        TestSupport.await(() -> message(26).getString("delay").equals("1"));
        assertEquals(suggested, message(26).getString("set_noreply_time_deanline"));
    }
}
