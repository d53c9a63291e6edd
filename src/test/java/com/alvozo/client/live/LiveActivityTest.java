/*
 * Checks a live room under Robolectric: its title, the chat messages that TIMManager delivers, and
 * the link to its anchor. Messages are built with message() and pushed through
 * TIMManager.getInstance().deliver. The room keeps only text messages for its own chat room and
 * shows join messages in a separate line. A second test destroys the room first and checks that a
 * later delivery leaves its chat list empty.
 */
package com.alvozo.client.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.client.ui.main1.ZhuboInfoActivity;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A live room: its title, its chat room's messages, its anchor. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Builds a message for the given chat room and sender with one text element; every message
     * built here carries the same avatar URL.
     */
    private static TIMMessage message(String room, String nick, String text) {
        TIMMessage msg = new TIMMessage(room, nick, "http://images.example/avatar/1.jpg");
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        return msg;
    }

    @Test
    public void roomShowsItsTitleAndTheChatOfItsOwnRoom() throws Exception {
        Intent intent = new Intent().putExtra("id", "1");
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        TextView title = room.findViewById(R.id.title);
        ListView chat = room.findViewById(R.id.list_hudong);
        // Waits for the chat adapter, since deliver below needs the room to be listening already.
        TestSupport.await(() -> chat.getAdapter() != null);
        assertEquals("城市夜话直播间", title.getText().toString());

        // A custom element whose desc is "join" marks a join, which is shown in the join line and
        // not in the chat list.
        TIMMessage join = new TIMMessage("room1", "老街坊", "");
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc("join");
        join.addElement(elem);
        // Three messages in one delivery: one for "room2", one text message for "room1" and one
        // join. The room with id "1" takes only the "room1" messages, so one chat row results.
        TIMManager.getInstance().deliver(Arrays.asList(message("room2", "别处", "不是这里"),
                message("room1", "老街坊", "晚上好"), join));
        assertEquals(1, chat.getAdapter().getCount());
        TextView row = chat.getAdapter().getView(0, null, chat).findViewById(R.id.name_content);
        assertEquals("老街坊：晚上好", row.getText().toString());
        assertEquals("老街坊 进入直播间", ((TextView) room.findViewById(R.id.join_msg)).getText().toString());

        // Tapped with the 350 ms spacing of LiveSupport.tap so the click is not dropped.
        LiveSupport.tap(room.findViewById(R.id.zhubo));
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(ZhuboInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void aLeftRoomTakesNoMoreOfItsChat() throws Exception {
        // The controller is kept so the test can drive the activity through pause, stop and
        // destroy itself.
        ActivityController<LiveActivity> left = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("id", "1")).setup();
        // The list reference is taken before the destroy, so it can still be read after the room
        // has gone.
        ListView chat = left.get().findViewById(R.id.list_hudong);
        TestSupport.await(() -> chat.getAdapter() != null);
        left.get().finish();
        left.pause().stop().destroy();
        // Delivered after destroy; the room must no longer take messages, so the count stays at 0.
        TIMManager.getInstance().deliver(Arrays.asList(message("room1", "老街坊", "晚上好")));
        assertEquals(0, chat.getAdapter().getCount());
    }
}
