/*
 * Adds spacing around items laid out two to a row, or two to a column when horizontal. Each layout
 * position is turned into an index that skips header rows, and the index's parity picks the side.
 * Even indices get edgeSpacing on the outer edge and half the gap on the inner edge, odd indices
 * get the mirror image, and every item gets the full spacing on its trailing side.
 */
package com.lorvevia.m3456.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int rowSpacing;
    private int columnSpacing;
    private int edgeSpacing;
    private int orientation;
    private boolean skipFirstItem;
    //标记Header所在位置，模拟有header的情况，即position为1,6的
    private int[] headerPositions;
    /**
     * Read only to shift the parity by one after the second header when this count is odd.
     */
    private int headerCount = 0;

    public SpacingItemDecoration(int rowSpacing, int columnSpacing, int orientation, boolean skipFirstItem, int edgeSpacing) {
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
        this.orientation = orientation;
        this.skipFirstItem = skipFirstItem;
        this.edgeSpacing = edgeSpacing;
    }

    public void setHeaderPositions(int[] positions) {
        this.headerPositions = positions;
    }

    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childPosition = parent.getChildLayoutPosition(view);
        int childPos;
        // With skipFirstItem, position 0 keeps only the offsets set by super, and later positions
        // are counted from 1 down.
        if (skipFirstItem) {
            //第一个item不处理
            if (childPosition == 0) {
                return;
            }
            childPos = childPosition - 1;
        } else {
            //如果有header
            if (headerPositions != null && headerPositions.length > 0) {
                int surplus = 0;
                // A header position returns early with no added spacing, and each header above a
                // child lowers its index by one. With headers at 1 and 6, position 7 becomes 5.
                for (int pos : headerPositions) {
                    // 这个位置不处理
                    if (childPosition == pos) {
                        return;
                    } else if (childPosition > pos) {
                        surplus++;
                    }
                }
                childPos = childPosition - surplus;
                //balanced list
                if (headerCount % 2 != 0 && headerPositions.length == 2 && childPosition > headerPositions[1]) {
                    childPos--;
                }
            } else {
                childPos = childPosition;
            }
        }

        // Orientation values other than horizontal and vertical add nothing.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            //horizontal
            outRect.right = columnSpacing;
            if (childPos % 2 == 0) {
                outRect.top = edgeSpacing;
                outRect.bottom = rowSpacing / 2;
            } else {
                outRect.top = rowSpacing / 2;
                outRect.bottom = edgeSpacing;
            }
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            //vertical

            outRect.bottom = rowSpacing;
            if (childPos % 2 == 0) {
                //left
                outRect.left = edgeSpacing;
                // With columnSpacing 20 and edgeSpacing 16, an even item gets left 16 and right
                // 10, and its odd neighbour gets left 10 and right 16.
                outRect.right = columnSpacing / 2;
            } else {
                //right
                outRect.left = columnSpacing / 2;
                outRect.right = edgeSpacing;
            }
        }
    }
}
