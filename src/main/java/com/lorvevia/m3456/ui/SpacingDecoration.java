package com.lorvevia.m3456.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvevia.m3456.data.MainLabelObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Spacing for the two-row horizontal home grid that is split into categories by labels.
 *
 * Positions 0 and 1 (the header blocks) and every label fill a whole column and get the edge
 * spacing above and below. Between them, one-row items alternate top and bottom row, counted from
 * the last label before them (from position 2 when there is none): the top item takes the edge
 * spacing above and half the gap below, the bottom item the reverse. Every item gets the
 * horizontal spacing on its right.
 *
 * Argument order is vertical, horizontal, edge, like GridSpacingItemDecoration.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpacing;
    private final int horizontalSpacing;
    private final int edgeSpacing;
    // Adapter positions of the labels, ascending.
    private final List<Integer> labelPositions = new ArrayList<>();

    public SpacingDecoration(int verticalSpacing, int horizontalSpacing, int edgeSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    /**
     * labels carry their adapter positions; null clears them.
     */
    public void setLabels(List<MainLabelObj> labels) {
        labelPositions.clear();
        if (labels != null) {
            for (MainLabelObj label : labels) {
                labelPositions.add(label.position);
            }
        }
        Collections.sort(labelPositions);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.right = horizontalSpacing;
        if (position == 0 || position == 1 || labelPositions.contains(position)) {
            outRect.top = edgeSpacing;
            outRect.bottom = edgeSpacing;
            return;
        }

        int sectionStart = 2;
        for (int labelPosition : labelPositions) {
            if (labelPosition < position) {
                sectionStart = labelPosition + 1;
            } else {
                break;
            }
        }
        if ((position - sectionStart) % 2 == 0) {
            outRect.top = edgeSpacing;
            outRect.bottom = verticalSpacing / 2;
        } else {
            outRect.top = verticalSpacing / 2;
            outRect.bottom = edgeSpacing;
        }
    }
}
