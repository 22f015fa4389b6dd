package com.lorvevia.m3456.ui.land.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.ui.holder.AlbumGridHolder;
import com.lorvevia.m3456.ui.holder.AlbumHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Home grid of the landscape launcher (land.MainActivity): one cell per home item, a video cell
 * for item_type "videos" and an album cell for the others, bound like the home items of
 * ui.adapter.HomeAdapter.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_ALBUM = 4;
    private static final String PAGE_NAME = "home";

    private final List<HomeItem> items = new ArrayList<>();

    public HomeAdapter() {
    }

    /**
     * Replaces the items with the shown ones of data (a video or album whose isShow holds).
     */
    public void update(List<HomeItem> data) {
        items.clear();
        if (data != null) {
            for (HomeItem item : data) {
                if (item == null) {
                    continue;
                }
                boolean shown = TextUtils.equals("videos", item.getItem_type())
                        ? item.getVideo() != null && item.getVideo().isShow()
                        : item.getAlbum() != null && item.getAlbum().isShow();
                if (shown) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TextUtils.equals("videos", items.get(position).getItem_type()) ? TYPE_VIDEO : TYPE_ALBUM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            return new AlbumGridHolder(parent);
        }
        return new AlbumHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeItem item = items.get(position);
        if (holder instanceof AlbumGridHolder) {
            VideoModel video = item.getVideo();
            AlbumGridHolder videoHolder = (AlbumGridHolder) holder;
            videoHolder.setPageName(PAGE_NAME);
            videoHolder.setEventPrefix("recommended");
            // The holder plays the videos of the whole grid from the tapped one.
            videoHolder.setVideoList(items);
            videoHolder.setSourceName("精选");
            videoHolder.setSourceType(101);
            videoHolder.setDownloadProgress(null);
            videoHolder.bind(position, video);
        } else if (holder instanceof AlbumHolder) {
            Album album = item.getAlbum();
            ((AlbumHolder) holder).bind(position, album, PAGE_NAME);
        }
    }
}
