// Stand-in for BaseRecyclerViewAdapterHelper 2.x's AbstractExpandableItem: the expanded flag and
// sub-item list of an expandable row.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the expanded flag and the sub-items. Both are view state, so they are transient: Gson
 * leaves them out when the model is stored or read as JSON.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    private transient boolean expanded = false;
    private transient List<T> subItems;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The live list, empty (never null) when no sub-item was added.
     */
    @Override
    public List<T> getSubItems() {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        return subItems;
    }

    public void addSubItem(T subItem) {
        getSubItems().add(subItem);
    }
}
