/*
 * A square album tile with a cover image, a name and a track count. It sizes the cover to a third
 * of the screen width, less the gaps. On click it opens AudioPlayListActivity with a
 * DistriutionEfficiency built from the stored tracking values, then records an analytics event.
 * The tracking values are read at click time, so setTrackingInfo can run before or after bind.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.audio.AudioPlaylistModel;
import com.lorvevia.m3456.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.AppUtils;

public class AudioAlbumItemView extends RelativeLayout {
    private String ac;
    private String channel;

    @BindView(R.id.cover)
    public ImageView cover;

    @BindView(R.id.playlist_count)
    public TextView counts;
    private String key;
    private int position;
    private String pv;
    private int type;

    @BindView(R.id.title)
    public TextView title;

    public AudioAlbumItemView(Context context) {
        super(context);
        initView();
    }

    public AudioAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioAlbumItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_audio_album_item_square, this);
        ButterKnife.bind(this);
        // Three square covers per row, separated by four gaps
        int width = (AppUtils.getScreenWidth() - 4 * AppUtils.dpToPx(9)) / 3;
        // At 1080 px wide with a 9 dp gap of 27 px, the width is (1080 - 108) / 3 = 324 px, used
        // for both sides.
        LayoutParams params = (LayoutParams) this.cover.getLayoutParams();
        // With no layout params, the cover keeps the size given in the layout file.
        if (params != null) {
            params.width = width;
            params.height = width;
        }
    }

    public void bind(final AudioPlaylistModel data) {
        // The generic image is the fallback only when the square URL is empty. Both are loaded at
        // 120 dp by 120 dp.
        if (TextUtils.isEmpty(data.getSquare_image_url())) {
            ImageLoader.loadResized(data.getImage(), AppUtils.dpToPx(120), AppUtils.dpToPx(120), this.cover);
        } else {
            ImageLoader.loadResized(data.getSquare_image_url(), AppUtils.dpToPx(120), AppUtils.dpToPx(120), this.cover);
        }

        this.title.setText(data.getName());
        this.counts.setText(String.valueOf(data.getCount()));
        // The listener is replaced on each bind, so a recycled tile opens its latest model.
        setOnClickListener(view -> onItemClick(data, view));
    }

    final void onItemClick(AudioPlaylistModel data, View v) {
        DistriutionEfficiency distributionEfficiency = new DistriutionEfficiency();
        distributionEfficiency.setDuration(0L);
        distributionEfficiency.setChannel(channel);
        distributionEfficiency.setType(type);
        // Key "home" with id 42 gives "home:42". A null or empty key gives just "42".
        distributionEfficiency.setKey(TextUtils.isEmpty(key) ? String.valueOf(data.getId()) : key + ":" + String.valueOf(data.getId()));

        AudioPlayListActivity.startWithModel(getContext(), data, distributionEfficiency);
        // position stays 0 until setTrackingInfo has been called.
        Analytics.trackEvent(pv, ac, data.getName(), position);
    }

    public void setTrackingInfo(String pv, String ac, int position, String key, int type, String channel) {
        this.pv = pv;
        this.position = position;
        this.ac = ac;
        this.key = key;
        this.type = type;
        this.channel = channel;
    }
}
