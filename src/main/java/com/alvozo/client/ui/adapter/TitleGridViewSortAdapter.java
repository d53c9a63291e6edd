/*
 * Supplies the drag-sortable grid base adapter with the layout of each grid cell plus the ids of
 * its title and close views, while the sort view, context and item list pass straight to the base
 * constructor.
 */
package com.alvozo.client.ui.adapter;

import android.content.Context;

import com.alvozo.client.R;
import com.alvozo.z.ui.customview.sortableview.DragSortGridView;
import com.alvozo.z.ui.customview.sortableview.GridViewSortAdapter;

import java.util.List;

public class TitleGridViewSortAdapter<TitleBeanExt> extends GridViewSortAdapter {
    public TitleGridViewSortAdapter(DragSortGridView sortGridView, Context mContext, List list) {
        super(sortGridView, mContext, list);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_item_grid_view_sort;
    }

    @Override
    public int getLayoutTitleId() {
        return R.id.view_item_grid_view_sort_title;
    }

    @Override
    public int getLayoutCloseId() {
        return R.id.close;
    }
}
