/*
 * RecyclerView adapter that lists videos and albums, with an optional header row and an optional
 * ad footer. Items may be VideoModel or HomeItem objects. getItemViewType picks a holder type from
 * the item's class and item type, and both it and onBindViewHolder shift positions down by one
 * when there is a header. Binding reads each video's download state from the local database, sends
 * row taps to playback and sends download taps to VideoAdapterClickHelper. In multi-select lists,
 * edit mode and selection are driven by LabelCountUrl events that carry this adapter's groupTag,
 * and the selection state is posted back the same way. Only the constructors that take category2
 * register on EventBus, and unregisterEventBus undoes that.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.holder.LabelCountUrl;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.AlbumHeaderHolder;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.CategoryListHolder;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.NativeAdHolder;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.VideoListHolder;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AdManager;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.view.ChooseDialog;
import com.lorvevia.m3456.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseListAdapter {
    /**
     * Videos ticked in edit mode, matched by equals through contains and remove; cleared on
     * entering or cancelling edit, after a confirmed delete and in clearItems.
     */
    private final List<VideoModel> selectedVideos = new ArrayList<>();
    /**
     * Set by enableFooter; the ad footer shows only when this is set and the ad provider is
     * enabled, unless alwaysShowFooter forces it.
     */
    private boolean footerRequested = false;
    /**
     * When non-null, row 0 is the header and every item row is shifted down by one.
     */
    private View headerView;
    private int initialPosition;
    /**
     * Chooses how openPlayer launches the player; 103 is the default and plays the list together
     * with the album.
     */
    private int mode = 103;
    private Album album;
    private String category2;
    private String source;
    private String referrer;
    /**
     * Incoming LabelCountUrl events are handled only when their url equals this tag, and every
     * selection event this adapter posts carries it too.
     */
    private String groupTag = "DOWNLOAD";
    public boolean alwaysShowFooter = false;
    /**
     * View type of rows whose item is neither a VideoModel nor a HomeItem.
     */
    private int defaultViewType = 4;
    private int spanCount = 1;

    /**
     * This constructor does not register on EventBus, so edit and offline-play events never reach
     * adapters built with it alone.
     */
    public VideoListAdapter(Activity context, int initialPosition, int mode) {
        super(context);
        this.initialPosition = initialPosition;
        this.mode = mode;
    }

    public VideoListAdapter(Activity context, String category2, int initialPosition, int mode) {
        this(context, initialPosition, mode);
        this.category2 = category2;
        // Registration makes the bus call the onEventMainThread handlers; unregisterEventBus must
        // be called when the list is done.
        EventBus.getDefault().register(this);
    }

    public VideoListAdapter(Activity context, String category2, int initialPosition, Album album, int mode) {
        this(context, category2, initialPosition, mode);
        this.album = album;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public void setPlaceholder(String source) {
        // Writes the same field as setAlbumSource and setFilter, so whichever of them is called
        // last decides the click event name and the source passed to the player.
        this.source = source;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    /**
     * Analytics category of the row clicks, e.g. "video.album".
     */
    public void setStatPage(String statPage) {
        setCategory(statPage);
    }

    /**
     * Same as setStatPage, for lists named by page id (e.g. "mine").
     */
    public void setPageId(String pageId) {
        setCategory(pageId);
    }

    /**
     * Where the album was opened from (e.g. "banner", "album_category"): part of the click event
     * name and passed to the player with the album.
     */
    public void setAlbumSource(String albumSource) {
        this.source = albumSource;
    }

    /**
     * What the list shows (e.g. "downloaded"), reported in the click event name like the album
     * source.
     */
    public void setFilter(String filter) {
        this.source = filter;
    }

    /**
     * View type of rows whose item type is not known: 4 video, 5 album.
     */
    public void setViewType(int viewType) {
        this.defaultViewType = viewType;
        // A full refresh is needed because the view type of rows already shown may change.
        notifyDataSetChanged();
    }

    /**
     * Number of cells per row as given by the screen; the list lays out one item per row.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Replaces the items with the videos.
     */
    public void setVideos(List<VideoModel> videos) {
        replaceItems(videos);
    }

    /**
     * Appends a page of videos after the current items.
     */
    public void addVideos(List<VideoModel> videos) {
        // Null or empty pages are ignored without a refresh.
        if (videos == null || videos.isEmpty()) {
            return;
        }
        items.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Number of items held (header and footer rows not counted); also the offset of the next
     * page.
     */
    public int getVideoCount() {
        return items.size();
    }


    /**
     * Edit-mode commands from the host screen. For example, with 3 items,
     * "ACTION_DELETE_ALL_SELECTED" selects all 3 and posts "ACTION_DELETE_VIDEO_SELECTED" with
     * count 3. Events for another groupTag, or arriving when multi-select is off, are dropped.
     */
    public void onEventMainThread(LabelCountUrl holder) {
        if (multiSelect && groupTag.equals(holder.url)) {
            switch (holder.label) {
                case "ACTION_DELETE_ENTER_EDIT":
                    selectedVideos.clear();
                    setEditing(true);
                    break;
                case "ACTION_DELETE_CANCEL":
                    selectedVideos.clear();
                    setEditing(false);
                    break;
                case "ACTION_DELETE_ALL_SELECTED":
                    selectAll();
                    EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_VIDEO_SELECTED", selectedVideos.size(), groupTag));
                    break;
                case "ACTION_DELETE_CANCLE_ALL_SELECTED":
                    clearSelection();
                    EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_VIDEO_SELECTED", selectedVideos.size(), groupTag));
                    break;
                case "ACTION_DELETE_CONFIRM":
                    // Editing is switched off before the delete and the selection is cleared only
                    // after it, because deleteSelectedVideos walks selectedVideos.
                    setEditing(false);
                    deleteSelectedVideos();
                    selectedVideos.clear();
                    break;
            }
        }
    }

    public void onEventMainThread(TextHolder holder) {
        // Offline playback request from the offline dialog or a row tap. It is honoured only in a
        // multi-select list outside edit mode, and plays from the first playable video under the
        // "cache" tag.
        if (holder.text.equals("视频") && multiSelect && !editing) {
            // The emptiness check uses all items, while playback uses only the playable videos.
            if (getItems().size() != 0) {
                PlayerLauncher.playVideoList(activity, getPlayableVideos(), 0, "cache");
            } else {
                AppUtils.showToast(activity, R.string.not_download_video_hint, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 3 header, 4 video row, 5 album row, 6 ad footer; any other type gets no
        // holder.
        if (viewType == 3) {
            return new AlbumHeaderHolder(headerView);
        } else if (viewType == 4) {
            return new VideoListHolder(activity, parent);
        } else if (viewType == 5) {
            return new CategoryListHolder(activity, parent);
        } else if (viewType == 6) {
            // Whether the footer was requested is read when the holder is created and is not
            // updated for holders made earlier.
            return new NativeAdHolder(activity, parent, footerRequested);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view comes in ready made, so it has nothing to bind.
        if (getItemViewType(position) == 3) {
            return;
        } else if (getItemViewType(position) == 6) {
            NativeAdHolder viewHolder = (NativeAdHolder) holder;
            viewHolder.loadAd();
            return;
        }
        if (getItemViewType(position) == 4) {
            // Adapter position minus the header row gives the item index; this index is also what
            // the row's click handlers receive.
            int visiblePosition = hasHeader() ? position - 1 : position;
            Object object = items.get(visiblePosition);
            VideoModel video = null;
            if (object instanceof VideoModel) {
                video = (VideoModel) object;
            } else if (object instanceof HomeItem) {
                // A HomeItem row binds its embedded video; a null video is dropped by
                // bindVideoItem.
                video = ((HomeItem) object).getVideo();
            }
            bindVideoItem((VideoListHolder) holder, visiblePosition, video);
        }
        if (getItemViewType(position) == 5) {
            if (hasHeader()) {
                // Shifts the adapter position to the item index, so with a header, row 1 binds
                // items[0].
                position--;
            }
            bindAlbumItem((CategoryListHolder) holder, position, ((HomeItem) items.get(position)).getAlbum());
        }
    }

    /**
     * Bind video data to holder.
     * @param holder list item holder.
     * @param position index of list item.
     */
    private void bindVideoItem(final VideoListHolder holder, final int position, final VideoModel video) {
        if (video == null) {
            // Bad data, abort.
            return;
        }

        // Hidden videos collapse to zero height and return before any views or listeners are set;
        // countHiddenVideos counts these rows.
        if (video.isShow()) {
            holder.itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        String name = video.getName();
        String coverImageUrl = video.getImage();
        int videoId = video.getId();
        final int playCount = video.getPlayCount();

        // Check if downloaded.
        VideoDownloadInfo downloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                .queryForId(videoId);
        // A video counts as downloaded only if its row exists, is finished and its file still
        // exists; this flag decides the icon and whether taps need network.
        boolean isDownloaded = (downloadInfo != null && downloadInfo.is_finished() && downloadInfo.isExist());

        // The holder keeps the resource and id of the video it shows.
        holder.title = video.getResource();
        holder.videoId = videoId;

        updateItemViews(position, holder, video, name, videoId, playCount, downloadInfo, isDownloaded);

        // Image
        loadCover(holder, coverImageUrl);

        // In edit mode a row tap toggles selection and reports the new state. With 3 items,
        // ticking the third posts "ACTION_DELETE_ALL_SELECTED", unticking the last one posts
        // "ACTION_DELETE_CANCLE_ALL_SELECTED", and any partial selection posts both the count and
        // "ACTION_DELETE_NOT_ALL_SELECTED".
        if (editing) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedVideos.contains(video)) {
                        selectedVideos.remove(video);
                    } else {
                        selectedVideos.add(video);
                    }
                    holder.chooseIcon.setImageResource((selectedVideos.contains(video)
                            ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false));
                    if (isAllSelected()) {
                        EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_ALL_SELECTED",
                                selectedVideos.size(), groupTag));
                    } else  if (isSelectionEmpty()) {
                        EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CANCLE_ALL_SELECTED",
                                selectedVideos.size(), groupTag));
                    } else {
                        EventBus.getDefault()
                                .post(new LabelCountUrl("ACTION_DELETE_VIDEO_SELECTED", selectedVideos.size(), groupTag));
                        EventBus.getDefault()
                                .post(new LabelCountUrl("ACTION_DELETE_NOT_ALL_SELECTED", selectedVideos.size(), groupTag));
                    }
                }
            });
        } else {
            // The downloaded flag is captured at bind time; it is not read again on tap.
            holder.itemView.setOnClickListener(v -> handleVideoClick(video, position, isDownloaded, v));
        }

        // A new helper is made on every bind, so the download tap always uses this bind's position
        // and holder.
        holder.downloadImage.setOnClickListener(new VideoAdapterClickHelper(this, videoId, video, position, holder));

        int types = video.getType();
        // The logo shows for videos of type 2 and for every video when the adapter's album has id
        // 417.
        if (types == 2 || (album != null && album.getId() == 417)) {
            holder.videoTag.setImageResource(R.drawable.icon_iqiyi_logo);
            holder.videoTag.setVisibility(View.VISIBLE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
        }
    }


    /**
     * Open the player for the clicked video, unless the rating dialog or a network check intervenes.
     * @param video video object to play.
     * @param position index of modal in the list.
     * @param isDownloaded has this modal been downloaded.
     */
    private void handleVideoClick(final VideoModel video, final int position, boolean isDownloaded,
                                  final View view) {
        // Event name example: source "banner" gives "video.banner.click"; an empty source gives
        // "video.click".
        Analytics.trackEventWithValue(category, "video." + (TextUtils.isEmpty(source) ? "" : source + ".") + "click",
                video.getName(), position);
        if (AppUtils.isWifiConnected(activity) && !AppSettings.getInstance(activity).isRatingShown()) {
            final long clickCount = AppSettings.getInstance(activity).getVideoPlayCount();
            final long random = System.currentTimeMillis();
            // Worked case: with a play count of 55 (over 50 and a multiple of 5), the rating
            // dialog opens when the current time in milliseconds is divisible by 7, and that tap
            // does not play.
            if (clickCount > 50 && clickCount % 5 == 0 && random % 7 == 0) {
                ChooseDialog dialog = new ChooseDialog(activity);
                dialog.show();
                Analytics.trackPageView("rating.indicator");
                Analytics.trackEventWithValue("rating.indicator", "view", category, 1);
                return;
            }
        }
        // The hint is shown whenever the network is usable but not Wi-Fi and the video is not
        // stored; playback still goes ahead.
        if (AppUtils.isNetworkUsable(activity) && !AppUtils.isWifiConnected(activity) && !isDownloaded) {
            AppUtils.showToast(activity, R.string.play_video_by_net_hint, Toast.LENGTH_SHORT);
        }
        Runnable runnable = () -> openPlayer(position, video);
        // Stored videos play without a network check. Otherwise mobile data needs the parent's
        // unlock first, and with no connection the "视频" event asks for offline playback of the
        // list.
        if (!AppUtils.isNetworkUsable(activity) && !isDownloaded) {
            if (AppUtils.isMobileNetworkUsable(activity)) {
                new UnlockDialog(activity, "请确认您是家长", "非 WiFi 播放将产生流量费用！",
                        v -> runAfterPlayerInit(runnable, v)).show();
            } else {
                EventBus.getDefault().post(new TextHolder("视频"));
            }
        } else {
            runnable.run();
        }
    }

    private void openPlayer(int position, VideoModel video) {
        // Any mode other than 101 to 105 opens nothing.
        if (mode == 103) {
            // Position is the item index; it lines up with the playable list only when every item
            // holds a video.
            PlayerLauncher.playVideoListWithAlbum(activity, getPlayableVideos(), album, false,
                    position, category2, getSelectedPosition(), source, referrer);
        } else if (mode == 101) {
            PlayerLauncher.playVideo(activity, video);
        } else if (mode == 102 || mode == 104 || mode == 105) {
            if (mode == 102) {
                PlayerLauncher.playVideoList(activity, getPlayableVideos(), position, "cache");
            }else if(mode == 105){
                // Recommendations mix albums with videos; the player list holds the videos only.
                ArrayList<VideoModel> playable = getPlayableVideos();
                PlayerLauncher.playVideoList(activity, playable, playable.indexOf(video), "cache_recommend");
            } else {
                PlayerLauncher.playVideoList(activity, getPlayableVideos(), position, "search");
            }
            // After playback from the list named "我缓存的", the album's update time is refreshed.
            if (album != null && "我缓存的".equals(category2)) {
                album.refreshUpdateTime();
            }
        }
    }

    /**
     * Allows the player to use mobile data (the parent has just confirmed it) before running the
     * follow-up.
     */
    static void runAfterPlayerInit(Runnable runnable, View view) {
        PlayerLauncher.releasePlayer();
        runnable.run();
    }

    /**
     * Bind album data to holder.
     * @param holder list item holder.
     * @param position index of list item.
     * @param album album object.
     */
    private void bindAlbumItem(CategoryListHolder holder, int position,
                               final Album album) {
        // Album rows get a fixed 110 dp height and are always visible, unlike video rows, which
        // may be collapsed.
        holder.itemView.getLayoutParams().height = AppUtils.dpToPx(110);
        holder.itemView.setVisibility(View.VISIBLE);

        final String name = album.getName();
        int videoCount = album.getVideo_count();
        holder.nameText.setText(name);
        // For example, 12 videos shows "共12首".
        holder.countText.setText("共" + videoCount + "首");
        holder.dividerView.setVisibility(View.VISIBLE);
        String imageUrl = album.getImage_url();
		holder.bindCoverImage(imageUrl);
		holder.itemView.setOnClickListener(v -> openAlbum(album, name, position, v));
        holder.showAlbumInfo();
        // Album type 2 gets the same logo as type 2 videos; every other type gets the album corner
        // badge.
        if (album.getType() == 2) {
            holder.albumTag.setImageResource(R.drawable.icon_iqiyi_logo);
        } else {
            holder.albumTag.setImageResource(R.drawable.icon_album_corner);
        }
    }

    private void openAlbum(Album album, String name, int position, View view) {
        PlayerLauncher.playAlbum(activity, album);
        Analytics.trackEventWithValue(category, "album.click", name, position);
    }

    private void loadCover(final VideoListHolder holder, String imageUrl) {
        // The URL is kept as the view tag, so rebinding a holder with the same cover skips the
        // reload; a new URL replaces the tag before loading.
        if (holder.coverImage.getTag() == null || !holder.coverImage.getTag().equals(imageUrl)) {
            holder.coverImage.setTag(imageUrl);
            ImageLoader.loadResized(imageUrl, AppUtils.dpToPx(162), AppUtils.dpToPx(90), holder.coverImage);
        }
    }

    private void updateItemViews(int position, VideoListHolder holder, VideoModel video, String name, int videoId,
                                 int playCount, VideoDownloadInfo downloadInfo, boolean isDownloaded) {
        holder.nameText.setText(name);
        // The play count line appears only in lists with a header.
        if (hasHeader()) {
            holder.playCountText.setVisibility(View.VISIBLE);
            holder.playCountText.setText(video.getPlayCount()+"次播放");
        } else {
            holder.playCountText.setVisibility(View.GONE);
        }
        // Reused holders may keep the icons of the previous video, so every view is reset before
        // the state checks.
        holder.downloadBar.setVisibility(View.GONE);
        holder.downloadImage.setVisibility(View.GONE);
        holder.chooseIcon.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.chooseIcon.setImageResource((selectedVideos.contains(video) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false));

        if (hasHeader()) {
            holder.downloadBar.setVisibility(View.GONE);
            holder.downloadImage.setVisibility(View.GONE);
        } else {
            if(video.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE){
                holder.downloadImage.setVisibility(View.VISIBLE);
                holder.downloadImage.setImageResource(R.drawable.icon_phone_download_disable);
            }else if (isDownloaded) {
                holder.downloadImage.setVisibility(View.VISIBLE);
                holder.downloadImage.setImageResource(R.drawable.icon_downloaded);
            } else {
                // A queued download is found by the URL the download callbacks stored on the
                // video. This branch returns early, so the multi-select hiding below does not run
                // for it.
                if (DownloadManager.getInstance().hasTask(video.getDownloadUrl())) {
                    holder.downloadImage.setVisibility(View.VISIBLE);
                    holder.downloadBar.setProgress(0);
                    holder.downloadImage.setImageResource(R.drawable.phone_downloading);
                    return;
                } else {
                    holder.downloadImage.setVisibility(View.VISIBLE);
                    holder.downloadImage.setImageResource(R.drawable.icon_download);
                }
            }

            // Multi-select lists hide the download controls whatever state was set above.
            if (multiSelect) {
                holder.downloadImage.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
                holder.downloadBar.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void deleteDownloadedFile(int videoId) {
        VideoDownloadInfo downloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        // Only finished downloads have a file removed; the result of delete is ignored, and the
        // database row is removed by the caller in any case.
        if (downloadInfo != null && downloadInfo.is_finished()) {
            String path = downloadInfo.getVideo_local_path();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void selectAll() {
        selectedVideos.clear();
        // Every item goes into the selection, so the count equals items.size() and isAllSelected
        // becomes true.
        selectedVideos.addAll(items);
        notifyDataSetChanged();
    }

    private void clearSelection() {
        selectedVideos.clear();
        notifyDataSetChanged();
    }

    private void deleteSelectedVideos() {
        // For each selected video the local file is deleted, then its database row, then the item;
        // the list refreshes once at the end.
        for (VideoModel video : selectedVideos) {
            int videoId = video.getId();
            deleteDownloadedFile(videoId);
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(videoId);
            items.remove(video);
        }
        notifyDataSetChanged();
    }

    private boolean isAllSelected() {
        // An empty selection never counts as all selected, even when the list is empty.
        return !selectedVideos.isEmpty() && selectedVideos.size() == items.size();
    }

    private boolean isSelectionEmpty() {
        return selectedVideos.isEmpty();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Only unregisters if still registered, so it can follow unregisterEventBus without harm.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The bus keeps a reference to each registered subscriber, so this should be called when the
     * host is finished with the list.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The header is checked first, then the footer at the last position, then the item.
        // Unknown object types get the view type set by setViewType (video by default).
        if (hasHeader() && position == 0) {
            viewType = 3;
        } else if (shouldShowFooter() && position == getItemCount() - 1) {
            viewType = 6;
        } else {
            // Worked example: with a header, a footer and 3 items there are 5 rows; row 0 is the
            // header, row 4 the footer, and rows 1 to 3 map to items 0 to 2.
            int visibleIndex = hasHeader() ? position - 1 : position;
            Object object = this.items.get(visibleIndex);
            if (object instanceof VideoModel) {
                viewType = 4;
            } else if (object instanceof HomeItem) {
                // A HomeItem is a video row only when its item type is "videos"; every other
                // HomeItem is drawn as an album.
                if ("videos".equals(((HomeItem) object).getItem_type())) {
                    viewType = 4;
                } else {
                    viewType = 5;
                }
            } else {
                viewType = defaultViewType;
            }
        }
        return viewType;
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    @Override
    public int getItemCount() {
        // Adds one row for a header and one for the footer to the item count, so 3 items with both
        // give 5.
        int count = 0;
        if (hasHeader()) {
            count++;
        }
        if (shouldShowFooter()) {
            count++;
        }
        return items.size() + count;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    private ArrayList<VideoModel> getPlayableVideos() {
        ArrayList<VideoModel> videos = new ArrayList<>();
        // HomeItems without a video, such as album entries, are left out, so indexes here can
        // differ from item indexes.
        for (Object object : getItems()) {
            if (object instanceof VideoModel) {
                videos.add((VideoModel) object);
            } else if (object instanceof HomeItem) {
                HomeItem item = (HomeItem) object;
                if (item.getVideo() != null) {
                    videos.add(item.getVideo());
                }
            }
        }
        return videos;
    }

    public boolean isAllDataSelected() {
        // Unlike isAllSelected, this also returns true when both the list and the selection are
        // empty.
        return selectedVideos.size() == items.size();
    }

    @Override
    public void clearItems() {
        // Nothing is refreshed here; the caller must notify the list after clearing.
        if (items != null) {
            items.clear();
        }
        if (selectedVideos != null) {
            selectedVideos.clear();
        }
    }

    public void enableFooter() {
        footerRequested = true;
        // The list refreshes only when the request actually makes the footer appear.
        if (shouldShowFooter()) {
            notifyDataSetChanged();
        }
    }

    private boolean shouldShowFooter() {
        // alwaysShowFooter overrides both the request and the ad provider check.
        return alwaysShowFooter || (footerRequested && AdManager.getInstance().isBaiduEnabled());
    }

    public int countHiddenVideos() {
        int count = 0;
        if (items != null) {
            // Only VideoModel items are counted; HomeItem rows are never hidden this way.
            for (Object object : items) {
                if (object instanceof VideoModel && !((VideoModel) object).isShow()) {
                    count++;
                }
            }
        }
        return count;
    }
}
