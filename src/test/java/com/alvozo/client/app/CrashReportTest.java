/*
 * Checks that after TestSupport.setUp the default uncaught-exception handler is a
 * MyUncaughtExceptionHandler. It also checks that handing that handler an exception records
 * exactly one crash in the backend's crashes list, named app, with the package name at the end of
 * its device field and the exception's class and message in its content.
 */
package com.alvozo.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.TestSupport;
import com.alvozo.z.exception.MyUncaughtExceptionHandler;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crash reporter that DirectShowApplication installs. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void anUncaughtExceptionIsPostedToTheServer() throws Exception {
        Backend backend = TestSupport.setUp();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyUncaughtExceptionHandler);
        // The handler is called directly, on a thread that is never started, so the test process
        // itself does not die.
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("list was empty"));
        List<JSONObject> crashes = backend.list("crashes");
        assertEquals(1, crashes.size());
        assertEquals("app", crashes.get(0).getString("name"));
        assertTrue(crashes.get(0).getString("device").endsWith("com.alvozo.client"));
        assertTrue(crashes.get(0).getString("content").contains("IllegalStateException: list was empty"));
    }
}
