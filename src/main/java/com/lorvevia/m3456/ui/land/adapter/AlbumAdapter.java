package com.lorvevia.m3456.ui.land.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.ui.holder.AlbumHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Album grid of the landscape history screen (land.HistoryActivity): one album cell per album, in
 * the order given.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String PAGE_NAME = "history";

    private final List<Album> albums = new ArrayList<>();

    public AlbumAdapter() {
    }

    /**
     * Replaces the albums with a copy of data; the caller then calls notifyDataSetChanged.
     */
    public void setData(List<Album> data) {
        albums.clear();
        if (data != null) {
            albums.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlbumHolder) holder).bind(position, albums.get(position), PAGE_NAME);
    }
}
