package com.alvozo.z.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alvozo.client.ui.utils.ActivityCollector;

/**
 * Base of the app's screens: a ready progress dialog, the network and status-bar helpers, a
 * reload hook and fragment hosting. Every instance is tracked by ActivityCollector while alive.
 */
public class BaseActivity extends AppCompatActivity {

    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Loads the screen's content again. Subclasses call it themselves, e.g. from the retry button
     * of their offline page; the base never calls it.
     */
    protected void load() {
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform does not define it.
     */
    public int getStateBarHeightPx() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Shows fragment in the fragment container, replacing the one there (also one restored after
     * recreation), under tag.
     */
    protected void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment, tag).commit();
    }

    /**
     * The view that addFragment fills; the whole content area unless a subclass has its own.
     */
    protected int getFragmentContainerId() {
        return android.R.id.content;
    }
}
