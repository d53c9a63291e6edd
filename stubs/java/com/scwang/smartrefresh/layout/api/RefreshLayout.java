/* Stand-in for the smart refresh library's RefreshLayout interface (1.x API). */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** What callers may do with a pull-to-refresh layout. */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(View header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);
}
