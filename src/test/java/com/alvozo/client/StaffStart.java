package com.alvozo.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alvozo.asklib.R;
import com.alvozo.asklib.ui.WlwzLoginActivity;
import com.alvozo.asklib.ui.WlwzMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The staff side's start command (README): with the backend replacement up, launches the staff
 * login the way a launcher would, signs in with the seed's office account, then prints the texts
 * of the staff main screen and writes target/staff-start.png. Runs only when asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StaffStart {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.alvozo.client", WlwzLoginActivity.class.getName());
        WlwzLoginActivity login = Robolectric.buildActivity(WlwzLoginActivity.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("wzb");
        ((EditText) login.findViewById(R.id.passwd)).setText("wzb2024");
        login.findViewById(R.id.login).performClick();
        TestSupport.await(login::isFinishing);
        WlwzMainActivity main = Robolectric.buildActivity(WlwzMainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // give the backend's answers time to arrive and show
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Start.show(main, "target/staff-start.png");
    }
}
