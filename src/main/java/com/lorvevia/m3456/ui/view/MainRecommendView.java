/*
 * Card for one recommended album. setAlbum loads the cover and name and installs an
 * AlbumClickListener that carries the album, category name and position. A click comes back to
 * openAlbum, which starts AlbumActivity for that album and records an analytics event.
 */
package com.lorvevia.m3456.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.ui.activity.AlbumActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.ImageLoader;

public class MainRecommendView extends RelativeLayout {
    private ImageView coverView;
    private TextView nameView;

    public MainRecommendView(Context context) {
        this(context, null);
    }

    public MainRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_main_recommend_view, this);

        coverView = (ImageView) findViewById(R.id.iv_cover);
        nameView = (TextView) findViewById(R.id.tv_name);
    }

    /**
     * album is dereferenced at once, so it must be non-null. Each call replaces the click
     * listener, so a rebound card opens the latest album.
     */
    public void setAlbum(Album album, String categoryName, int position) {
        ImageLoader.loadScaled(album.getIcon_url(), coverView, ImageView.ScaleType.CENTER_INSIDE);
        nameView.setText(album.getName());

        setOnClickListener(AlbumClickListener.create(this, album, categoryName, position));
    }

    final void openAlbum(Album album, String categoryName, int position, View v) {
        // Passes the album name, video count, a fixed source tag and the album id as a string; for
        // example, id 42 becomes "42".
        AlbumActivity.start(getContext(), album, album.getName(),
                album.getVideo_count(), "home_recommend", String.valueOf(album.getId()));

        // The category name becomes the event category, the album name the label and the card's
        // position the value.
        Analytics.trackEventWithValue(categoryName, "recommened.album.click", album.getName(), position);
    }
}
