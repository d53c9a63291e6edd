/* Stand-in for the refresh library's ClassicHeader: the text shown at the top while refreshing. */
package me.dkzwm.widget.srl.extra.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A one-line "refreshing" header for SmoothRefreshLayout.setHeaderView. */
public class ClassicHeader<T> extends TextView {

    public ClassicHeader(Context context) {
        this(context, null);
    }

    public ClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("正在刷新...");
    }
}
