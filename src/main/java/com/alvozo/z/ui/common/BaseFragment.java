package com.alvozo.z.ui.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates getLayoutId(), hands the view to onViewInited, keeps a
 * progress dialog, and offers refresh and back hooks.
 */
public abstract class BaseFragment extends Fragment {

    protected ProgressDialog mProgressDialog;

    /**
     * Whether the root view keeps clear of the status bar (fitsSystemWindows). Set it before
     * super.onCreateView runs.
     */
    protected boolean mConsiderStatus = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mProgressDialog = new ProgressDialog(getActivity());
        View root = inflater.inflate(getLayoutId(), container, false);
        root.setFitsSystemWindows(mConsiderStatus);
        onViewInited(root);
        return root;
    }

    protected abstract int getLayoutId();

    /**
     * Called with the freshly inflated root view; subclasses bind their views here.
     */
    protected abstract void onViewInited(View view);

    /**
     * Reloads the fragment's data.
     */
    public void refresh() {
    }

    /**
     * Reloads on request from outside, showing the refresh state where the fragment has one.
     */
    public void setRefresh() {
        refresh();
    }

    /**
     * Back pressed in this fragment; returns whether it was handled. By default it closes the
     * host activity.
     */
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    /**
     * Asks the user to switch on GPS when it is off, offering the location settings.
     */
    protected void checkGps() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("请打开GPS定位，以便获取您所在的区域")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
