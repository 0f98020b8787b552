/*
 * Computes each item's offsets from its column: with a GridLayoutManager the span count and span
 * index come from the layout, otherwise one column at index 0 is assumed.
 */
package com.tortelin.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：同一行相邻两项之间、上下两行之间都隔开 space（px），各项宽度相同，外边不留空。
 * 占满一行的项（如分组标题）左右不留空。
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int spanIndex = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = params.getSpanIndex();
            // A full-width item only gets the gap below it, since it has no neighbour in its row.
            if (params.getSpanSize() == spanCount) {
                outRect.set(0, 0, 0, space);
                return;
            }
        }
        // Each column gives up about the same width in all: 3 columns, 10 px -> 0+7, 3+4, 6+0.
        outRect.left = spanIndex * space / spanCount;
        // Column i's right plus column i+1's left always adds up to space, e.g. 7 + 3 = 10 between
        // the first two columns above.
        outRect.right = space - (spanIndex + 1) * space / spanCount;
        outRect.top = 0;
        outRect.bottom = space;
    }
}
