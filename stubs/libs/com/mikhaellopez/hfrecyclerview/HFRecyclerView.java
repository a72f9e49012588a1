// Stand-in for HFRecyclerView (com.mikhaellopez.hfrecyclerview): a support RecyclerView adapter
// base with an optional header row before the items and an optional footer row after them.
package com.mikhaellopez.hfrecyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * The header, when on, is row 0 and the footer, when on, the last row of getItemCount(); all other
 * rows are items. Subclasses make the holder of each kind and bind the rows.
 */
public abstract class HFRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    private final List<T> data;
    private final boolean withHeader;
    private final boolean withFooter;

    public HFRecyclerView(List<T> data, boolean withHeader, boolean withFooter) {
        this.data = data;
        this.withHeader = withHeader;
        this.withFooter = withFooter;
    }

    protected abstract RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent);

    /**
     * The items plus the header and footer rows that are on.
     */
    @Override
    public int getItemCount() {
        int count = data == null ? 0 : data.size();
        if (withHeader) {
            count++;
        }
        if (withFooter) {
            count++;
        }
        return count;
    }

    /**
     * Reads the footer position from getItemCount(), so a subclass counting its own rows keeps
     * its footer last.
     */
    @Override
    public int getItemViewType(int position) {
        if (withHeader && position == 0) {
            return TYPE_HEADER;
        }
        if (withFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            holder = getHeaderView(inflater, parent);
        } else if (viewType == TYPE_FOOTER) {
            holder = getFooterView(inflater, parent);
        } else {
            holder = getItemView(inflater, parent);
        }
        if (holder == null) {
            throw new IllegalStateException("No view holder for view type " + viewType);
        }
        return holder;
    }
}
