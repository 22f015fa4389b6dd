/*
 * Feeds a RecyclerView with VideoModel items, with an optional header row like the other list
 * adapters. It has an edit mode that shows a shadow layer and a checkbox on each row. Checked
 * videos go into selectedVideos through the VideoCheckedListener attached on every bind.
 * setEditMode, selectAll and getExtraItemCount change that state and rebind all rows, and
 * bindDataViewHolder turns the selection back into checkbox states.
 */
package com.lorvevia.m3456.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.ui.holder.VideoViewHolder;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.view.recyclerview.BaseLoadMoreAdapter;
import com.lorvevia.m3456.view.recyclerview.holder.ContainerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseLoadMoreAdapter<VideoModel> {
    private Activity activity;
    private String downloadTag = "DOWNLOAD";
    private SparseArray<DownloadInfo> downloadInfos = new SparseArray<>();
    private boolean hasMore;

    private int spanCount;

    private boolean editMode = false;
    /**
     * The selection is matched by VideoModel.equals in contains and remove, and it is kept outside
     * the rows so recycling does not lose it.
     */
    List<VideoModel> selectedVideos = new ArrayList<>();
    private String defaultDownloadTag = "DOWNLOAD";

    private int sourceType;

    private View headerView2;

    private String title;

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public View getHeaderView() {
        return headerView2;
    }

    public void applyFullWidthParams(View headerView) {
        this.headerView2 = headerView;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ContainerViewHolder(headerView2);
        }
        return new VideoViewHolder(parent);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            // With a header, position 4 reads items[3].
            VideoModel video = items.get(position - (headerView2 == null ? 0 : 1));
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.setVideoList(items);
            videoViewHolder.setPageName(downloadTag);
            videoViewHolder.setEventPrefix(title);
            videoViewHolder.setSourceName("精选");
            videoViewHolder.setSourceType(102);
            videoViewHolder.setDownloadProgress(downloadInfos.get(video.getId()));
            videoViewHolder.bind(position, video);
            // The listener is cleared before the check state is restored and attached again after.
            // Without this, restoring a recycled row's box could report the change through a
            // listener that holds another video.
            videoViewHolder.setCheckChangeListener(null);
            if (editMode) {
                videoViewHolder.shadowLayer.setVisibility(View.VISIBLE);
                videoViewHolder.checkBox.setVisibility(View.VISIBLE);
                // The box is set from the selection list on every bind, so a recycled row never
                // keeps a stale check.
                if (selectedVideos.contains(video)) {
                    videoViewHolder.checkBox.setChecked(true);
                } else {
                    videoViewHolder.checkBox.setChecked(false);
                }
            } else {
                videoViewHolder.shadowLayer.setVisibility(View.GONE);
                videoViewHolder.checkBox.setVisibility(View.GONE);
            }
            // A new listener that holds this row's current video.
            CompoundButton.OnCheckedChangeListener checkedListener = VideoCheckedListener.create(this, video);
            videoViewHolder.setCheckChangeListener(checkedListener);
            // Download progress and button are hidden on every row, after bind has run.
            videoViewHolder.downloadProgressBar.setVisibility(View.GONE);
            videoViewHolder.downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public long getDataItemId(int position) {
        return position;
    }

    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        // Once downloaded size reaches the total, the video leaves DownloadHelper's downloading
        // set; its info is still stored.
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
            if (video.getId() == downloadInfo.videoId) {
                pos = i;
                // This follows isHeaderEnabled() from the base adapter, so a match at index 3
                // refreshes row 4 when it is on.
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
        return headerView2 == null ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a header view is type 1; every other row is a video.
        return (headerView2 != null && position == 0) ? 1 : 2;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void getExtraItemCount() {
        // This empties the selection and rebinds so every box shows unchecked.
        selectedVideos.clear();
        notifyDataSetChanged();
    }

    final void onItemChecked(VideoModel video, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking the same video twice adds it twice; remove takes out one occurrence.
            selectedVideos.add(video);
        } else {
            selectedVideos.remove(video);
        }
    }

    public void selectAll() {
        selectedVideos.clear();
        // The selection is replaced with every current item, and the rebind shows them all as
        // checked in edit mode.
        selectedVideos.addAll(items);
        notifyDataSetChanged();
    }

    public List<VideoModel> getSelectedVideos() {
        // This returns the live list, so later checks and clears show up in it.
        return selectedVideos;
    }
}
