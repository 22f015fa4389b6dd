/*
 * Holds a header view and an album, and on each click passes the album and the clicked view to the
 * header's onPlayClick; create is the only way to build one, because the constructor is private.
 */
package com.lorvevia.m3456.view;

import android.view.View;

import com.lorvevia.m3456.data.Album;

final class BrandHeaderClickListener implements View.OnClickListener {
    private final BrandHeaderView headerView;
    private final Album album;

    private BrandHeaderClickListener(BrandHeaderView view, Album album) {
        this.headerView = view;
        this.album = album;
    }

    public static View.OnClickListener create(BrandHeaderView view, Album album) {
        return new BrandHeaderClickListener(view, album);
    }

    @Override
    public void onClick(View v) {
        this.headerView.onPlayClick(this.album, v);
    }
}
