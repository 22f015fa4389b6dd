package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.audio.AudioCategoryModel;
import com.lorvevia.m3456.data.audio.AudioPlaylistModel;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.CategoryListHolder;
import com.lorvevia.m3456.util.AppUtils;

/**
 * The audio playlists of one category, one item_album_list row per playlist. A tap opens the
 * playlist's songs. getItemCount is the number of playlists, which the screen also uses as the
 * offset of the next page.
 */
public class PlaylistAdapter extends BaseListAdapter<AudioPlaylistModel> {
    private AudioCategoryModel audioCategory;

    public PlaylistAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The category whose playlists are listed; its id prefixes the key of the listening record.
     */
    public void setCategory(AudioCategoryModel category) {
        this.audioCategory = category;
    }

    /**
     * Rebinds every row.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryListHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CategoryListHolder holder = (CategoryListHolder) viewHolder;
        final AudioPlaylistModel playlist = items.get(position);
        // Hidden playlists keep their position at zero height. Both branches set the height, as
        // holders are recycled.
        if (!playlist.isShow()) {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.getLayoutParams().height = AppUtils.dpToPx(110);
        holder.itemView.setVisibility(View.VISIBLE);

        holder.nameText.setText(playlist.getName());
        holder.countText.setText("共" + playlist.getCount() + "首");
        holder.dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        holder.albumTag.setVisibility(View.GONE);
        holder.bindCoverImage(TextUtils.isEmpty(playlist.getSquare_image_url())
                ? playlist.getImage() : playlist.getSquare_image_url());
        if (!TextUtils.isEmpty(playlist.getDescription())) {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(playlist.getDescription());
        } else {
            holder.descText.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> openPlaylist(playlist));
    }

    private void openPlaylist(AudioPlaylistModel playlist) {
        // Same record as a playlist cell: duration 0, key "categoryId:playlistId" (the bare
        // playlist id without a category).
        DistriutionEfficiency efficiency = new DistriutionEfficiency();
        efficiency.setDuration(0L);
        efficiency.setKey(audioCategory == null ? String.valueOf(playlist.getId())
                : audioCategory.getId() + ":" + playlist.getId());
        AudioPlayListActivity.startWithModel(activity, playlist, efficiency);
    }
}
