package com.lorvevia.m3456.view.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a fixed row (the header of BaseLoadMoreAdapter); there is nothing to bind.
 */
public class FixedViewHolder extends RecyclerView.ViewHolder {
    public FixedViewHolder(View itemView) {
        super(itemView);
    }
}
