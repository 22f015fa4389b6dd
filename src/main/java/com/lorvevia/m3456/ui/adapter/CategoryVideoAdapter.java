/*
 * Feeds a RecyclerView with VideoModel items, with an optional leading header row that wraps the
 * view given to applyFullWidthParams. The setters store the sort key, category and subtitle that
 * each bind passes to its VideoViewHolder. updateDownloadInfo keeps download progress in a
 * SparseArray keyed by video id and refreshes the matching row, and the next bind reads that
 * progress back.
 */
package com.lorvevia.m3456.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.ui.holder.VideoViewHolder;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.view.recyclerview.BaseLoadMoreAdapter;
import com.lorvevia.m3456.view.recyclerview.holder.ContainerViewHolder;

public class CategoryVideoAdapter extends BaseLoadMoreAdapter<VideoModel> {
    private Activity activity;
    private String category;
    private String sortKey;
    /**
     * Keyed by video id and kept across rebinds, so progress survives row recycling.
     */
    private SparseArray<DownloadInfo> downloadInfos = new SparseArray<>();
    private boolean hasMore;

    private String defaultDownloadTag = "DOWNLOAD";

    private int columnCount;

    private int sectionIndex;
    private Album album;

    private View headerView3;
    private String subtitle;

    public CategoryVideoAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void applyFullWidthParams(View headerView) {
        this.headerView3 = headerView;
        notifyDataSetChanged();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is produced only by getItemViewType for position 0 when a header view is
        // set, so this holder always wraps that same view.
        if (viewType == 1) {
            return new ContainerViewHolder(headerView3);
        }
        return new VideoViewHolder(parent);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            // The header takes row 0, so with a header, position 4 reads items[3]; without one,
            // position and index match.
            VideoModel video = items.get(position - (headerView3 == null ? 0 : 1));
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.setVideoList(items);
            videoViewHolder.setSourceDetail(sortKey);
            videoViewHolder.setSourceTag(category);
            videoViewHolder.setPageName(subtitle);
            videoViewHolder.setSourceName("精选");
            videoViewHolder.setSourceType(103);
            // This gives null when no update has been received for the video id.
            videoViewHolder.setDownloadProgress(downloadInfos.get(video.getId()));
            videoViewHolder.bind(position, video);
        }
    }

    @Override
    public long getDataItemId(int position) {
        // IDs follow position, so a row's ID changes when items shift.
        return position;
    }

    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        // A download whose downloaded size has reached or passed the total is removed from
        // DownloadHelper's downloading set, but its info is still stored and shown.
        if (downloadInfo.downloadedSize >= downloadInfo.totalSize) {
            // 下载成功, 停止下载
            DownloadHelper.removeDownloading(downloadInfo.videoId);
        }
        downloadInfos.put(downloadInfo.videoId, downloadInfo);

        int pos = -1;
        for (int i = 0, size = items.size(); i < size; i++) {
            VideoModel video = items.get(i);
            if (video == null) {
                continue;
            }
            // Only the first item with a matching id is refreshed; null entries are skipped.
            if (video.getId() == downloadInfo.videoId) {
                pos = i;
                // The offset here follows isHeaderEnabled() from the base adapter, not
                // headerView3. With it on, a match at index 3 refreshes row 4.
                if (isHeaderEnabled()) {
                    pos++;
                }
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
        // One extra row is added for the header on top of the base count.
        return headerView3 == null ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row other than the header is type 2, which makes a VideoViewHolder.
        return (headerView3 != null && position == 0) ? 1 : 2;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
