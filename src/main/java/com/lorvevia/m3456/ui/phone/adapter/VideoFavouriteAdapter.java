package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.R;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.SearchVideoHolder;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.VideoListHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * A plain list of videos (favourites, video search results). Item type 2 shows search rows
 * (view_search_video_item, with the download button); any other type shows video rows
 * (item_video_list_video) without download controls. A tap plays the whole list from the tapped
 * video.
 */
public class VideoFavouriteAdapter extends BaseListAdapter<VideoModel> {
    public static final int ITEM_TYPE_SEARCH = 2;

    private int itemType = 1;
    private String pageName;
    private String source;
    private String type;

    /**
     * position is the row the list starts at; these lists always start at the top (0).
     */
    public VideoFavouriteAdapter(Activity activity, int position) {
        this(activity, null, position);
    }

    /**
     * listName, when not empty, is the page reported with the click events until setPageName.
     */
    public VideoFavouriteAdapter(Activity activity, String listName, int position) {
        super(activity);
        this.pageName = listName;
        this.selectedPosition = position;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        notifyDataSetChanged();
    }

    /**
     * Page reported with the click events; when unset, the source is used.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Where the list is shown, e.g. "mine"; also the player source of a tap.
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

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_SEARCH) {
            return new SearchVideoHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.view_search_video_item, parent, false));
        }
        return new VideoListHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoModel video = items.get(position);
        // Hidden videos keep their position at zero height; both branches set the height, as
        // holders are recycled.
        if (video == null || !video.isShow()) {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.getLayoutParams().height = AppUtils.dpToPx(110);
        holder.itemView.setVisibility(View.VISIBLE);

        if (holder instanceof SearchVideoHolder) {
            ((SearchVideoHolder) holder).bindData(video, position != items.size() - 1);
        } else {
            bindVideoRow((VideoListHolder) holder, position, video);
        }
        holder.itemView.setOnClickListener(v -> onVideoClick(position, video, v));
    }

    private void bindVideoRow(VideoListHolder holder, int position, VideoModel video) {
        holder.videoId = video.getId();
        holder.title = video.getResource();
        holder.nameText.setText(video.getName());
        holder.playCountText.setVisibility(View.GONE);
        holder.downloadImage.setVisibility(View.GONE);
        holder.downloadBar.setVisibility(View.GONE);
        holder.chooseIcon.setVisibility(View.GONE);
        holder.dividerView.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        if (video.getType() == 2) {
            holder.videoTag.setImageResource(R.drawable.icon_iqiyi_logo);
            holder.videoTag.setVisibility(View.VISIBLE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
        }
        // The tag keeps the last URL, so rebinding the same cover does not load it again.
        String image = video.getImage();
        if (holder.coverImage.getTag() == null || !holder.coverImage.getTag().equals(image)) {
            holder.coverImage.setTag(image);
            ImageLoader.loadResized(image, AppUtils.dpToPx(162), AppUtils.dpToPx(90), holder.coverImage);
        }
    }

    /**
     * Plays at once on a usable network; on mobile data only after the parent unlock; offline a
     * TextHolder("视频") is posted, as the other video lists do.
     */
    private void onVideoClick(int position, VideoModel video, View view) {
        String page = TextUtils.isEmpty(pageName) ? source : pageName;
        Analytics.trackEventWithValue(page, (TextUtils.isEmpty(type) ? "" : type + ".") + "video.click",
                video.getName(), position);
        if (AppUtils.isNetworkUsable(activity)) {
            AppUtils.disableViewShort(view);
            play(position);
        } else if (AppUtils.isMobileNetworkUsable(activity)) {
            new UnlockDialog(activity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", v -> {
                PlayerLauncher.releasePlayer();
                play(position);
            }).show();
        } else {
            EventBus.getDefault().post(new TextHolder("视频"));
        }
    }

    private void play(int position) {
        ArrayList<VideoModel> videos = new ArrayList<>();
        int index = position;
        // Only shown videos go to the player, so the index is moved past the hidden ones before
        // it.
        for (int i = 0; i < items.size(); i++) {
            VideoModel video = items.get(i);
            if (video != null && video.isShow()) {
                videos.add(video);
            } else if (i < position) {
                index--;
            }
        }
        PlayerLauncher.playVideoList(activity, videos, index, source);
    }
}
