/*
 * Items the sortable grid can show; getName supplies each cell's title.
 */
package com.alvozo.z.ui.customview.sortableview;

/**
 * 创建Item如果需要支持拖拽,则需要实现该接口
 */
public interface SortableItem {
    public String getName();
}
