package com.pm.android.ui.components;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cards of a grid: spacing (px) between columns and below each row,
 * edgeSpacing (px) at the grid's left and right edges. A row that spans the whole grid (such as
 * the banner) gets only the edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final int edgeSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanIndex = 0;
        int spanSize = 1;
        // Outside a GridLayoutManager every item counts as a one-span item in the first column.
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = params.getSpanIndex();
            spanSize = params.getSpanSize();
        }
        boolean firstColumn = spanIndex == 0;
        // A full-span row starts at 0 and ends at spanCount, so it is both first and last and gets
        // only the edges.
        boolean lastColumn = spanIndex + spanSize >= spanCount;
        // Neighbours each give half, e.g. spacing 16 makes a 16 px gap from 8 + 8; an odd 15 gives
        // 7 + 7 = 14.
        outRect.left = firstColumn ? edgeSpacing : spacing / 2;
        outRect.right = lastColumn ? edgeSpacing : spacing / 2;
        outRect.top = 0;
        outRect.bottom = spacing;
    }
}
