/*
 * Sets each cell's offsets so that all columns come out the same width. getItemOffsets converts
 * the dp values to pixels with the screen density on each call. It then gives a cell its left and
 * right insets from the span range it covers, and its top and bottom insets from its row.
 */
package com.bramenia.community.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a GridLayoutManager: gapHorizontal between columns, gapVertical between rows, and
 * the section edge paddings around the grid, all in dp; every cell keeps the same width.
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {

    private final float gapHorizontalDp;
    private final float gapVerticalDp;
    private final float sectionEdgeHPaddingDp;
    private final float sectionEdgeVPaddingDp;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp,
                                               float sectionEdgeHPaddingDp, float sectionEdgeVPaddingDp) {
        this.gapHorizontalDp = gapHorizontalDp;
        this.gapVerticalDp = gapVerticalDp;
        this.sectionEdgeHPaddingDp = sectionEdgeHPaddingDp;
        this.sectionEdgeVPaddingDp = sectionEdgeVPaddingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, or one under another layout manager, keeps zero
        // offsets.
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        int spanCount = manager.getSpanCount();
        float density = parent.getResources().getDisplayMetrics().density;
        float gapH = gapHorizontalDp * density;
        float edgeH = sectionEdgeHPaddingDp * density;
        float edgeV = sectionEdgeVPaddingDp * density;

        // Each cell takes an equal share of the edges and the gaps between columns.
        float share = (2 * edgeH + (spanCount - 1) * gapH) / spanCount;
        int first = lookup.getSpanIndex(position, spanCount);
        int last = first + lookup.getSpanSize(position) - 1;
        // Example: 3 spans, edgeH 10, gapH 10, so share is 13.33. Column 0 gets left 10, right 3.
        // Column 1 gets 7 and 7. Column 2 gets 3 and 10. Adjacent insets add up to 10 and each
        // cell gives up 13.33.
        outRect.left = Math.round(edgeH + first * (gapH - share));
        outRect.right = Math.round(share - (edgeH + last * (gapH - share)));

        int row = lookup.getSpanGroupIndex(position, spanCount);
        // The last row is found from the last item, so only that row gets the bottom edge.
        int lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        // The first row takes the edge padding as its top; every later row takes the vertical gap.
        outRect.top = Math.round(row == 0 ? edgeV : gapVerticalDp * density);
        outRect.bottom = Math.round(row == lastRow ? edgeV : 0);
    }
}
