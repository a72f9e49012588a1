// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity: a list row that names its own
// view type.
package com.chad.library.adapter.base.entity;

/**
 * A row of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}. The item type picks
 * the layout the adapter registered for it with addItemType.
 */
public interface MultiItemEntity {

    int getItemType();
}
