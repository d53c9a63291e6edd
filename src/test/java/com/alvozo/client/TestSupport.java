package com.alvozo.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import backend.Backend;
import com.alvozo.client.database.BaseDao;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowEnvironment;

/** What the tests share: the backend replacement, a phone's storage, and waiting for the app's async work. */
public final class TestSupport {
    private static Backend sBackend;

    private TestSupport() {
    }

    /**
     * Starts the backend replacement once per JVM, mounts the external storage a phone has, and
     * drops the database helper that a previous test's application left in BaseDao.
     */
    public static synchronized Backend setUp() throws Exception {
        if (sBackend == null) {
            sBackend = Backend.start();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
