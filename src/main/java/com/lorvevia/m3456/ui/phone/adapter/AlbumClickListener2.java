/*
 * Holds the title, position and album captured when AlbumAdapter2 binds a row outside editing
 * mode, and on click hands them to the adapter's trackAlbumClick.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.view.View;

import com.lorvevia.m3456.data.Album;

final class AlbumClickListener2 implements View.OnClickListener {
    private final AlbumAdapter2 owner;
    private final String title;
    /**
     * Position at bind time, sent to analytics as the event value; it is not updated if rows later
     * shift.
     */
    private final int position;
    private final Album album;

    private AlbumClickListener2(AlbumAdapter2 owner, String title, int position, Album album) {
        this.owner = owner;
        this.title = title;
        this.position = position;
        this.album = album;
    }

    public static View.OnClickListener create(AlbumAdapter2 owner, String title, int position, Album album) {
        return new AlbumClickListener2(owner, title, position, album);
    }

    @Override
    public void onClick(View v) {
        this.owner.trackAlbumClick(this.title, this.position, this.album, v);
    }
}
