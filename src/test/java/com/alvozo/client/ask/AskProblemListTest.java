/*
 * Checks the main screen's status tabs against the stored messages in the AskSupport backend.
 * stored() sorts the messages a filter keeps by message_id, highest first, which is the order each
 * tab shows, so rows can be compared position by position. The office account sees every tab,
 * while a unit account has two tabs hidden and sees only its own problems. Tapping rows starts the
 * review or details screen, and the reminder button sends an SMS once.
 */
package com.alvozo.client.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.alibaba.fastjson.JSONObject;
import com.alvozo.asklib.R;
import com.alvozo.asklib.ui.WlwzEditProblemActivity;
import com.alvozo.asklib.ui.WlwzMainActivity;
import com.alvozo.asklib.ui.WlwzProblemDetailsActivity;
import com.alvozo.client.TestSupport;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's problem tabs: one list per status, paged, rows opening the review or details screen. */
@RunWith(RobolectricTestRunner.class)
public class AskProblemListTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = AskSupport.setUp();
    }

    /** The stored problems the filter keeps, newest first, as the lists order them. */
    private List<JSONObject> stored(Predicate<JSONObject> filter) {
        // The explicit JSONObject type on the lambda is needed so that reversed() can be chained;
        // reversed() turns the ascending id order into highest id first.
        return mBackend.list("ask_messages").stream().filter(filter)
                .sorted(Comparator.comparingInt((JSONObject m) -> m.getIntValue("message_id")).reversed()).collect(Collectors.toList());
    }

    @Test
    public void officeTabsListProblemsByStatusAndPageOnLoadMore() throws Exception {
        WlwzMainActivity main = AskSupport.loggedIn("wzb", "wzb2024");
        // Tab 2 is the list of status-2 messages.
        ListView unreplied = AskSupport.tab(main, 2);
        List<JSONObject> expected = stored(m -> m.getIntValue("status") == 2);
        // The first page holds 15 rows, and there are more status-2 messages stored, so a load
        // more has rows to add.
        assertEquals(15, unreplied.getAdapter().getCount());
        assertEquals(expected.get(0).getString("title"), AskSupport.row(unreplied, 0, R.id.title));

        ((SmoothRefreshLayout) unreplied.getParent()).autoLoadMore();
        TestSupport.await(() -> unreplied.getAdapter().getCount() > 15);
        // One load more brings in every remaining row; position 15 is the first row of the second
        // page.
        assertEquals(expected.size(), unreplied.getAdapter().getCount());
        assertEquals(expected.get(15).getString("title"), AskSupport.row(unreplied, 15, R.id.title));

        // the review tab also holds the problems a unit returned, marked with the rollback icon
        ListView unchecked = AskSupport.tab(main, 1);
        // Tab 1 lists statuses 1 and 5 together.
        List<JSONObject> review = stored(m -> m.getIntValue("status") == 1 || m.getIntValue("status") == 5);
        assertEquals(review.size(), unchecked.getAdapter().getCount());
        for (int i = 0; i < review.size(); i++) {
            View row = unchecked.getAdapter().getView(i, null, unchecked);
            assertEquals(review.get(i).getString("title"), AskSupport.text(row, R.id.title));
            // The rollback icon is visible exactly when the message has status 5.
            assertEquals(review.get(i).getIntValue("status") == 5, row.findViewById(R.id.rollback).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void unitSeesOnlyTwoTabsOfItsOwnProblems() throws Exception {
        WlwzMainActivity main = AskSupport.loggedIn("jtj", "jtj2024");
        // A unit account has the review and reject tabs hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tab_uncheck).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_reject).getVisibility());
        ListView unreplied = AskSupport.tab(main, 2);
        List<JSONObject> own = stored(m -> m.getIntValue("status") == 2
                && (m.getIntValue("unit_group_id") == 13 || m.getString("xz_unit_id").contains(",13,")));
        assertEquals(own.size(), unreplied.getAdapter().getCount());
        // The count equals own.size(), so the last own problem must be on the list without loading
        // more.
        assertEquals(own.get(own.size() - 1).getString("title"), AskSupport.row(unreplied, own.size() - 1, R.id.title));
    }

    @Test
    public void rowsOpenTheReviewScreenOrTheDetails() throws Exception {
        WlwzMainActivity main = AskSupport.loggedIn("wzb", "wzb2024");
        ListView unchecked = AskSupport.tab(main, 1);
        // A review-tab row starts the edit screen with its message_id as a string extra.
        unchecked.performItemClick(null, 0, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(WlwzEditProblemActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(stored(m -> m.getIntValue("status") == 1 || m.getIntValue("status") == 5).get(0).getString("message_id"),
                edit.getStringExtra("message_id"));

        ListView replied = AskSupport.tab(main, 3);
        replied.performItemClick(null, 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WlwzProblemDetailsActivity.class.getName(), details.getComponent().getClassName());
        // A replied row starts the details screen with the row's title in the intent.
        assertEquals(AskSupport.row(replied, 0, R.id.title), details.getStringExtra("title"));
    }

    @Test
    public void smsReminderIsSentToTheUnitOnce() throws Exception {
        WlwzMainActivity main = AskSupport.loggedIn("wzb", "wzb2024");
        ListView unreplied = AskSupport.tab(main, 2);
        int position = -1;
        // Scans every row for the title; if it appeared more than once, the last match would be
        // kept.
        for (int i = 0; i < unreplied.getAdapter().getCount(); i++) {
            if (AskSupport.row(unreplied, i, R.id.title).equals("小区违章搭建")) {
                position = i;
            }
        }
        View row = unreplied.getAdapter().getView(position, null, unreplied);
        assertEquals("短信提醒", AskSupport.text(row, R.id.send_msg));
        row.findViewById(R.id.send_msg).performClick();
        // The button text changes only after the server answers, so the wait is on the text.
        TestSupport.await(() -> AskSupport.text(row, R.id.send_msg).equals("已发短信"));
        // Message index 19 is the one with this title; its send flag is set to 1.
        assertEquals(1, mBackend.list("ask_messages").get(19).getIntValue("send"));
        // The reminder is a type-2 sms to the unit's phone, and its text is the unit's name.
        assertTrue(mBackend.list("ask_sms").stream().anyMatch(s -> s.getString("phone").equals("13900000012")
                && s.getString("type").equals("2") && s.getString("text").equals("市住房和城乡建设局")));
    }
}
