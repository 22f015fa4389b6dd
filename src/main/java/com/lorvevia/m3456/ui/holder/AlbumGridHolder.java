/*
 * Album grid cell that inflates the shared video-or-album item layout and hands the view to
 * VideoViewHolder, adding no behaviour of its own.
 */
package com.lorvevia.m3456.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.R;

public class AlbumGridHolder extends VideoViewHolder {

    public AlbumGridHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_video_or_album, parent, false));
    }

    public AlbumGridHolder(View itemView) {
        super(itemView);
    }

}
