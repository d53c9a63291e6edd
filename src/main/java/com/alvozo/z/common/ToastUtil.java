package com.alvozo.z.common;

import android.content.Context;
import android.widget.Toast;

/**
 *
 * <ul>
 * <strong>Toast 信息提示</strong>
 * <li>{@link ToastUtil#showShort(Context, CharSequence)} 短时间显示Toast</li>
 * <li>{@link ToastUtil#showLong(Context, CharSequence)} 长时间显示Toast</li>
 * <li>{@link ToastUtil#showLong(Context, int)} 长时间显示Toast</li>
 * </ul>
 *
 */
public class ToastUtil {

    private ToastUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 短时间显示吐司
     *
     * @param context
     * @param message 显示的text
     */
    public static void showShort(Context context, CharSequence message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示吐司
     *
     * @param context
     * @param message 显示的text
     */
    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 长时间显示吐司
     *
     * @param context
     * @param message 显示的strid
     */
    public static void showLong(Context context, int message) {
        // message is a string resource id; an unknown id throws Resources.NotFoundException.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
