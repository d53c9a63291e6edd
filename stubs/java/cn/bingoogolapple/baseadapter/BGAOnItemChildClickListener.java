/* Stand-in for the BGA adapter library's BGAOnItemChildClickListener. */
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

/** Called when a clickable child view of a row is tapped. */
public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
