/*
 * Shows at most one static location dialog at a time, tracked in sDialog. locationshow closes any
 * open dialog and builds a new one for an Activity. The two buttons and a cancel each clear
 * sDialog. Only the confirm button reports back through OnCustomDialogListener, while the other
 * button stores a fixed area choice in preferences.
 */
package com.alvozo.client.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvozo.client.R;

import java.lang.ref.WeakReference;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnCancelListener {
    /**
     * The single shared instance, which is null whenever no dialog is meant to be open.
     */
    private static volatile CustomProgressDialog sDialog = null;
    private OnCustomDialogListener customDialogListener;
    private WeakReference<Context> mContextRef = new WeakReference<Context>(null);

    private CustomProgressDialog(Context context, CharSequence message, OnCustomDialogListener customDialogListener) {
        // Dialog style
        super(context, R.style.CustomProgresasdsadsDialog);

        this.customDialogListener = customDialogListener;
        this.mContextRef = new WeakReference<>(context);
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null);
        TextView textView = (TextView) layout.findViewById(R.id.link_message);
        textView.setText(message);
        final TextView tcall = (TextView) layout.findViewById(R.id.tcall);
        final TextView tconfirm = (TextView) layout.findViewById(R.id.tconfirm);
        tcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saves area id 2 with its city name before closing, without calling the listener.
                SPUtils.getPre("area").edit().putString("areaid","2").putString("name","驻马店").apply();

                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                sDialog = null;

            }
        });
        tconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared instance before calling confirm, so confirm may open a new
                // dialog through locationshow.
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                sDialog = null;
                //set confirm
                customDialogListener.confirm();
            }
        });
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        // The user canceled the operation..
        setOnCancelListener(this);
    }

    /**
     * On cancel, sDialog is cleared only if it still points to this dialog, so a newer dialog
     * stays tracked.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Context context = mContextRef.get();
        if (sDialog == this) {
            sDialog = null;
        }
    }

    //显示定位对话框

    public static void locationshow(Context context, CharSequence message, OnCustomDialogListener listener) {

        // The current dialog is closed before the context check, so even a null or non-Activity
        // context closes it without showing a replacement.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        if (context == null) {
            return;
        }
        if (context != null && context instanceof Activity) {
            sDialog = new CustomProgressDialog(context, message, listener);
            sDialog.setCancelable(true);
            // Skips showing for a finishing Activity, which would otherwise fail to add the dialog
            // window.
            if (sDialog != null && !sDialog.isShowing() && !((Activity) context).isFinishing()) {
                sDialog.show();
            }
        }
    }

    public interface OnCustomDialogListener {
        void confirm();
    }
}
