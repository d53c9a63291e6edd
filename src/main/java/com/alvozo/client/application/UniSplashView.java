/*
 * Supplies the splash screen through the SDK's splash interface: a blue frame with the first
 * string argument centred in white text. The frame is kept in a field so the close callback can
 * detach it, so getSplashView must run before onCloseSplash.
 */
package com.alvozo.client.application;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class UniSplashView implements IDCUniMPAppSplashView {

    /**
     * Replaced on each getSplashView call, so onCloseSplash removes only the most recently built
     * frame.
     */
    FrameLayout splashView;

    @Override
    public View getSplashView(Context context, String s, String s1, String s2) {
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.BLUE);
        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        // The height of 100 is in pixels, not dp, so the text band's size on screen changes with
        // display density.
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        textLayoutParams.gravity = Gravity.CENTER;
        splashView.addView(textView,textLayoutParams);
        return splashView;
    }

    @Override
    public void onCloseSplash(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeView(splashView);
        }
    }
}
