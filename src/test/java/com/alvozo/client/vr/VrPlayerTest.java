/*
 * Clicks the settings title through Robolectric to check that the sixth click, and not the fifth,
 * starts the player activity. The test then builds the player from the captured intent and checks
 * three things: its status text, the orientation after the mode button, and that the stop button
 * finishes it.
 */
package com.alvozo.client.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alvozo.arcvrplayer.PlayerActivity;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.main.SettingActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The VR player, opened by the sixth tap on the settings title; its decoder is a stand-in that plays nothing. */
@RunWith(RobolectricTestRunner.class)
public class VrPlayerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void sixthTapOnSettingsTitleOpensTheStreamWhichSwitchesModeAndStops() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int tap = 1; tap <= 5; tap++) {
            settings.findViewById(com.alvozo.client.R.id.title).performClick();
        }
        // getNextStartedActivity returns null here, which shows five clicks start nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(com.alvozo.client.R.id.title).performClick();
        // This call also removes the intent from the shadow's queue of started activities.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());

        // Building from the captured intent gives the player the intent the settings screen
        // actually sent.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        // Moving the clock 300 ms ahead and then idling the main looper runs main-thread tasks
        // that are due within that time, before the status is read.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = player.findViewById(com.alvozo.arcvrplayer.R.id.status);
        assertEquals("Opening...", status.getText().toString());

        // touch VR -> gyroscope 3D, which turns the screen to landscape
        player.findViewById(com.alvozo.arcvrplayer.R.id.but_mode).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // opened from an intent, the player closes when stopped
        player.findViewById(com.alvozo.arcvrplayer.R.id.but_stop).performClick();
        assertTrue(player.isFinishing());
    }
}
