/*
 * Binds one search-result video row: cover, name, divider, a download button and a type tag. The
 * download button's icon reflects the local database record and the download queue. While the row
 * is attached to a window, the holder is registered on the default EventBus, and onEventMainThread
 * moves the icon and circular bar for DownloadInfo events that match the videoId saved at bind
 * time. A click on the download button first checks the network, asking for confirmation on mobile
 * data, and skips videos already downloaded. It then gets a URL from IqiyiUrlFetcher, falling back
 * to the play-info API when that fails, and enqueues a download task.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.AppContext;
import com.lorvevia.app.ui.phone.player.IqiyiUrlFetcher;
import com.lorvevia.app.ui.phone.player.PlayerCallback;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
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
import com.lorvevia.m3456.view.CircleProgressBar;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.RoundCornerNetworkImageView;
import com.lorvevia.m3456.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchVideoHolder extends RecyclerView.ViewHolder {
    /**
     * Page name sent to Analytics with the download click event.
     */
    private final String statPage = "video.search"; // 上报页面标记

    @BindView(R.id.img_item_video_image)
    public RoundCornerNetworkImageView mSongImage;

    @BindView(R.id.tv_item_video_name)
    public TextView mVideoNameTxt;

    @BindView(R.id.view_item_video_divider)
    public View divider;

    @BindView(R.id.img_item_video_download)
    public ImageView mVideoDownloadImage;

    @BindView(R.id.cpbar_item_video_download)
    public CircleProgressBar mVideoDownloadBar;

    @BindView(R.id.video_tag)
    public ImageView videoTag;

    /**
     * Id of the video bound last; onEventMainThread ignores progress events for any other id.
     */
    private int videoId;

    public SearchVideoHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields from the item view; it must run before bindData or the
        // listener uses them.
        ButterKnife.bind(this, itemView);
        // Registering on attach and unregistering on detach keep the two calls paired, so only
        // rows currently in the window receive download events.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(SearchVideoHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(SearchVideoHolder.this);
            }
        });
    }

    public void bindData(final VideoModel model, boolean isDividerShow) {
        // Saved first, so that after a recycled row is rebound, events match the new video instead
        // of the old one.
        videoId = model.getId();
        // The image URL kept in the view tag gates only the image load, so the same image bound
        // again is not reloaded; the rest of the row follows every bind.
        if (mSongImage.getTag() == null || !mSongImage.getTag().equals(model.getImage())) {
            mSongImage.setTag(model.getImage());
            ImageLoader.loadResized(model.getImage(), AppUtils.dpToPx(162), AppUtils.dpToPx(90), mSongImage);
        }
        mVideoNameTxt.setText(model.getName());

        if (isDividerShow) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }

        // A row counts as downloaded only when the record exists, is finished and its file exists.
        // A finished record whose file is gone shows as not downloaded.
        VideoDownloadInfo downloadVideo =
                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(model.getId());
        boolean isDownloaded = downloadVideo != null && downloadVideo.is_finished() && downloadVideo.isExist();
        // Precedence: a disabled download type wins over everything, then a finished download,
        // then a queued task, then the plain download icon. For example, a disabled video shows
        // the disabled icon even when a finished file exists.
        if(model.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE){
            mVideoDownloadImage.setVisibility(View.VISIBLE);
            mVideoDownloadImage.setImageResource(R.drawable.icon_phone_download_disable);
            mVideoDownloadBar.setVisibility(View.INVISIBLE);
        }else {
            if (isDownloaded) {
                mVideoDownloadImage.setVisibility(View.VISIBLE);
                mVideoDownloadImage.setImageResource(R.drawable.icon_downloaded);
                mVideoDownloadBar.setVisibility(View.INVISIBLE);
            } else {
                // The queue is searched by the model's download URL; a match shows the downloading
                // icon and resets the bar to 0 until progress events arrive.
                if (DownloadManager.getInstance().hasTask(model.getDownloadUrl())) {
                    mVideoDownloadImage.setVisibility(View.VISIBLE);
                    mVideoDownloadBar.setProgress(0);
                    mVideoDownloadImage.setImageResource(R.drawable.phone_downloading);
                } else {
                    mVideoDownloadImage.setVisibility(View.VISIBLE);
                    mVideoDownloadImage.setImageResource(R.drawable.icon_download);
                    mVideoDownloadBar.setVisibility(View.INVISIBLE);
                }
            }
        }


        // Each bind replaces the listener, so a click always acts on the model bound last.
        mVideoDownloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled videos stop here with a hint, before any analytics are logged.
                if (model.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                    Toast.makeText(AppContext.getApplication(), R.string.download_disable_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                Analytics.trackEvent(statPage, "video.download.click", model.getName(), 1);
                StatsUploader.logEvent("download", "video", "click");
                // Wrapped in a Runnable so that it can run at once or later from the confirmation
                // dialog's click on mobile data.
                final Runnable processDownload = new Runnable() {
                    @Override
                    public void run() {
                        // Looks for finished records with this id. If the first match still has
                        // its file, nothing is done. A finished record whose file is gone falls
                        // through, and the video is downloaded again.
                        int id = model.getId();
                        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", id);
                        map.put("is_finished", true);
                        List<VideoDownloadInfo> infos = helper.getDownloadVideosDAO().queryForFieldValues(map);
                        if (infos != null && infos.size() > 0) {
                            boolean exist = infos.get(0).isExist();
                            if (exist) {
                                // 已下载完成且文件存在
                                return;
                            }
                        }
                        // Only onUrlReady and onError act; reset and cancel callbacks are ignored.
                        IqiyiUrlFetcher iqiyiUrlFetcher = new IqiyiUrlFetcher(model, new PlayerCallback() {
                            @Override
                            public void onReset() {

                            }

                            @Override
                            public void onCancel(@NonNull VideoModel model) {

                            }

                            @Override
                            public void onUrlReady(@NonNull VideoModel model, @NonNull String url, String playerType) {
                                // An empty URL does nothing, and the play-info API is not tried in
                                // that case.
                                if (!TextUtils.isEmpty(url)) {
                                    // The model keeps the URL even when no task is created. The
                                    // icon switches to downloading only when enqueue returns true;
                                    // otherwise the row is left as it was.
                                    DownloadTask downloadTask = DownloadHelper.startDownloadByUrl(model, url);
                                    model.setDownloadUrl(url);
                                    if (downloadTask != null) {
                                        if (DownloadManager.getInstance().enqueue(downloadTask)) {
                                            mVideoDownloadImage.setVisibility(View.VISIBLE);
                                            mVideoDownloadBar.setVisibility(View.GONE);
                                            mVideoDownloadImage.setImageResource(
                                                    R.drawable.phone_downloading);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(@NonNull VideoModel model, IqiyiUrlFetcher.FetchError error) {
                                // On fetch failure, play info for this video is requested with the
                                // current player mode and quality label. The URL of the first
                                // returned section becomes the model's download URL.
                                RetrofitAdapter.getInstance().create(VideoAPI.class).getPlayInfo(model.getId(), AppUtils.getPlayerMode(), AppUtils.getQualityLabel())
                                        .enqueue(new BaseApiListener<PlayInfo>() {

                                    @Override
                                    protected void onApiSuccess(PlayInfo info) {
                                        handlePlayInfo(info);
                                    }

                                    protected void handlePlayInfo(PlayInfo info) {
                                        // Null info, null sections or an empty section array are
                                        // dropped silently; only API failures show a toast.
                                        if (info != null && null != info.getSections() && info.getSections().length > 0) {
                                            DownloadTask downloadTask = DownloadHelper.startDownload(model, info);
                                            model.setDownloadUrl(info.getSections()[0].getUrl());
                                            if (downloadTask != null) {
                                                if (DownloadManager.getInstance().enqueue(downloadTask)) {
                                                    mVideoDownloadImage.setVisibility(View.VISIBLE);
                                                    mVideoDownloadBar.setVisibility(View.GONE);
                                                    mVideoDownloadImage.setImageResource(
                                                            R.drawable.phone_downloading);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                                        // Only a non-empty server message is shown; any other
                                        // failure gives no feedback.
                                        if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getMessage())) {
                                            Toast.makeText(AppContext.getApplication(), errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }
                        });
                        iqiyiUrlFetcher.startFetch();

                    }
                };

                // When isNetworkUsable is true, the download starts at once. Otherwise a usable
                // mobile network shows UnlockDialog, whose button sets the force-start flag and
                // then runs the same Runnable.
                if (AppUtils.isNetworkUsable(AppContext.getApplication())) {
                    processDownload.run();
                } else if (AppUtils.isMobileNetworkUsable(AppContext.getApplication())) {
                    new UnlockDialog(itemView.getContext(),
                            "请确认您是家长",
                            "非 WiFi 缓存将产生流量费用！",
                            RunnableClickListener.of(processDownload)).show();
                } else {
                    // When offline, the dialog's OK posts a TextHolder on the default bus for
                    // another subscriber to handle. If isOffline is false here, the click shows
                    // nothing.
                    if (AppUtils.isOffline(itemView.getContext())) {
                        MessageDialog.Builder builder = new MessageDialog.Builder();
                        builder.setMessage("你的网络连接失败").setTitle("网络提示")
                                .setContentLayout(R.layout.dialog_content)
                                .setOkText("看离线")
                                .setCancelText("取消")
                                .setOkListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EventBus.getDefault().post(new TextHolder("视频"));
                                    }
                                })
                                .setCancelListener(null)
                                .build(itemView.getContext()).show();
                    }
                }
            }
        });
        // 类型 2 为爱奇艺视频
        if (model.getType() == 2) {
            videoTag.setImageResource(R.drawable.icon_iqiyi_logo);
            videoTag.setVisibility(View.VISIBLE);
        } else {
            videoTag.setVisibility(View.GONE);
        }
    }

    /**
     * Called on the main thread for each DownloadInfo event posted to the bus. For example,
     * current 30 of total 120 gives progress (int)(3000.0/120) = 25 with the bar visible and the
     * icon gone. Current at or above total shows the downloaded icon and hides the bar. A negative
     * current shows the download icon and hides the bar.
     */
    public void onEventMainThread(DownloadInfo downloadInfo) {
        if (downloadInfo.videoId == videoId) {
            mVideoDownloadImage.setImageResource(
                    downloadInfo.current >= downloadInfo.total ? R.drawable.icon_downloaded :
                            (downloadInfo.current >= 0 ? R.drawable.phone_downloading : R.drawable.icon_download));
            mVideoDownloadBar.setMaxProgress(100);
            mVideoDownloadBar.setProgress(downloadInfo.current < downloadInfo.total && downloadInfo.current >= 0 ?
                    (int) (downloadInfo.current * 100.0 / downloadInfo.total) : 0);
            mVideoDownloadBar.setVisibility(downloadInfo.current < downloadInfo.total && downloadInfo.current >= 0 ?
                    View.VISIBLE : View.GONE);
            mVideoDownloadImage.setVisibility(downloadInfo.current >= downloadInfo.total || downloadInfo.current < 0 ?
                    View.VISIBLE : View.GONE);
        }
    }

}
