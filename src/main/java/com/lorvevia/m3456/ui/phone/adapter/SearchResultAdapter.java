/*
 * Feeds a RecyclerView of search results laid out as one flat list: a title row and album rows,
 * then a second title row and video rows. getItemViewType and getItemCount derive this layout from
 * the sizes of the two shared lists, and onBindViewHolder maps each adapter position back to a
 * list index with the same arithmetic, so the three must change together. setAlbums replaces the
 * albums while setVideos appends, so clear is needed to drop earlier videos. Tapping a video goes
 * through a network check that plays the list, asks for confirmation in a dialog, or posts an
 * event.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.app.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.SearchAlbumHolder;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.SearchTitleHolder;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.SearchVideoHolder;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    public static String SEARCH_RESULT_SOURCE = "video.search.result";
    /**
     * Replaced on each setAlbums call and holds only albums whose isShow was true when they were
     * added.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Grows across setVideos calls; the whole list is handed to the player together with the
     * tapped index.
     */
    private ArrayList<VideoModel> videos = new ArrayList<>();

    private static final int TITLE_TYPE = 1;
    private static final int ALBUM_TYPE = 2;
    private static final int VIDEO_TYPE = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three constants yields null; getItemViewType only returns
        // those three.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TITLE_TYPE:
                holder = new SearchTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_title_item, parent, false));
                break;
            case ALBUM_TYPE:
                holder = new SearchAlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_album_item, parent, false));
                break;
            case VIDEO_TYPE:
                holder = new SearchVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_video_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        // Index of the last video; the bind call passes false for it and true for every other
        // video.
        final int lastPos = videos.size() - 1;
        switch (type) {
            case TITLE_TYPE:
                // Position 0 is the album heading only when albums exist; any other title row is
                // the video heading.
                if (albums.size() > 0 && position == 0) {
                    ((SearchTitleHolder) holder).title.setText("专辑");
                } else {
                    ((SearchTitleHolder) holder).title.setText("视频");
                }
                break;
            case ALBUM_TYPE: {
                // Album rows start at position 1, so position 1 maps to index 0.
                final Album album = albums.get(position - 1);
                ((SearchAlbumHolder) holder).bindAlbum(album, position - 1 == albums.size() - 1 ? false : true);
                // Recycled views may carry an earlier row's height and visibility, so both
                // branches set them explicitly, and hidden rows collapse to zero height.
                if (albums.get(position - 1).isShow()) {
                    if (holder.itemView.getLayoutParams() != null) {
                        holder.itemView.getLayoutParams().height = AppUtils.dpToPx(110);
                    }
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(v -> {
                        VideoAlbumActivity.start(holder.itemView.getContext(), album, album.getName(), album.getVideo_count(), null, "");
                        // The analytics value here is the album index, not the adapter position.
                        Analytics.trackEventWithValue("video.search.result", "album.click", album.getName(), position - 1);
                    });
                } else {
                    if (holder.itemView.getLayoutParams() != null) {
                        holder.itemView.getLayoutParams().height = 0;
                    }
                    holder.itemView.setVisibility(View.GONE);
                }
                break;
            }
            case VIDEO_TYPE: {
                // Subtracts the album rows, the album title when present, and the video title:
                // with 3 albums, position 5 gives 5 - 3 - 1 - 1 = 0; with no albums, position 1
                // gives 0.
                final int pos = position - albums.size() - (albums.size() == 0 ? 0 : 1) - 1;
                ((SearchVideoHolder) holder).bindData(videos.get(pos), pos == lastPos ? false : true);
                holder.itemView.setOnClickListener(v -> onVideoClicked(holder, pos, position, v));
                if (videos.get(pos).isShow()) {
                    if (holder.itemView.getLayoutParams() != null) {
                        holder.itemView.getLayoutParams().height = AppUtils.dpToPx(110);
                    }
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    if (holder.itemView.getLayoutParams() != null) {
                        holder.itemView.getLayoutParams().height = 0;
                    }
                    holder.itemView.setVisibility(View.GONE);
                }
                break;
            }
        }

    }

    final void onVideoClicked(RecyclerView.ViewHolder holder, int pos, int position, View v) {
        // Playback starts at once only when isNetworkConnected is true; on a mobile connection
        // from an Activity the dialog must be confirmed first, a mobile connection from any other
        // context does nothing, and with neither connection a TextHolder event is posted.
        if (AppUtils.isNetworkConnected(AppContext.getApplication())) {
            AppUtils.disableViewShort(v);
            PlayerLauncher.playVideoList(holder.itemView.getContext(), videos, pos, "search");
            // Logs the adapter position, whereas playback uses the video index pos.
            Analytics.trackEventWithValue("video.search.result", "video.click", videos.get(pos).getName(), position);
        } else if (AppUtils.isMobileConnected(holder.itemView.getContext())) {
            // Ask for parental confirmation before playing over a metered connection
            if (holder.itemView.getContext() instanceof Activity) {
                new UnlockDialog(holder.itemView.getContext(), "请确认您是家长", "非 WiFi 播放将产生流量费用！", view1 -> {
                    playVideo(v, holder, pos, position, view1);

                }).show();
            }
        } else {
            EventBus.getDefault().post(new TextHolder("视频"));

        }
    }

    final void playVideo(View v, RecyclerView.ViewHolder holder, int pos, int position, View view1) {
        // Only the confirmed-dialog path releases the current player before launching the list;
        // the direct path does not.
        PlayerLauncher.releasePlayer();
        AppUtils.disableViewShort(v);
        PlayerLauncher.playVideoList(holder.itemView.getContext(), videos, pos, "search");
        Analytics.trackEventWithValue("video.search.result", "video.click", videos.get(pos).getName(), position);

    }

    // Layout: album title, albums, video title, videos (titles only present when their section is non-empty)
    @Override
    public int getItemViewType(int position) {
        // With 2 albums: 0 is a title, 1 and 2 are albums, 3 is a title, 4 onward are videos; with
        // no albums the album range is empty and the middle test only matches 0, already caught,
        // so every later position is a video.
        return position == 0 ? TITLE_TYPE : position > 0 && position <= albums.size() ? ALBUM_TYPE : position == albums.size() + (albums.size() == 0 ? 0 : 1) ? TITLE_TYPE : VIDEO_TYPE;
    }

    @Override
    public int getItemCount() {
        // Each non-empty list adds one title row, so both lists empty gives 0 rows.
        return albums.size() + videos.size() + (albums.size() == 0 ? 0 : 1) + (videos.size() == 0 ? 0 : 1);
    }

    public void setAlbums(List<Album> albums) {
        // Cleared and refreshed even for null or empty input, so passing either empties the album
        // section.
        this.albums.clear();
        if (albums == null || albums.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        for (Album album : albums) {
            // Duplicates are found through contains, so the element's equals decides them; albums
            // whose isShow is false are never stored.
            if (!this.albums.contains(album) && album.isShow()) {
                this.albums.add(album);
            }
        }
        notifyDataSetChanged();
    }

    public void setVideos(List<VideoModel> videos) {
        // Null or empty input leaves the existing videos untouched and triggers no refresh.
        if (videos == null || videos.size() == 0) {
            return;
        }
        for (VideoModel video : videos) {
            // New videos are appended after earlier ones, skipping any that contains already
            // finds.
            if (!this.videos.contains(video)) {
                this.videos.add(video);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Resets both sections, the only way to remove videos added by setVideos.
        albums.clear();
        videos.clear();
        notifyDataSetChanged();
    }

    public int getVideoCount() {
        // Counts stored videos only; unlike getItemCount, title rows are excluded.
        return videos.size();
    }

    public int getAlbumCount() {
        return albums.size();
    }

}
