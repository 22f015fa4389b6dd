package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.audio.AudioModel;
import com.lorvevia.m3456.event.PlayerCommandEvent;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.CategoryListHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of audios (favourites, audio search results), one item_album_list row each: name,
 * singer and cover. A tap hands the list to AudioPlayerService and plays it from the tapped audio.
 */
public class AudioFavouriteAdapter extends BaseListAdapter<AudioModel> {
    private String pageName;
    private String source;
    private String type;
    private int playlistId;
    private String playlistName;
    private DistriutionEfficiency efficiency;

    public AudioFavouriteAdapter(Activity activity) {
        super(activity);
    }

    /**
     * listName, when not empty, is the page reported with the click events until setPageName;
     * position is the row the list starts at (these lists start at the top, 0).
     */
    public AudioFavouriteAdapter(Activity activity, String listName, int position) {
        super(activity);
        this.pageName = listName;
        this.selectedPosition = position;
    }

    /**
     * Page reported with the click events; when unset, the source is used.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Where the list is shown, e.g. "mine".
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * What the list holds, e.g. "faved"; prefixes the click event name.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * For the audios of one playlist: its id, name and listening record go to the player with the
     * list. Without it the list is played under the page name.
     */
    public void setPlaylistInfo(int playlistId, String playlistName, DistriutionEfficiency efficiency) {
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.efficiency = efficiency;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryListHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CategoryListHolder holder = (CategoryListHolder) viewHolder;
        final AudioModel audio = items.get(position);
        // Hidden audios keep their position at zero height; both branches set the height, as
        // holders are recycled.
        if (audio == null || !audio.isShow()) {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.getLayoutParams().height = AppUtils.dpToPx(110);
        holder.itemView.setVisibility(View.VISIBLE);

        holder.nameText.setText(audio.getName());
        holder.countText.setVisibility(View.GONE);
        holder.albumTag.setVisibility(View.GONE);
        holder.dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(audio.getSinger())) {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(audio.getSinger());
        } else {
            holder.descText.setVisibility(View.GONE);
        }
        holder.bindCoverImage(audio.getImage());
        holder.itemView.setOnClickListener(v -> onAudioClick(position, audio, v));
    }

    private void onAudioClick(int position, AudioModel audio, View view) {
        AppUtils.disableViewShort(view);
        String page = TextUtils.isEmpty(pageName) ? source : pageName;
        Analytics.trackEventWithValue(page, (TextUtils.isEmpty(type) ? "" : type + ".") + "audio.click",
                audio.getName(), position);

        // Only shown audios are played, so the index is moved past the hidden ones before it.
        List<AudioModel> audios = new ArrayList<>();
        int index = position;
        for (int i = 0; i < items.size(); i++) {
            AudioModel item = items.get(i);
            if (item != null && item.isShow()) {
                audios.add(item);
            } else if (i < position) {
                index--;
            }
        }
        AudioPlayerService.setPlaylist(audios, index, playlistName != null ? playlistName : page,
                playlistId, efficiency);
        // A running service is told to play its new current audio; otherwise it is started
        // with the play action.
        if (AudioPlayerService.isAlive()) {
            EventBus.getDefault().post(new PlayerCommandEvent(1));
        } else {
            Intent intent = new Intent(activity, AudioPlayerService.class);
            intent.setAction("ACTION_PLAY");
            activity.startService(intent);
        }
    }
}
