/*
 * Tile showing one album's icon and name that opens the album when tapped. Each constructor
 * inflates the item layout and binds cover and name. bind fills them from an Album and installs a
 * click listener built from this view and the album. onAlbumClick starts VideoAlbumActivity with
 * the album's name, its video count, the source "home_recommend" and its id as a string, then logs
 * an analytics event carrying the album name.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.app.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.ImageLoader;

public class RecommendAlbumItemView extends RelativeLayout {
    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.name)
    TextView name;

    public RecommendAlbumItemView(Context context) {
        super(context);
        initView();
    }

    public RecommendAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendAlbumItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_recommend_album_item, this);
        // Binding must follow inflation so that cover and name resolve to the inflated children.
        ButterKnife.bind(this);
    }

    public void bind(Album album) {
        ImageLoader.loadScaled(album.getIcon_url(), cover, ImageView.ScaleType.CENTER_INSIDE);
        name.setText(album.getName());

        // Calling bind again replaces the listener, so a reused tile opens the album it was last
        // bound to.
        setOnClickListener(RecommendAlbumClickListener.create(this, album));

    }

    final void onAlbumClick(Album mAlbum, View view) {
        VideoAlbumActivity.start(getContext(), mAlbum, mAlbum.getName(), mAlbum.getVideo_count(), "home_recommend", String.valueOf(mAlbum.getId()));
        String name = mAlbum.getName();
        Analytics.trackEventWithValue("video.home.selected", "recommend.album.click", name, 1L);
    }
}
