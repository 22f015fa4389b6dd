package com.lorvevia.m3456.view.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvevia.R;

/**
 * The load-more row: a loading indicator and a failure view the user taps to retry. The row
 * layout (layout_default_more_view or the adapter's own) holds both, as
 * pbar_network_error_loading and img_network_error_default.
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public final View loadingView;
    public final View loadFailedView;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        loadingView = itemView.findViewById(R.id.pbar_network_error_loading);
        loadFailedView = itemView.findViewById(R.id.img_network_error_default);
    }
}
