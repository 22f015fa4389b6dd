package com.lorvevia.m3456.view.recyclerview.listener;

import android.view.View;

/**
 * Clicks on the data rows of a BaseLoadMoreAdapter; the row view is passed.
 */
public interface OnItemClickListener {
    void onItemClick(View view);

    /**
     * Returns true when the long click is consumed.
     */
    boolean onItemLongClick(View view);
}
