// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseMultiItemQuickAdapter: a support
// RecyclerView adapter over a flat list of typed rows, one layout per type, whose expandable rows
// show and hide their sub-items.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows are the list handed to the constructor, kept by reference: expand and collapse insert
 * and remove sub-items in that same list, so a caller holding it sees the rows on screen.
 * Subclasses register a layout per item type and fill each row in convert. The holders made are
 * plain BaseViewHolders, so K is BaseViewHolder.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {

    private final SparseIntArray layouts = new SparseIntArray();
    private List<T> data;

    public BaseMultiItemQuickAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Rows whose getItemType() is type are inflated from layoutResId.
     */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    /**
     * Fills the row of item. helper.getItemViewType() is the item's type.
     */
    protected abstract void convert(K helper, T item);

    /**
     * Replaces the rows with data, kept by reference as in the constructor, and redraws them.
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType, 0);
        if (layoutResId == 0) {
            throw new IllegalStateException("No layout added for item type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, data.get(position));
    }

    /**
     * Shows the sub-items of the expandable row at position right below it and marks it expanded.
     * Nothing happens for a row that is not expandable, already expanded, or a position out of
     * range (such as RecyclerView.NO_POSITION). With animate the row is rebound and the new rows
     * inserted one by one; without it the whole list is redrawn.
     *
     * @return the number of rows inserted
     */
    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate) {
        IExpandable<?> expandable = expandableAt(position);
        if (expandable == null || expandable.isExpanded()) {
            return 0;
        }
        expandable.setExpanded(true);

        int count = 0;
        List<?> subItems = expandable.getSubItems();
        if (subItems != null) {
            for (Object subItem : subItems) {
                data.add(position + 1 + count, (T) subItem);
                count++;
            }
        }

        if (animate) {
            notifyItemChanged(position);
            if (count > 0) {
                notifyItemRangeInserted(position + 1, count);
            }
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /**
     * Hides the rows shown below the expandable row at position (its sub-items and, for expanded
     * sub-items, theirs, which are collapsed too) and marks it collapsed. Nothing happens for a
     * row that is not expandable, not expanded, or a position out of range.
     *
     * @return the number of rows removed
     */
    public int collapse(int position, boolean animate) {
        IExpandable<?> expandable = expandableAt(position);
        if (expandable == null || !expandable.isExpanded()) {
            return 0;
        }

        int count = Math.min(collapseShown(expandable), data.size() - position - 1);
        data.subList(position + 1, position + 1 + count).clear();

        if (animate) {
            notifyItemChanged(position);
            if (count > 0) {
                notifyItemRangeRemoved(position + 1, count);
            }
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    private IExpandable<?> expandableAt(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        T item = data.get(position);
        return item instanceof IExpandable ? (IExpandable<?>) item : null;
    }

    /**
     * Marks expandable collapsed, and each of its expanded sub-items in turn, and counts the rows
     * they had shown. Those rows follow the expandable one in the list in depth-first order,
     * because expand put them there.
     */
    private int collapseShown(IExpandable<?> expandable) {
        int count = 0;
        if (expandable.isExpanded()) {
            expandable.setExpanded(false);
            List<?> subItems = expandable.getSubItems();
            if (subItems != null) {
                for (Object subItem : subItems) {
                    count++;
                    if (subItem instanceof IExpandable) {
                        count += collapseShown((IExpandable<?>) subItem);
                    }
                }
            }
        }
        return count;
    }
}
