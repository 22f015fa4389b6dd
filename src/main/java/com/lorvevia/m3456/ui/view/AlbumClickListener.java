/*
 * Click handler for one recommended album card. create captures the card, album, keyword and
 * position when the card is bound, and onClick passes them back, with the clicked view, to
 * MainRecommendView.openAlbum.
 */
package com.lorvevia.m3456.ui.view;

import android.view.View;

import com.lorvevia.m3456.data.Album;

final class AlbumClickListener implements View.OnClickListener {
    private final MainRecommendView view;
    private final Album album;
    private final String keyword;
    private final int position;

    /**
     * The constructor is private, so instances come only from create, and the final fields keep
     * the values each listener was built with.
     */
    private AlbumClickListener(MainRecommendView view, Album album, String keyword, int position) {
        this.view = view;
        this.album = album;
        this.keyword = keyword;
        this.position = position;
    }

    public static View.OnClickListener create(MainRecommendView view, Album album, String keyword, int position) {
        return new AlbumClickListener(view, album, keyword, position);
    }

    @Override
    public void onClick(View v) {
        view.openAlbum(album, keyword, position, v);
    }
}
