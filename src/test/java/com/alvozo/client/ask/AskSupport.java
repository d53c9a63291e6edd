package com.alvozo.client.ask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.alvozo.asklib.R;
import com.alvozo.asklib.ui.WlwzLoginActivity;
import com.alvozo.asklib.ui.WlwzMainActivity;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.asklib.ui.utils.SPUtils;
import com.alvozo.client.TestSupport;
import java.lang.reflect.Method;
import org.robolectric.Robolectric;

/** What the ask-politics tests share: staff login through the login screen, screens started as their callers start them. */
final class AskSupport {
    private AskSupport() {
    }

    /** The shared set-up, with no staff account stored from another test. */
    static Backend setUp() throws Exception {
        Backend backend = TestSupport.setUp();
        SPUtils.getPre("login").edit().clear().commit();
        return backend;
    }

    /** Fills the login screen and taps login; returns the screen. */
    static WlwzLoginActivity login(String user, String pass) {
        AccountUtils.sUnitTable = null;
        WlwzLoginActivity login = Robolectric.buildActivity(WlwzLoginActivity.class).setup().get();
        type(login, R.id.account, user);
        type(login, R.id.passwd, pass);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in and waits for the unit table the login fetches; returns the main screen the login opens. */
    static WlwzMainActivity loggedIn(String user, String pass) throws Exception {
        WlwzLoginActivity login = login(user, pass);
        TestSupport.await(() -> login.isFinishing() && AccountUtils.sUnitTable != null);
        return next(login, WlwzMainActivity.class);
    }

    /** Starts the activity that from started last, with the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list of the main screen's tab of that status, once its first page is in. */
    static ListView tab(WlwzMainActivity main, int status) throws Exception {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("status") == status) {
                ListView list = f.getView().findViewById(R.id.listview);
                TestSupport.await(() -> list.getAdapter().getCount() > 0);
                return list;
            }
        }
        throw new AssertionError("no tab of status " + status);
    }

    static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** What the editor page does when the screen's script asks it for its content: hands it to java_obj. */
    static void editorGives(WebView editor, String html) throws Exception {
        Object bridge = shadowOf(editor).getJavascriptInterface("java_obj");
        Method getContent = bridge.getClass().getMethod("getContent", String.class);
        getContent.setAccessible(true);
        getContent.invoke(bridge, html);
    }
}
