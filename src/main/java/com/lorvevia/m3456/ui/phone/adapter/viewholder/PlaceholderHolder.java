/*
 * Wraps a given view with no bindings, for list rows that need a holder but carry no data.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PlaceholderHolder extends RecyclerView.ViewHolder {
    public PlaceholderHolder(View itemView) {
        super(itemView);
    }
}
