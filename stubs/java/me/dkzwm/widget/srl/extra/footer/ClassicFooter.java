/* Stand-in for the refresh library's ClassicFooter: the text shown at the bottom while loading more. */
package me.dkzwm.widget.srl.extra.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A one-line "loading" footer for SmoothRefreshLayout.setFooterView. */
public class ClassicFooter<T> extends TextView {

    public ClassicFooter(Context context) {
        this(context, null);
    }

    public ClassicFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("正在加载...");
    }
}
