/*
 * Shows a dialog inflated from a layout passed in by the caller, with a transparent window
 * background. The layout must contain views with ids image and close. Tapping image runs the
 * caller's listener and then dismisses; close only dismisses.
 */
package com.alvozo.client.actives;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.alvozo.client.R;

public class PopUp {

    public static void showPopUp(Activity activity, int layoutId, final View.OnClickListener listener) {
        View dialog = LayoutInflater.from(activity).inflate(layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Back key and outside taps do not dismiss, so image and close are the only ways out.
        builder.setCancelable(false);
        final AlertDialog mDialog = builder.setView(dialog).create();
        // Transparent background, so only the inflated layout's own drawing is visible.
        mDialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        mDialog.show();

        dialog.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                listener.onClick(v);
                mDialog.dismiss();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
