// Stand-in for BaseRecyclerViewAdapterHelper 2.x's IExpandable: a row that owns sub-rows the
// adapter can show below it or hide again.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A row with sub-items. While expanded, the sub-items sit in the adapter's list right after it.
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * The depth of this row in the tree, 0 at the top.
     */
    int getLevel();
}
