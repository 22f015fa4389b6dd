package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Wraps the header view VideoListAdapter shows above an album's videos. The header view binds
 * itself, so the holder has nothing to bind.
 */
public class AlbumHeaderHolder extends RecyclerView.ViewHolder {
    public AlbumHeaderHolder(View itemView) {
        super(itemView);
    }
}
