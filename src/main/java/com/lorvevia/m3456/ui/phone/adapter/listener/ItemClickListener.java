package com.lorvevia.m3456.ui.phone.adapter.listener;

import android.view.View;

/**
 * Row click of a BaseListAdapter: the adapter position and the clicked row view.
 */
public interface ItemClickListener {
    void onItemClick(int position, View view);
}
