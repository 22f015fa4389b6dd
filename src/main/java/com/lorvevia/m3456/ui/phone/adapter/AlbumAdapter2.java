/*
 * Lists albums in a RecyclerView and lets the user either open an album or, in editing mode, tick
 * albums for deletion. bindAlbum fills each row and chooses what a tap does. Outside editing, a
 * tap goes through AlbumClickListener2 to trackAlbumClick, which logs the tap and opens the
 * download screen. Inside editing, a tap toggles the album in selectedAlbums and posts the count
 * on the EventBus. onEventMainThread takes "DOWNLOAD" messages to enter or leave editing, select
 * or clear all, and confirm deletion of files, video rows and album rows.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.holder.LabelCountUrl;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.app.ui.phone.activity.DownloadVideoActivity;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.CategoryListHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AlbumAdapter2 extends BaseListAdapter<Album> {
    private String keyword;
    /**
     * Albums ticked in editing mode. The list is cleared on entering or leaving editing and after
     * a confirmed delete, and every bind reads it to pick the tick icon.
     */
    private final List<Album> selectedAlbums = new ArrayList<>();

    public AlbumAdapter2(Activity activity) {
        super(activity);
        // Registered here. The bus holds the adapter, so finalize() can't run while it is
        // registered: the fragment showing it unregisters it when its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryListHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbum(holder, position, false);
    }

    public void bindAlbum(final RecyclerView.ViewHolder holder, final int position, boolean isInMyTopicFragment) {
        final CategoryListHolder categoryListHolder = (CategoryListHolder) holder;
        final Album album = items.get(position);
        holder.itemView.getLayoutParams().height = AppUtils.dpToPx(110);
        categoryListHolder.itemView.setVisibility(View.VISIBLE);
        String title = album.getName();
        String coverUrl = album.getImage_url();
        updateItemViews(isInMyTopicFragment, categoryListHolder, title, album.getRelatedVideoCounts());

        categoryListHolder.bindCoverImage(coverUrl);

        // The listener is picked when the row is bound, so a row switches between selecting and
        // opening only when it is bound again after the editing state changes.
        if (isEditing()) {
            categoryListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedAlbums.contains(album)) {
                        selectedAlbums.remove(album);
                    } else {
                        selectedAlbums.add(album);
                    }
                    categoryListHolder.chooseIcon.setImageResource(
                            selectedAlbums.contains(album) ? R.drawable.phone_song_select_true :
                                    R.drawable.phone_song_select_false);
                    // This adapter is subscribed to the same bus, so with multiSelect set the all
                    // and none posts come back to onEventMainThread, which rebuilds or clears
                    // selectedAlbums and posts ACTION_DELETE_VIDEO_SELECTED; only a partial
                    // selection posts that count directly. Example: with 3 rows and 2 ticked,
                    // ticking the third makes the size 3, equal to getItemCount(), so
                    // ACTION_DELETE_ALL_SELECTED is posted.
                    if (isAllSelected()) {
                        EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_ALL_SELECTED", selectedAlbums.size(), "DOWNLOAD"));
                    } else if (isNoneSelected()) {
                        EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CANCLE_ALL_SELECTED", selectedAlbums.size(), "DOWNLOAD"));
                    } else {
                        EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_VIDEO_SELECTED", selectedAlbums.size(), "DOWNLOAD"));
                        EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_NOT_ALL_SELECTED", selectedAlbums.size(), "DOWNLOAD"));
                    }
                }
            });
        } else {
            categoryListHolder.itemView.setOnClickListener(AlbumClickListener2.create(this, title, position, album));
        }

        // Icon visibility and image are set on every bind because a recycled holder still shows
        // the state of the album it held before.
        categoryListHolder.chooseIcon.setVisibility(editing ? View.VISIBLE : View.GONE);
        categoryListHolder.chooseIcon.setImageResource(
                selectedAlbums.contains(album) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
    }

    void trackAlbumClick(String title, int position, Album album, View v) {
        // keyword, the value passed to setCategory, is the analytics category; it stays null until
        // setCategory is called.
        Analytics.trackEventWithValue(keyword, "album.click", title, position);

        DownloadVideoActivity.start(AppContext.getApplication(), album);
    }

    private void updateItemViews(boolean isInMyTopicFragment, CategoryListHolder categoryListHolder, String title, int size) {

        categoryListHolder.nameText.setText(title);
        categoryListHolder.countText.setText("共" + size + "首");

        categoryListHolder.dividerView.setVisibility(isInMyTopicFragment ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCategory(String category) {
        this.keyword = category;
    }


    private boolean isAllSelected() {
        // An empty list never counts as all selected, so with no items and nothing ticked the none
        // branch is taken instead.
        return !this.selectedAlbums.isEmpty() && this.selectedAlbums.size() == this.getItemCount();
    }

    private boolean isNoneSelected() {
        return this.selectedAlbums.isEmpty();
    }


    public void onEventMainThread(LabelCountUrl event) {
        // Messages are ignored unless multiSelect is set, and only those tagged "DOWNLOAD" apply,
        // so an adapter without multi-select never changes its selection or deletes anything here.
        if (!multiSelect) {
            return;
        }
        if ("DOWNLOAD".equals(event.url)) {
            switch (event.label) {
                case "ACTION_DELETE_ENTER_EDIT":
                    this.selectedAlbums.clear();
                    this.setEditing(true);
                    break;
                case "ACTION_DELETE_CANCEL":
                    this.selectedAlbums.clear();
                    this.setEditing(false);
                    break;
                case "ACTION_DELETE_ALL_SELECTED":
                    this.selectAll();
                    EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_VIDEO_SELECTED", selectedAlbums.size(), "DOWNLOAD"));
                    break;
                case "ACTION_DELETE_CANCLE_ALL_SELECTED":
                    this.deselectAll();
                    EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_VIDEO_SELECTED", selectedAlbums.size(), "DOWNLOAD"));
                    break;
                case "ACTION_DELETE_CONFIRM":
                    // deleteSelected reads selectedAlbums, so the list is cleared only after it
                    // finishes; clearing first would delete nothing.
                    this.setEditing(false);
                    this.deleteSelected();
                    this.selectedAlbums.clear();
                    break;
            }
        }
    }

    private void selectAll() {
        this.selectedAlbums.clear();
        this.selectedAlbums.addAll(items);
        this.notifyDataSetChanged();
    }

    private void deselectAll() {
        this.selectedAlbums.clear();
        this.notifyDataSetChanged();
    }

    private void deleteSelected() {
        // The loop walks selectedAlbums while removing from items, a different list, and the view
        // is refreshed once after all removals.
        for (Album album : this.selectedAlbums) {
            deleteAlbum(album);
            this.items.remove(album);
        }
        this.notifyDataSetChanged();
    }

    private void deleteAlbum(Album album) {
        // relatedVideos holds comma-separated integer ids: "12,34" deletes videos 12 and 34. A
        // blank or non-numeric part, such as " 34", makes parseInt throw. An empty value skips
        // the videos, and only the album row itself is deleted.
        String relatedVideos = album.getRelatedVideos();
        if (!TextUtils.isEmpty(album.getRelatedVideos())) {
            String[] relatedVideoIds = relatedVideos.split(",");
            for (String videoId : relatedVideoIds) {
                // If parsing fails part-way, the files and rows for earlier ids are already gone
                // while the album row deleted at the end is kept.
                int id = Integer.parseInt(videoId);
                // The file lookup needs the download row, so it must run before deleteById removes
                // that row.
                deleteLocalFile(id);
                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(id);
            }
        }
        LocalDatabaseHelper.getHelper().getAlbumDAO().delete(album);
    }

    private void deleteLocalFile(int videoId) {
        VideoDownloadInfo videoDownloadInfo = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                .queryForId(videoId);
        // Only finished downloads have their file removed; a missing or unfinished record leaves
        // the file system untouched, though the caller still deletes the row.
        if (videoDownloadInfo != null && videoDownloadInfo.is_finished()) {
            String video_local_path = videoDownloadInfo.getVideo_local_path();
            if (!TextUtils.isEmpty(video_local_path)) {
                File file = new File(video_local_path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }
}
