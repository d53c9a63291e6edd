package com.alvozo.client.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alvozo.client.R;

import java.security.MessageDigest;

/**
 * Formatting, hashing, small view animations and status-bar helpers of the client screens.
 */
public class Utils {

    /**
     * Count as shown on the lists: below 10000 as is, above in units of 10000 with one decimal,
     * e.g. 12345 gives "1.2万". Empty text gives "0", other text that is not a number is returned
     * unchanged.
     */
    public static String formatCommentCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            return formatCommentCount(Integer.parseInt(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    public static String formatCommentCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format("%.1f万", count / 10000f);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on, e.g. 75 gives "01:15".
     */
    public static String secToTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits.
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An 11-digit phone number with its middle four digits masked, e.g. 138****5678; other text
     * unchanged.
     */
    public static String hidePhone(String text) {
        if (text != null && text.matches("1\\d{10}")) {
            return text.substring(0, 3) + "****" + text.substring(7);
        }
        return text;
    }

    /**
     * Height of a 16:9 area as wide as the screen.
     */
    public static int calc16_9_height(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }

    /**
     * The "up" vote feedback: the view swells and shrinks back.
     */
    public static void animationUp(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * The "down" vote feedback: the view dips and comes back.
     */
    public static void animationDown(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight() / 3f);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Makes the view hop three times, to draw attention to it.
     */
    public static void animationJump(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -view.getHeight() / 2f);
        animation.setDuration(150);
        animation.setRepeatCount(5);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Marks an indicator dot: selected ones go fully opaque and larger, the others back to half
     * transparent and normal size.
     */
    public static void animationAlphaScale(View view, boolean selected) {
        float scale = selected ? 1.3f : 1f;
        view.animate().alpha(selected ? 1f : 0.5f).scaleX(scale).scaleY(scale).setDuration(200).start();
    }

    /**
     * Shows the title text in the title bar's own title (R.id.title) once title has scrolled up
     * under the bar or out of the list, and hides it again when title comes back into view.
     */
    public static void showTitleEffect(TextView title, View titleBar) {
        TextView barTitle = (TextView) titleBar.findViewById(R.id.title);
        int[] titlePos = new int[2];
        int[] barPos = new int[2];
        title.getLocationOnScreen(titlePos);
        titleBar.getLocationOnScreen(barPos);
        boolean covered = !title.isShown() || titlePos[1] + title.getHeight() <= barPos[1] + titleBar.getHeight();
        barTitle.setText(title.getText());
        barTitle.setAlpha(covered ? 1f : 0f);
    }

    /**
     * translucent true lays the activity out under a transparent status bar; false gives the
     * status bar back its own space.
     */
    public static void translucentStatusBar(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
