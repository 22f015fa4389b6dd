/*
 * Holds the views of one video list row and keeps its download icon and circular bar in step with
 * progress. While the row is attached to a window, the holder is registered on the default
 * EventBus and handles DownloadInfo events whose id equals the public videoId, which this class
 * never sets itself. Views are looked up once in the constructor, and the second constructor
 * inflates the row without attaching it. A finished download also calls
 * DownloadHelper.removeDownloading for the video.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.view.CircleProgressBar;
import com.lorvevia.m3456.view.RoundCornerNetworkImageView;

import de.greenrobot.event.EventBus;

public class VideoListHolder extends RecyclerView.ViewHolder {

    /**
     * Stays 0 until outside code sets it; each incoming event's videoId is compared with it.
     */
    public int videoId;
    public RoundCornerNetworkImageView coverImage;
    public ImageView downloadImage;
    public ImageView chooseIcon;
    public CircleProgressBar downloadBar;
    public TextView nameText;
    public TextView playCountText;
    public View dividerView;
    public ImageView videoTag;

    public String title;


    public VideoListHolder(View itemView) {
        super(itemView);
        // Registering on attach and unregistering on detach keep the calls paired, so only rows in
        // the window receive progress events.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(VideoListHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(VideoListHolder.this);
            }
        });
        coverImage = (RoundCornerNetworkImageView) itemView.findViewById(R.id.img_item_video_image);
        nameText = (TextView) itemView.findViewById(R.id.tv_item_video_name);
        playCountText = (TextView) itemView.findViewById(R.id.tv_item_video_play_count);
        downloadImage = (ImageView) itemView.findViewById(R.id.img_item_video_download);
        downloadBar = (CircleProgressBar) itemView.findViewById(R.id.cpbar_item_video_download);
        dividerView = itemView.findViewById(R.id.view_item_video_divier);
        chooseIcon = (ImageView) itemView.findViewById(R.id.item_tablet_video_choose);
        videoTag = (ImageView) itemView.findViewById(R.id.video_tag);

    }

    public VideoListHolder(Context context, ViewGroup adapter) {
        this(LayoutInflater.from(context).inflate(R.layout.item_video_list_video,
                adapter,
                false));
    }


    public void onEventMainThread(DownloadInfo downloadInfo) {
        if (downloadInfo.videoId == videoId) {
            // Current at or above total counts as finished. A repeated completion event calls
            // removeDownloading again.
            if (downloadInfo.current >= downloadInfo.total) {
                DownloadHelper.removeDownloading(videoId);
            }
            downloadImage.setImageResource(downloadInfo.current >= downloadInfo.total ? R.drawable.icon_downloaded : (downloadInfo.current >= 0 ? R.drawable.phone_downloading : R.drawable.icon_download));
            downloadBar.setMaxProgress(100);
            // For example, current 45 of total 60 gives (int)(4500.0/60) = 75 with the bar visible
            // and the icon gone. At current 60 the bar is gone and the downloaded icon shows. At
            // current -1 the download icon shows and the bar is gone.
            downloadBar.setProgress(downloadInfo.current < downloadInfo.total && downloadInfo.current >= 0 ? (int) (downloadInfo.current * 100.0 / downloadInfo.total) : 0);
            downloadBar.setVisibility(downloadInfo.current < downloadInfo.total && downloadInfo.current >= 0 ? View.VISIBLE : View.GONE);
            downloadImage.setVisibility(downloadInfo.current >= downloadInfo.total || downloadInfo.current < 0 ? View.VISIBLE : View.GONE);
        }
    }

}
