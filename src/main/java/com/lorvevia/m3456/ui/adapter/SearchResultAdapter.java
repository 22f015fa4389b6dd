/*
 * Lays out search results as up to two sections, each led by a LandHeaderView label row: albums
 * first, then videos. getItemViewType, onBindViewHolder, updateDownloadInfo and getItemCount each
 * work out the same position arithmetic on their own, so a change to the layout must be made in
 * all of them. With 3 albums and 5 videos there are 10 rows: 0 is the album label, 1–3 are albums,
 * 4 is the video label and 5–9 are videos.
 */
package com.lorvevia.m3456.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorvevia.R;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.event.DataChangeEvent;
import com.lorvevia.m3456.ui.holder.BaseAlbumHolder;
import com.lorvevia.m3456.ui.holder.RecommendAlbumHolder;
import com.lorvevia.m3456.ui.holder.VideoViewHolder;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.view.LandHeaderView;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.view.recyclerview.holder.ContainerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<RecyclerView.ViewHolder> {
    private SparseArray<DownloadInfo> downloadInfos = new SparseArray<>();
    private boolean showHeader = true;
    private List<Album> albums = new ArrayList<>();
    private List<VideoModel> videos = new ArrayList<>();
    private Activity activity;

    public SearchResultAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Page name passed to every bound holder.
     */
    String searchTag = "SEARCH.RESULT";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new ContainerViewHolder(new LandHeaderView(parent.getContext()));
                break;
            case 2:
                viewHolder = new VideoViewHolder(parent);
                break;
            case 3:
                viewHolder = new RecommendAlbumHolder(parent);
                break;
            default:
                // Only types 1, 2 and 3 come from getItemViewType.
                throw new IllegalArgumentException("wrong type");
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the album label only when albums exist; otherwise the video label takes
        // position 0 below.
        if (position == 0 && albums != null && albums.size() > 0) {
            return 1;
        }
        if (albums != null && albums.size() > 0) {
            position--;
            // Shifted past the album label, so positions 1..albums.size() are album rows (type 3).
            if (position < albums.size()) {
                return 3;
            }
        }
        // 专辑区之后是视频区：先是视频标题，再是视频
        position -= albums.size();
        // After taking off the album rows, 0 is the video label. With 3 albums, position 4 reaches
        // 0 here.
        if (position == 0) {
            return 1;
        }
        // The video label takes one row, so video index is position - 1. With 3 albums, position 6
        // gives 6 - 1 - 3 - 1 = 1.
        if (videos != null && videos.size() > 0 && position - 1 < videos.size()) {
            return 2;
        }
        // Positions past the last video have no type and throw, as they do when both lists are
        // empty.
        throw new IllegalArgumentException("wrong position");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is called again for each branch and throws for positions out of range
        // before any binding.
        if (getItemViewType(position) == 2) {
            position -= 1;
            if (albums.size() > 0) {
                // This takes off the album label and the album rows, the same shift as
                // getItemViewType. Position 6 with 3 albums reads videos[1].
                position -= albums.size() + 1;
            }
            VideoModel video = videos.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.setVideoList(videos);
            videoViewHolder.setPageName(searchTag);
            videoViewHolder.setSourceName("精选");
            videoViewHolder.setSourceType(101);
            videoViewHolder.setDownloadProgress(downloadInfos.get(video.getId()));
            videoViewHolder.bind(position, video);
        } else if (getItemViewType(position) == 3) {
            position -= 1;
            Album album = albums.get(position);
            BaseAlbumHolder albumViewHolder = (BaseAlbumHolder) holder;
            // The album is bound with its index in albums, not its adapter position.
            albumViewHolder.bind(position, album, searchTag);
        } else if (getItemViewType(position) == 1) {
            // The same label holder serves both sections; only position 0 with albums present gets
            // the album label.
            if (position == 0 && albums != null && albums.size() > 0) {
                ((LandHeaderView) holder.itemView).setLabel("专辑", R.drawable.bg_label_red);
            } else {
                ((LandHeaderView) holder.itemView).setLabel("视频", R.drawable.bg_label_yellow);
            }
        }
    }

    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo.downloadedSize >= downloadInfo.totalSize) {
            // 下载成功, 停止下载
            DownloadHelper.removeDownloading(downloadInfo.videoId);
        }
        downloadInfos.put(downloadInfo.videoId, downloadInfo);

        int pos = -1;
        for (int i = 0, size = videos.size(); i < size; i++) {
            VideoModel video = videos.get(i);
            if (video == null) {
                continue;
            }
            if (video.getId() == downloadInfo.videoId) {
                // This mirrors the layout: video index 1 with 3 albums goes to row 1 + 1 + 4 = 6.
                // Without albums, only the video label is added.
                pos = i + 1 + (albums == null || albums.size() == 0 ? 0 : albums.size() + 1);
                break;
            }
        }
        if (pos != -1) {
            notifyItemChanged(pos);
        }
        Log.e("MainAdapter", "pos: " + pos);
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // One label row is counted for each section that is not empty, so two empty lists give 0
        // rows.
        count += albums.size();
        count += videos.size();

        if (albums.size() > 0) {
            count += 1;
        }
        if (videos.size() > 0) {
            count += 1;
        }
        return count;
    }

    public void setAlbums(List<Album> albums) {
        // The caller's list is kept rather than copied, so clearItems empties that same list.
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void addVideos(List<VideoModel> videos) {
        // Videos are appended, so results load page by page until clear resets them.
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    public int[] getSectionStarts() {
        if (albums.size() > 0 && videos.size() > 0) {
            // These are label positions: with 3 albums the video label starts at 4. With one
            // section, its label is at 0.
            return new int[]{0, albums.size() + 1};
        } else if (albums.size() > 0 && videos.size() == 0) {
            return new int[]{0};
        } else if (albums.size() == 0 && videos.size() > 0) {
            return new int[]{0};
        } else {
            return new int[]{};
        }
    }

    public int getVideoCount() {
        return videos.size();
    }

    /**
     * Number of album rows, the section placed ahead of the videos. The spacing decoration uses
     * it to keep the video rows aligned after an odd number of albums.
     */
    public int getHeaderCount() {
        return albums.size();
    }

    /**
     * Drops all albums and videos, for a new search.
     */
    public void clear() {
        clearItems();
    }

    /**
     * Local data changed (a download finished or was removed): the rows are bound again.
     */
    public void onDataChanged(DataChangeEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        // Both lists are emptied along with the base state, then every row is redrawn.
        super.clearItems();
        albums.clear();
        videos.clear();
        notifyDataSetChanged();
    }
}
