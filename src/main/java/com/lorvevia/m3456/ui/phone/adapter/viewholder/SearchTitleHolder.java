package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.R;

/**
 * Section title row of the phone search results (view_search_title_item, TextView title).
 */
public class SearchTitleHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public SearchTitleHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
