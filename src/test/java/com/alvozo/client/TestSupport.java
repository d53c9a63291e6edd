package com.alvozo.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import backend.Backend;
import com.alvozo.client.database.BaseDao;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.common.task.PriorityExecutor;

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
        dropEarlierReceivers();
        cancelLoadsLeftWaiting();
        return sBackend;
    }

    /**
     * An xUtils load that finds its result in the disk cache (the image loads, SinaUtils' and WXUtils' picture)
     * posts onCache to the main thread and waits for its answer. Robolectric drops what is still queued there when
     * a test ends, so such a load of an earlier test waits for ever, holding one of the image loader's ten threads
     * and the cache file's lock; once ten are held, no picture loads again. A phone's process would have answered
     * it; here the earlier test is over, so its loads left waiting are cancelled.
     */
    private static void cancelLoadsLeftWaiting() throws InterruptedException {
        List<Thread> waiting = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (waitsForMainThread(thread.getValue())) {
                waiting.add(thread.getKey());
                thread.getKey().interrupt();
            }
        }
        await(() -> waiting.stream().noneMatch(t -> waitsForMainThread(t.getStackTrace())));
    }

    /** Whether a thread stands in HttpTask.doBackground's wait for the main thread's answer to onCache. */
    private static boolean waitsForMainThread(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (!frame.getClassName().equals("java.lang.Object")) {
                return frame.getClassName().equals("org.xutils.http.HttpTask") && frame.getMethodName().equals("doBackground");
            }
        }
        return false;
    }

    /**
     * Each test's application registers its login_ok receiver with the JVM's one LocalBroadcastManager, where
     * the receivers of the tests before stay; a phone's new process has only its own: the last one for login_ok.
     */
    @SuppressWarnings("unchecked")
    private static void dropEarlierReceivers() throws ReflectiveOperationException {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        actions.setAccessible(true);
        receivers.setAccessible(true);
        List<Object> logins = ((Map<String, List<Object>>) actions.get(broadcasts)).get("login_ok");
        Field receiver = logins.get(0).getClass().getDeclaredField("receiver");
        receiver.setAccessible(true);
        Object own = receiver.get(logins.get(logins.size() - 1));
        for (BroadcastReceiver r : new ArrayList<>(((Map<BroadcastReceiver, ?>) receivers.get(broadcasts)).keySet())) {
            if (r != own) {
                broadcasts.unregisterReceiver(r);
            }
        }
    }

    /**
     * Runs the main looper until cond holds: HTTP answers come on xUtils' threads and are posted to it. The
     * backend replacement changes its lists on its own threads under its lock, so cond is read under it too.
     */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!holds(cond)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean holds(BooleanSupplier cond) {
        synchronized (sBackend) {
            return cond.getAsBoolean();
        }
    }

    /**
     * Runs the main looper until every HTTP request the app has sent is answered (xUtils' HTTP threads idle) and
     * the answers are delivered: for a test whose next step must not meet an earlier request's late answer.
     */
    public static void awaitAnswers() throws Exception {
        Field executor = Class.forName("org.xutils.http.HttpTask").getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor threads = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        await(() -> threads.getActiveCount() == 0 && threads.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
