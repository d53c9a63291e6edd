/* Stand-in for the quick adapter library's MultiItemEntity (2.x API). */
package com.chad.library.adapter.base.entity;

/** A list item that names its own view type for BaseMultiItemQuickAdapter. */
public interface MultiItemEntity {
    int getItemType();
}
