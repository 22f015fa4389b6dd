package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;

import java.util.List;

/**
 * The featured list of VideoCollectionFragment: the same rows as HomeRecyclerAdapter (banners on
 * top, then the home items), under the names that screen uses.
 */
public class VideoCollectionAdapter extends HomeRecyclerAdapter {
    private final LoadState loadState = new LoadState();

    public VideoCollectionAdapter(Activity activity, String category) {
        super(activity, category);
    }

    /**
     * Replaces the home items.
     */
    public void setData(List items) {
        setVideos(items);
    }

    /**
     * Number of home items held; it is also the offset of the next page.
     */
    public int getDataCount() {
        return getVideoCount();
    }

    public LoadState getLoadState() {
        return loadState;
    }

    /**
     * Rebinds every row, e.g. to show download states changed on another screen.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Whether the first page of home items has arrived.
     */
    public static class LoadState {
        public boolean loaded = false;
    }
}
