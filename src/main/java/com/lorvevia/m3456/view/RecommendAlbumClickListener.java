/*
 * Click listener tied to one Album: each tap calls RecommendAlbumItemView.onAlbumClick with that
 * album and the tapped view. The constructor is private, so create is the only way to build one,
 * and it fixes the album at creation time.
 */
package com.lorvevia.m3456.view;

import android.view.View;

import com.lorvevia.m3456.data.Album;

final class RecommendAlbumClickListener implements View.OnClickListener {

    private final RecommendAlbumItemView recommendAlbumItemView;

    private final Album album;

    private RecommendAlbumClickListener(RecommendAlbumItemView recommendAlbumItemView, Album album) {
        this.recommendAlbumItemView = recommendAlbumItemView;
        this.album = album;
    }

    public static View.OnClickListener create(RecommendAlbumItemView recommendAlbumItemView, Album album) {
        return new RecommendAlbumClickListener(recommendAlbumItemView, album);
    }

    @Override
    public void onClick(View view) {
        this.recommendAlbumItemView.onAlbumClick(this.album, view);
    }
}
