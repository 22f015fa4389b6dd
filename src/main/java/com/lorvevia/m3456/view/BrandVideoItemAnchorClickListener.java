/*
 * Stores an item, an anchor view and an album, and on click calls the item's playAlbum with the
 * anchor first, the album second and the clicked view last. The anchor is fixed at creation, apart
 * from whichever view is clicked.
 */
package com.lorvevia.m3456.view;

import android.view.View;

import com.lorvevia.m3456.data.Album;

final class BrandVideoItemAnchorClickListener implements View.OnClickListener {
    private final BrandVideoItem item;
    private final View anchorView;
    private final Album album;

    private BrandVideoItemAnchorClickListener(BrandVideoItem item, View anchorView, Album album) {
        this.item = item;
        this.anchorView = anchorView;
        this.album = album;
    }

    public static View.OnClickListener create(BrandVideoItem item, View anchorView, Album album) {
        return new BrandVideoItemAnchorClickListener(item, anchorView, album);
    }

    @Override
    public void onClick(View v) {
        this.item.playAlbum(this.anchorView, this.album, v);
    }
}
