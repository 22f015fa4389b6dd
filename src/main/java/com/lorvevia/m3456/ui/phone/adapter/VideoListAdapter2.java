package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.PlayListViewHolder;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;

import java.util.List;

/**
 * The player's side playlist: one PlayListViewHolder cell per video, the playing one highlighted.
 * replaceItems keeps the caller's list itself, so the player's in-place writes (placeholders
 * replaced by loaded pages) show after notifyDataSetChanged, and addUnique grows that same list.
 */
public class VideoListAdapter2 extends BaseListAdapter<VideoModel> {

    public VideoListAdapter2(Activity activity) {
        super(activity);
    }

    @Override
    public void replaceItems(@NonNull List<VideoModel> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight to position and rebinds the old and the new row.
     */
    public void setSelectedPosition2(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0 && previous < getItemCount()) {
            notifyItemChanged(previous);
        }
        if (position >= 0 && position < getItemCount() && position != previous) {
            notifyItemChanged(position);
        }
    }

    /**
     * Number of videos that are in the list but not shown (isShow false); their rows are
     * collapsed.
     */
    public int getHiddenCount() {
        int count = 0;
        for (VideoModel video : items) {
            if (video != null && !video.isShow()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlayListViewHolder holder = new PlayListViewHolder(activity, parent);
        holder.applySize();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final PlayListViewHolder holder = (PlayListViewHolder) viewHolder;
        VideoModel video = items.get(position);
        // Hidden videos keep their position but take no space. Both branches set the size, as
        // holders are recycled.
        if (video == null || !video.isShow()) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        holder.title.setText(video.getName());
        // Placeholders (isFakeData) have no image yet; the tag keeps the last URL so an unchanged
        // cover is not loaded again.
        String image = video.getImage();
        if (image == null) {
            holder.image.setTag(null);
            holder.image.setImageDrawable(null);
        } else if (!image.equals(holder.image.getTag())) {
            holder.image.setTag(image);
            ImageLoader.loadResized(image, AppUtils.dpToPx(82), AppUtils.dpToPx(82) * 9 / 16, holder.image);
        }
        holder.setHighlighted(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }
}
