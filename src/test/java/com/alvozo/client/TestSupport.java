package com.alvozo.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import backend.Backend;
import com.alvozo.client.database.BaseDao;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the tests share: the backend replacement, a phone's storage, and waiting for the app's async work. */
public final class TestSupport {
    private static Backend sBackend;

    private TestSupport() {
    }

    /**
     * Starts a fresh backend replacement, mounts the external storage a phone has, grants
     * the app's permissions, and
     * drops the database helper that a previous test's application left in BaseDao.
     */
    public static synchronized Backend setUp() throws Exception {
        // each test starts from the seed data
        if (sBackend != null) {
            sBackend.stop();
        }
        sBackend = Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the permissions the app asks for at start were granted before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // xUtils drops a click within 300 ms of the last one, which a static keeps from the test before
        Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Field helper = BaseDao.class.getDeclaredField("sDatabaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        return sBackend;
    }

    /** Runs the main looper until cond holds: HTTP answers come on xUtils' threads and are posted to it. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
