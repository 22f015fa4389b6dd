package com.lorvevia.m3456.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.event.DataChangeEvent;
import com.lorvevia.m3456.ui.holder.VideoViewHolder;
import com.lorvevia.m3456.view.recyclerview.BaseLoadMoreAdapter;
import com.lorvevia.m3456.view.recyclerview.holder.ContainerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape cache screen's grid of videos. While an empty view (the "nothing cached" hint) is
 * set, it is the first row (view type 1, a whole column) and the videos, e.g. recommendations,
 * follow it. Video rows are view type 2. In edit mode every video shows a checkbox and the
 * checked videos are collected.
 */
public class VideoCacheAdapter extends BaseLoadMoreAdapter<VideoModel> {
    private final Activity activity;
    private final List<VideoModel> selectedVideos = new ArrayList<>();
    private View emptyView;
    private boolean showHeader = true;
    private boolean editMode = false;
    private String sourceTag;
    /**
     * Source type handed to each row: 102 cached videos, 105 recommendations (see
     * VideoViewHolder.playVideo).
     */
    private int viewType = 102;
    private int spanCount;

    public VideoCacheAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Number of videos per screen column set, as given by the screen.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Event prefix of the rows, e.g. "manual.downloaded", "auto.downloaded", "recommended".
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        notifyDataSetChanged();
    }

    /**
     * Source type of the rows: 102 for cached videos, 105 for recommendations.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    /**
     * The list has no header row of its own; the flag is recorded when the rows switch to
     * recommendations. The hint row depends on setEmptyView alone.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Sets the hint shown as the first row; null removes it.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void selectAll() {
        selectedVideos.clear();
        if (items != null) {
            selectedVideos.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedVideos.clear();
        notifyDataSetChanged();
    }

    /**
     * A copy of the checked videos, so the caller may remove items while walking it.
     */
    public List<VideoModel> getSelectedVideos() {
        return new ArrayList<>(selectedVideos);
    }

    /**
     * Local data changed (a download finished or was removed): the rows are bound again.
     */
    public void onDataChanged(DataChangeEvent event) {
        notifyDataSetChanged();
    }

    /**
     * The hint row counts as the header, so inserts and removals are notified after it.
     */
    @Override
    public int getHeaderCount() {
        return emptyView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        return (emptyView != null && position == 0) ? 1 : 2;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            if (emptyView.getLayoutParams() == null) {
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return new ContainerViewHolder(emptyView);
        }
        return new VideoViewHolder(parent);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof VideoViewHolder)) {
            return;
        }
        final int index = position - getHeaderCount();
        final VideoModel video = items.get(index);
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.setVideoList(items);
        videoViewHolder.setPageName("DOWNLOADED");
        videoViewHolder.setEventPrefix(sourceTag);
        videoViewHolder.setSourceType(viewType);
        // Cached videos keep no progress here; the row reads the database itself.
        videoViewHolder.setDownloadProgress(null);
        videoViewHolder.bind(index, video);

        videoViewHolder.shadowLayer.setVisibility(editMode ? View.VISIBLE : View.GONE);
        videoViewHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener is cleared before the state is set, so rebinding does not report a change.
        videoViewHolder.setCheckChangeListener(null);
        videoViewHolder.checkBox.setChecked(editMode && selectedVideos.contains(video));
        videoViewHolder.setCheckChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!selectedVideos.contains(video)) {
                    selectedVideos.add(video);
                }
            } else {
                selectedVideos.remove(video);
            }
        });
        // Nothing is downloaded from this screen.
        videoViewHolder.downloadProgressBar.setVisibility(View.GONE);
        videoViewHolder.downloadButton.setVisibility(View.GONE);
    }

    @Override
    public long getDataItemId(int position) {
        return position;
    }
}
