/*
 * Binds one video entry of a RecyclerView grid: title, cover, a label image for one video type, a
 * download icon or ring progress, and an optional selection checkbox. bind reads the local
 * download table once to decide whether the video is already saved and shows the matching download
 * state. A tap on the item either plays the video through PlayerLauncher, opens a network prompt,
 * or now and then shows a rating dialog. A tap on the download icon marks the id busy, resolves a
 * stream URL first through IqiyiUrlFetcher and then through the play-info API, and queues a
 * DownloadTask. The setters must be called before bind, since bind and the click handlers read
 * those fields.
 */
package com.lorvevia.m3456.ui.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.PlayInfo;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.download.DownloadTask;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.StatsUploader;
import com.lorvevia.m3456.view.ChooseDialog;
import com.lorvevia.m3456.view.CircleProgressBar;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.UnlockDialog;
import com.lorvevia.app.ui.phone.player.IqiyiUrlFetcher;
import com.lorvevia.app.ui.phone.player.PlayerCallback;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public RoundedImageView coverView;
    public ImageView iqiyiLabel;
    public ImageView downloadButton;
    public CircleProgressBar downloadProgressBar;
    public View shadowLayer;
    public CheckBox checkBox;
    /**
     * Holds the items the player receives as a playlist; it may mix VideoModel and HomeItem
     * objects, which getVideoModels sorts out.
     */
    private String downloadTag = "DOWNLOAD";
    private List videoList = new ArrayList();
    /**
     * Picks the launch path in playVideo: 101, 102, 103, 104 and 105 each lead to a different
     * PlayerLauncher call; any other value makes an item tap do nothing.
     */
    private int sourceType;
    private String pageName;
    private String eventPrefix;
    private String sourceName;
    private int sourceId;
    private String sourceDetail;
    private String sourceTag;
    private boolean hideActions;
    private Album album;
    /**
     * Live progress for a single video, matched by videoId in updateDownloadState; other items
     * ignore it.
     */
    private DownloadInfo downloadProgress;
    private CompoundButton.OnCheckedChangeListener checkChangeListener;

    public VideoViewHolder(View view) {
        super(view);
        this.context = view.getContext();
        titleView = (TextView) view.findViewById(R.id.tv_title);
        coverView = (RoundedImageView) view.findViewById(R.id.iv_cover);
        iqiyiLabel = (ImageView) view.findViewById(R.id.iv_iqiyi_label);
        downloadButton = (ImageView) view.findViewById(R.id.iv_download);
        downloadProgressBar = (CircleProgressBar) view.findViewById(R.id.pb_download);
        shadowLayer = view.findViewById(R.id.iv_shadow_layer);
        checkBox = (CheckBox) view.findViewById(R.id.iv_checkbox);
        // Sizes the cell from the screen width less a 110dp margin, halved. If dpToPx(110) is 330
        // on a 1080px screen, width is (1080 - 330) / 2 = 375, so the height becomes 375 and the
        // width 375 × 1.35 = 506.25, truncated to 506.
        float width = (AppUtils.getScreenWidth(view.getContext()) - AppUtils.dpToPx(110)) / 2.0F;
        view.getLayoutParams().height = (int) (width);
        view.getLayoutParams().width = (int) (width * 1.35f);
    }

    public VideoViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    /**
     * Set in the constructor from the item view and used for toasts, dialogs and network checks.
     */
    Context context;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setSourceDetail(String sourceDetail) {
        this.sourceDetail = sourceDetail;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setEventPrefix(String eventPrefix) {
        this.eventPrefix = eventPrefix;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDownloadProgress(DownloadInfo downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * Attaches the listener right away and keeps it, because bind attaches it again each time the
     * holder is reused.
     */
    public void setCheckChangeListener(CompoundButton.OnCheckedChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(checkChangeListener);
        }
    }

    public void setVideoList(List videoList) {
        this.videoList = videoList;
    }

    /**
     * Builds a new list on every call: VideoModel items are kept as they are, HomeItems add their
     * video, and any other item, or a HomeItem with no video, is skipped, so the result can be
     * shorter than videoList.
     */
    public ArrayList<VideoModel> getVideoModels() {
        ArrayList<VideoModel> models = new ArrayList<>();
        for (Object obj : videoList) {
            if (obj instanceof VideoModel) {
                models.add(((VideoModel) obj));
            } else if (obj instanceof HomeItem && ((HomeItem) obj).getVideo() != null) {
                models.add(((HomeItem) obj).getVideo());
            }
        }
        return models;
    }

    /**
     * A null model leaves the views showing whatever was bound before.
     */
    public void bind(final int position, final VideoModel model) {
        if (model == null) {
            return;
        }
        final int id = model.getId();
        // 判断是否下载完成
        VideoDownloadInfo videoDownloadInfo = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
        // The downloaded flag is worked out once here and captured by the item click listener, so
        // it only changes when the holder is bound again.
        final boolean isDownloaded = videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist();
        updateDownloadState(model, model.getName(), isDownloaded);
        loadCover(model.getImage());
        itemView.setOnClickListener(v -> onVideoClick(model, position, isDownloaded, v));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the id is marked: from the start of the look-up until
                // the download ends, or until the look-up ends without starting one.
                if (DownloadHelper.isDownloading(id)) {
                    return;
                }

                // A model whose download type is disabled only gets a hint toast; no analytics
                // event is logged and the id is never marked.
                if (model.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                    Toast.makeText(context, R.string.download_disable_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The event name gets a prefix only when eventPrefix is set, so the prefix "home"
                // gives "home.video.download".
                Analytics.trackEventWithValue(pageName, (TextUtils.isEmpty(eventPrefix) ? "" : eventPrefix + ".") + "video.download", model.getName(), position);
                StatsUploader.logEvent("download", "video", "click");
                // Marking, querying and fetching all happen only when this runnable runs, so a
                // network dialog that is shown but never confirmed leaves the id unmarked.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The id is marked before anything else so that repeat taps are ignored
                        // during the slow look-up; every branch below that doesn't queue a task
                        // removes the mark again.
                        DownloadHelper.addDownloading(id);
                        LocalDatabaseHelper database = LocalDatabaseHelper.getHelper();
                        HashMap whereQuery = new HashMap();
                        whereQuery.put("id", id);
                        whereQuery.put("is_finished", true);
                        List<VideoDownloadInfo> records = database.getDownloadVideosDAO().queryForFieldValues(whereQuery);
                        // A download is started only when there is no finished record, or the
                        // first finished record's file is gone; otherwise the video is already
                        // saved and the mark is simply removed.
                        if (records == null || records.size() <= 0 || !records.get(0).isExist()) {

                            IqiyiUrlFetcher fetcher = new IqiyiUrlFetcher(model, new PlayerCallback() {
                                @Override
                                public void onReset() {

                                }

                                @Override
                                public void onCancel(@NonNull VideoModel model) {
                                    DownloadHelper.removeDownloading(id);

                                }

                                @Override
                                public void onUrlReady(@NonNull VideoModel model, @NonNull String url, String extra) {
                                    if (!TextUtils.isEmpty(url)) {
                                        // The URL is stored on the model as well, because
                                        // updateDownloadState asks DownloadManager.hasTask with
                                        // model.getDownloadUrl() to show the in-progress icon
                                        // after a rebind.
                                        DownloadTask task = DownloadHelper.startDownloadByUrl(model, url);
                                        model.setDownloadUrl(url);
                                        // The icon switches to the downloading image only when a
                                        // task was created and the manager accepted it; a null
                                        // task or a refused enqueue clears the mark.
                                        if (task != null && DownloadManager.getInstance().enqueue(task)) {
                                            downloadButton.setVisibility(View.VISIBLE);
                                            downloadProgressBar.setVisibility(View.GONE);
                                            downloadButton.setImageResource(R.drawable.phone_downloading);
                                        } else {
                                            DownloadHelper.removeDownloading(id);
                                        }
                                    } else {
                                        DownloadHelper.removeDownloading(id);
                                    }
                                }

                                @Override
                                public void onError(@NonNull VideoModel model, IqiyiUrlFetcher.FetchError error) {
                                    // If the URL fetcher fails, the play-info endpoint is asked
                                    // instead, using the current player mode and quality label.
                                    VideoAPI api = RetrofitAdapter.getInstance().create(VideoAPI.class);
                                    api.getPlayInfo(model.getId(), AppUtils.getPlayerMode(), AppUtils.getQualityLabel()).enqueue(new BaseApiListener() {
                                        @Override
                                        protected void onApiSuccess(Object data) {
                                            handlePlayInfo((PlayInfo) data);
                                        }

                                        protected void handlePlayInfo(PlayInfo playInfo) {
                                            // Play info is usable only when it has at least one
                                            // section; the first section's URL becomes the model's
                                            // download URL.
                                            if (playInfo != null && playInfo.getSections() != null && playInfo.getSections().length > 0) {
                                                DownloadTask task = DownloadHelper.startDownload(model, playInfo);
                                                model.setDownloadUrl(playInfo.getSections()[0].getUrl());
                                                if (task != null && DownloadManager.getInstance().enqueue(task)) {
                                                    downloadButton.setVisibility(View.VISIBLE);
                                                    downloadProgressBar.setVisibility(View.GONE);
                                                    downloadButton.setImageResource(R.drawable.phone_downloading);
                                                } else {
                                                    DownloadHelper.removeDownloading(id);
                                                }
                                            } else {
                                                DownloadHelper.removeDownloading(id);
                                            }
                                        }

                                        @Override
                                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                                            // The mark is cleared on API failure before any
                                            // message is shown; a toast appears only when the
                                            // server sent a non-empty message, and it uses the
                                            // application context.
                                            DownloadHelper.removeDownloading(id);
                                            if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getMessage())) {
                                                Toast.makeText(AppContext.getApplication(), errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });
                            fetcher.startFetch();
                        } else {
                            DownloadHelper.removeDownloading(id);
                        }
                    }
                };

                // Network checks run in this order: usable network starts at once; failing that,
                // mobile data needs the parent confirmation dialog, whose OK also calls
                // setForceStart(true) on DownloadManager; failing both, an offline dialog whose OK
                // posts a TextHolder event on EventBus.
                if (AppUtils.isNetworkUsable(context)) {
                    runnable.run();
                } else if (AppUtils.isMobileNetworkUsable(context)) {
                    new UnlockDialog(context, "请确认您是家长", "非 WiFi 缓存将产生流量费用！", view -> {
                        DownloadManager.getInstance().setForceStart(true);
                        runnable.run();
                    }).show();
                } else if (AppUtils.isOffline(context)) {
                    new MessageDialog.Builder()
                            .setMessage("你的网络连接失败")
                            .setTitle("网络提示")
                            .setLayoutId(R.layout.dialog_content)
                            .setOkMessage("看离线")
                            .setCancelMessage("取消")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new TextHolder("视频"));
                                }
                            })
                            .setCancelListener((View.OnClickListener) null)
                            .create(context).show();
                }

            }
        });

        // Type 2 shows the label image; every other type hides it, so a recycled view never keeps
        // the label from an earlier item.
        if (model.getType() == 2) {
            iqiyiLabel.setImageResource(R.drawable.icon_iqiyi_logo);
            iqiyiLabel.setVisibility(View.VISIBLE);
        } else {
            iqiyiLabel.setVisibility(View.GONE);
        }

        // Both views must exist in the layout; a tap on the shadow layer flips the checkbox, which
        // in turn fires checkChangeListener.
        if (shadowLayer != null && checkBox != null) {
            checkBox.setOnCheckedChangeListener(checkChangeListener);
            shadowLayer.setOnClickListener((v -> toggleCheck(v)));
        }
    }

    /**
     * Play path for an item tap: log the click, maybe show the rating dialog instead, warn about
     * data use, then play or prompt depending on network and whether the video is saved.
     */
    void onVideoClick(VideoModel model, int position, boolean isDownloaded, View view) {
        Analytics.trackEventWithValue(pageName, (TextUtils.isEmpty(eventPrefix) ? "" : eventPrefix + ".") + "video.click", model.getName(), position);
        // Occasionally ask for a rating instead of playing, only on Wi-Fi and if not asked before
        if (AppUtils.isWifiConnected(context) && ! AppSettings.getInstance(context).isRatingShown()) {
            long startCount = AppSettings.getInstance(context).getStartCount();
            long nowTime = System.currentTimeMillis();
            // All three must hold. For example, startCount 55 passes the first two tests (55 > 50
            // and 55 % 5 == 0), and then only a tap whose millisecond clock is divisible by 7
            // shows the dialog, about one tap in seven. The tap is then consumed and nothing
            // plays.
            if (startCount > 50 && (startCount % 5) == 0 && (nowTime % 7) == 0) {
                new ChooseDialog(context).show();
                Analytics.trackPageView("rating.indicator");
                Analytics.trackEventWithValue("rating.indicator", "view", pageName, 1);
                return;
            }
        }
        // The toast only warns; it does not stop playback, which the check below still allows.
        if (AppUtils.isNetworkUsable(context) && !AppUtils.isWifiConnected(context) && !isDownloaded) {
            AppUtils.showToast(context, R.string.play_video_by_net_hint, Toast.LENGTH_SHORT);
        }

        Runnable runnable = () -> {
            playVideo(position, model);
        };

        // A saved video plays even with no network at all; otherwise the mobile-data dialog
        // releases the current player before playing, and with no network the TextHolder event is
        // posted instead.
        if (AppUtils.isNetworkUsable(context) || isDownloaded) {
            runnable.run();
        } else if (AppUtils.isMobileNetworkUsable(context)) {
            new UnlockDialog(context, "请确认您是家长", "非 WiFi 播放将产生流量费用！", v -> runWithPlayerReset(runnable, v)).show();
        } else {
            EventBus.getDefault().post(new TextHolder("视频"));
        }
    }

    private void playVideo(int position, VideoModel model) {
        // 103 plays the whole list with the album and source details; 101 plays only the tapped
        // model; 102, 104 and 105 play the list with the labels "cache", "search" and
        // "cache_recommend".
        if (sourceType == 103) {
            // The adapter position is passed as the index into getVideoModels(), so the two line
            // up only when no items were skipped there.
            PlayerLauncher.playVideoListWithAlbum(context, getVideoModels(), album, false, position, sourceName, sourceId, sourceDetail, sourceTag);
        } else if (sourceType == 101) {
            PlayerLauncher.playVideo(context, model);
        } else if (sourceType == 102 ||
                    sourceType == 104 || sourceType == 105) {
            if (sourceType == 102) {
                PlayerLauncher.playVideoList(context, getVideoModels(), position, "cache");
            } else if (sourceType == 105) {
                PlayerLauncher.playVideoList(context, getVideoModels(), position, "cache_recommend");
            } else {
                PlayerLauncher.playVideoList(context, getVideoModels(), position, "search");
            }
            // The album's update time is refreshed only on the list paths, and only when
            // sourceName equals that exact string.
            if (album != null) {
                if ("我缓存的".equals(sourceName))
                    album.refreshUpdateTime();
            }
        }
    }

    /**
     * Releases any running player before the play runnable starts a new one.
     */
    private static void runWithPlayerReset(Runnable runnable, View v) {
        PlayerLauncher.releasePlayer();
        runnable.run();
    }

    private void toggleCheck(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void loadCover(String image) {
        // The cover view's tag remembers the last URL loaded, so rebinding the same image skips a
        // reload; a null tag (a fresh view) or a different URL loads again.
        if (coverView.getTag() == null || !coverView.getTag().equals(image)) {
            coverView.setTag(image);
            ImageLoader.loadWithMode(image, true, coverView);
        }
    }

    private void updateDownloadState(VideoModel model, String title, boolean isDownloaded) {
        titleView.setText(title);
        // Both views are hidden first so a recycled holder drops the previous item's state before
        // the branches below show the right one.
        downloadProgressBar.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        if (model.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setImageResource(R.drawable.icon_phone_download_disable);
        } else if (isDownloaded) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setImageResource(R.drawable.icon_downloaded);
        } else {
            // This branch is the only place where a progress bar with value 0 is prepared; its
            // visibility stays GONE unless live progress below applies.
            if (DownloadManager.getInstance().hasTask(model.getDownloadUrl())) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadProgressBar.setProgress(0);
                downloadButton.setImageResource(R.drawable.phone_downloading);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setImageResource(R.drawable.icon_download);
            }

            // Live progress overrides the icon only for the video it names. With downloadedSize 30
            // and totalSize 120, the ring shows 30 × 100 / 120 = 25 and the icon is hidden; a size
            // equal to or above the total shows the downloaded icon, and a negative size shows the
            // plain download icon, both with the ring hidden.
            if (downloadProgress != null && downloadProgress.videoId == model.getId()) {
                downloadButton.setImageResource(
                    downloadProgress.downloadedSize < downloadProgress.totalSize ?
                    downloadProgress.downloadedSize >= 0 ?
                        R.drawable.phone_downloading : R.drawable.icon_download :
                        R.drawable.icon_downloaded
                );
                downloadProgressBar.setMaxProgress(100);
                downloadProgressBar.setProgress(downloadProgress.downloadedSize < downloadProgress.totalSize
                        && downloadProgress.downloadedSize >= 0 ?
                        (int) (downloadProgress.downloadedSize * 100.0 / downloadProgress.totalSize) : 0);
                downloadProgressBar.setVisibility(downloadProgress.downloadedSize < downloadProgress.totalSize
                    && downloadProgress.downloadedSize >= 0 ? View.VISIBLE : View.GONE);
                downloadButton.setVisibility(downloadProgress.downloadedSize < downloadProgress.totalSize
                    && downloadProgress.downloadedSize >= 0 ? View.GONE : View.VISIBLE);
            }

        }

        // When set, this hides both download views after all other branches, whatever state they
        // chose.
        if (hideActions) {
            downloadButton.setVisibility(hideActions ? View.GONE : View.VISIBLE);
            downloadProgressBar.setVisibility(hideActions ? View.GONE : View.VISIBLE);
        }
    }
}
