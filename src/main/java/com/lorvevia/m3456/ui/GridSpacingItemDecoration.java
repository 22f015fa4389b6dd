/*
 * Sets per-child spacing for a RecyclerView. Every child gets the same right spacing, and top and
 * bottom depend on the child's layout position.
 */
package com.lorvevia.m3456.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int edgeSpacing;

    public GridSpacingItemDecoration(int verticalSpacing, int horizontalSpacing, int edgeSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);

        // Positions 0 and 1 get the edge spacing on both top and bottom and skip the alternation
        // below.
        if (position == 0 || position == 1) {
            outRect.top = edgeSpacing;
            outRect.bottom = edgeSpacing;
            outRect.right = horizontalSpacing;
            return;
        }

        // Parity is counted from position 2. Position 5 becomes 3, which is odd, so it gets top
        // verticalSpacing / 2 and bottom edgeSpacing; even ones get the mirror of that. Integer
        // halving turns verticalSpacing 9 into 4.
        position -= 2;
        outRect.right = horizontalSpacing;
        if (position % 2 == 0) {
            outRect.top = edgeSpacing;
            outRect.bottom = verticalSpacing / 2;
        } else {
            outRect.top = verticalSpacing / 2;
            outRect.bottom = edgeSpacing;
        }
    }
}
