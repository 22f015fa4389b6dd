/*
 * Implements a click listener with one shared, stateless instance that passes each clicked view to
 * the static ProfileDownloadAlbumFragment.confirmDelete method.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.view.View;

final class DownloadAlbumClickListener implements View.OnClickListener {
    /**
     * Eagerly created on class load, so one listener can be shared by any number of views.
     */
    private static final DownloadAlbumClickListener INSTANCE = new DownloadAlbumClickListener();

    private DownloadAlbumClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        ProfileDownloadAlbumFragment.confirmDelete(v);
    }
}
