package com.alvozo.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvozo.client.ui.main.GuideActivity;
import com.alvozo.client.ui.main.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start command (README): with the backend replacement up, launches the launcher activity the
 * way a phone does on a first run, agrees to the privacy dialog, pages through the guide, lets the
 * splash count down to the home screen, then prints the texts on it and writes target/start.png.
 * Not matched by surefire's includes, so it runs only when asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            // the guide covers the splash until its start button closes it
            splash.pause().stop();
            ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, next).setup();
            Dialog privacy = ShadowDialog.getLatestDialog();
            privacy.findViewById(R.id.tv_agree).performClick();
            ViewPager pager = guide.get().findViewById(R.id.viewPager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            guide.get().findViewById(R.id.guide_start).performClick();
            guide.pause().stop().destroy();
            splash.restart().resume();
        }
        do {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idle();
        } while ((next = shadowOf(splash.get()).getNextStartedActivity()) == null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> homeClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
        // give the backend's answers time to arrive and show
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show(home, "target/start.png");
    }

    /** Prints the texts the screen shows and writes its screenshot to file. */
    static void show(Activity screen, String name) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
