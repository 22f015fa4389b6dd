/*
 * Header for an audio playlist screen. It shows the sharp cover, a blurred background, the title,
 * the description and the track count. The play-all button hands the list stored by setDatas,
 * together with the stored DistriutionEfficiency, to AudioPlayerService. setDatas has to supply a
 * non-null list before a click does anything. The image arrives later through Glide, while the
 * texts are set at once.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.event.PlayerCommandEvent;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.audio.AudioModel;
import com.lorvevia.m3456.data.audio.AudioPlaylistModel;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.BlurUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AuidoListHeaderView extends RelativeLayout {
    /**
     * The list stays null until setDatas is called. While it is null, the play-all button does
     * nothing.
     */
    private List<AudioModel> audioList;
    private DistriutionEfficiency efficiency;
    @BindView(R.id.item_list_desc)
    public TextView desc;
    @BindView(R.id.item_list_action)
    public View mAction;
    @BindView(R.id.item_list_image)
    public ImageView mHeaderImage;
    @BindView(R.id.item_list_bg_blur)
    public ImageView mHeaderImageBlur;
    @BindView(R.id.playlist_count)
    public TextView playlistCounts;
    @BindView(R.id.item_list_title)
    public TextView title;

    public AuidoListHeaderView(Context context) {
        super(context);
        this.audioList = null;
        initView();
    }

    public AuidoListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.audioList = null;
        initView();
    }

    public AuidoListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.audioList = null;
        initView();
    }

    public void setDistriutionEfficiency(DistriutionEfficiency efficiency) {
        this.efficiency = efficiency;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_audio_list_header, this);
        ButterKnife.bind(this);
    }

    public void bind(final AudioPlaylistModel data) {
        String highDefinition = TextUtils.isEmpty(data.getSquare_image_url()) ? data.getImage() : data.getSquare_image_url();
        // The square URL wins when it is not empty, otherwise the generic image is used. Loading
        // is asynchronous, so the text fields below are filled before the bitmap arrives.
        Glide.with(getContext()).load(highDefinition).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (bitmap != null) {
                    AuidoListHeaderView.this.mHeaderImage.setImageBitmap(bitmap);
                    // The sharp image is set first. The local variable then refers to the blurred
                    // copy.
                    bitmap = BlurUtils.blur(AuidoListHeaderView.this.getContext(), bitmap, 50, 50, 5);
                    try {
                        // Fit the blurred image to the aspect ratio of the background view
                        Bitmap bitmap2 = Bitmap.createBitmap(50, (AuidoListHeaderView.this.mHeaderImageBlur.getHeight() * 50) / AuidoListHeaderView.this.mHeaderImageBlur.getWidth(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap2);
                        Rect rect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                        // The source rectangle takes the new bitmap's size, so drawBitmap copies
                        // that top-left region of the blurred image rather than scaling all of it.
                        canvas.drawBitmap(bitmap, rect, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), new Paint());
                        AuidoListHeaderView.this.mHeaderImageBlur.setImageBitmap(bitmap2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AuidoListHeaderView.this.mHeaderImageBlur.setImageBitmap(bitmap);
                    }
                }
            }
        });
        this.title.setText(data.getName());
        this.desc.setText(data.getDescription());
        this.playlistCounts.setText(String.valueOf(data.getCount()));
        this.mAction.setOnClickListener(view -> onPlayAllClick(data, view));
    }

    final void onPlayAllClick(AudioPlaylistModel data, View v) {
        if (this.audioList != null) {
            AudioPlayerService.setSource(12);
            // Playback starts at the first track of the stored list, and the playlist's name and
            // id are handed to the service along with the list.
            AudioPlayerService.setPlaylist(this.audioList, 0, data.getName(), data.getId(), efficiency);
            // A stopped service is started with ACTION_PLAY. A running one is told through a
            // PlayerCommandEvent on the bus.
            if (!AudioPlayerService.isAlive()) {
                AudioPlayerService.start(getContext(), "ACTION_PLAY");
            } else {
                EventBus.getDefault().post(new PlayerCommandEvent(1));
            }
            // The event is recorded only when a list was available to play.
            Analytics.trackEvent("audio.album", "play.all.click");
        }
    }

    /**
     * The list is kept as given and read only when play-all is clicked.
     */
    public void setDatas(List<AudioModel> audios) {
        this.audioList = audios;
    }
}
