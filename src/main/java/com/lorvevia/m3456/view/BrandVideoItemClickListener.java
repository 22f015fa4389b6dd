/*
 * Pairs an item with an album and forwards the album and the clicked view to the item's
 * onItemClick on every click; create is the only way to build an instance.
 */
package com.lorvevia.m3456.view;

import android.view.View;

import com.lorvevia.m3456.data.Album;

final class BrandVideoItemClickListener implements View.OnClickListener {
    private final BrandVideoItem item;
    private final Album album;

    private BrandVideoItemClickListener(BrandVideoItem item, Album album) {
        this.item = item;
        this.album = album;
    }

    public static View.OnClickListener create(BrandVideoItem item, Album album) {
        return new BrandVideoItemClickListener(item, album);
    }

    @Override
    public void onClick(View v) {
        this.item.onItemClick(this.album, v);
    }
}
