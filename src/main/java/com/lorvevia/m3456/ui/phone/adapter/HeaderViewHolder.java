package com.lorvevia.m3456.ui.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the full-column header rows of the home list (banner column, recommend column). The
 * subclasses find and size their own views.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
