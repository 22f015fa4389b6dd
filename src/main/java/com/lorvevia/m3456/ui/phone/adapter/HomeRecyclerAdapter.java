package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.view.BannerContainerView;
import com.lorvevia.m3456.view.RecommendAlbumView;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's featured list: a banner row, a row of recommended albums, then the home items
 * (videos and albums). Each of the two top rows is present only once its data is set. The home
 * items are shown by a VideoListAdapter (getVideoAdapter) whose rows follow the top rows; its own
 * change notifications are passed on to this adapter.
 */
public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNERS = 100;
    private static final int TYPE_ALBUMS = 101;

    private final Activity activity;
    private final List<Banner> banners = new ArrayList<>();
    private final List<Album> albums = new ArrayList<>();
    private final VideoAdapter videoAdapter;

    /**
     * category names the list in the video rows' events and player source, e.g. "精选".
     */
    public HomeRecyclerAdapter(Activity activity, String category) {
        this.activity = activity;
        this.videoAdapter = new VideoAdapter(activity, category);
        this.videoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getTopRowCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getTopRowCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getTopRowCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getTopRowCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public VideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    /**
     * Copies the banners; an empty list removes the banner row.
     */
    public void setBanners(List<Banner> data) {
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the recommended albums; an empty list removes the album row.
     */
    public void setAlbums(List<Album> data) {
        albums.clear();
        if (data != null) {
            albums.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the home items (HomeItem or VideoModel objects).
     */
    public void setVideos(List videos) {
        videoAdapter.replaceItems(videos == null ? new ArrayList() : videos);
    }

    /**
     * Number of home items held, without the top rows and the footer.
     */
    public int getVideoCount() {
        return videoAdapter.getSize();
    }

    private int getTopRowCount() {
        return (banners.isEmpty() ? 0 : 1) + (albums.isEmpty() ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        return getTopRowCount() + videoAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !banners.isEmpty()) {
            return TYPE_BANNERS;
        }
        if (position == (banners.isEmpty() ? 0 : 1) && !albums.isEmpty()) {
            return TYPE_ALBUMS;
        }
        return videoAdapter.getItemViewType(position - getTopRowCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNERS) {
            return new RowHolder(new BannerContainerView(activity));
        }
        if (viewType == TYPE_ALBUMS) {
            return new RowHolder(new RecommendAlbumView(activity));
        }
        return videoAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_BANNERS) {
            ((BannerContainerView) holder.itemView).setBanners(banners);
        } else if (viewType == TYPE_ALBUMS) {
            ((RecommendAlbumView) holder.itemView).setAlbums(albums);
        } else {
            videoAdapter.onBindViewHolder(holder, position - getTopRowCount());
        }
    }

    /**
     * Holder of a top row; the row view is made in code and fills the list's width.
     */
    private static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The home-item rows. A tap plays the tapped video (mode 101) or opens the tapped album.
     */
    public static class VideoAdapter extends VideoListAdapter {
        /**
         * Set by the screen once the first page of items has been handed over.
         */
        public boolean initialized = false;

        VideoAdapter(Activity activity, String category) {
            super(activity, category, 0, 101);
        }

        /**
         * Called after each load of home items: the list has its data, so the footer row may
         * follow it (VideoListAdapter shows it only when ads are enabled).
         */
        public void onDataLoaded() {
            enableFooter();
        }
    }
}
