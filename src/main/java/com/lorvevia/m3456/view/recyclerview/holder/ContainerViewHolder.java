package com.lorvevia.m3456.view.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder whose row is a container: BaseLoadMoreAdapter puts the footer or empty view into it.
 * Adapters also wrap a ready-made header view in it. container is null when the row is not a
 * ViewGroup.
 */
public class ContainerViewHolder extends RecyclerView.ViewHolder {
    public final ViewGroup container;

    public ContainerViewHolder(View itemView) {
        super(itemView);
        container = itemView instanceof ViewGroup ? (ViewGroup) itemView : null;
    }
}
