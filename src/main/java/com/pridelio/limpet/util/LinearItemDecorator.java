package com.pridelio.limpet.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the rows of a linear RecyclerView: below each row of a vertical list, or
 * right of each cell of a horizontal one. With includeEdge the first item also gets the space
 * before it.
 */
public class LinearItemDecorator extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean isVertical;
    private final boolean includeEdge;

    public LinearItemDecorator(int space, boolean isVertical, boolean includeEdge) {
        this.space = space;
        this.isVertical = isVertical;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean isFirst = parent.getChildAdapterPosition(view) == 0;
        if (isVertical) {
            outRect.bottom = space;
            if (includeEdge && isFirst) {
                outRect.top = space;
            }
        } else {
            outRect.right = space;
            if (includeEdge && isFirst) {
                outRect.left = space;
            }
        }
    }
}
