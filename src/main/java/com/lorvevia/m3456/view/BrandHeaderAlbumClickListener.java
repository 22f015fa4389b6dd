/*
 * Binds one album to a header view; on each click it hands that album and the clicked view to the
 * header's playAlbum, and instances come only from the static create factory.
 */
package com.lorvevia.m3456.view;

import android.view.View;

import com.lorvevia.m3456.data.Album;

final class BrandHeaderAlbumClickListener implements View.OnClickListener {
    private final BrandHeaderView headerView;
    private final Album album;

    private BrandHeaderAlbumClickListener(BrandHeaderView view, Album album) {
        this.headerView = view;
        this.album = album;
    }

    public static View.OnClickListener create(BrandHeaderView view, Album album) {
        return new BrandHeaderAlbumClickListener(view, album);
    }

    @Override
    public void onClick(View v) {
        this.headerView.playAlbum(this.album, v);
    }
}
