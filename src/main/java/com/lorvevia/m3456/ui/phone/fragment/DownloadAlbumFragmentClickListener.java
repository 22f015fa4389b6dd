/*
 * Implements a click listener that is bound to one ProfileDownloadAlbumFragment at creation. It
 * passes each clicked view to that fragment's openSetting method.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.view.View;

final class DownloadAlbumFragmentClickListener implements View.OnClickListener {
    /**
     * The fragment receiving clicks; fixed for the listener's lifetime, so each fragment instance
     * needs its own listener.
     */
    private final ProfileDownloadAlbumFragment fragment;

    private DownloadAlbumFragmentClickListener(ProfileDownloadAlbumFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ProfileDownloadAlbumFragment fragment) {
        return new DownloadAlbumFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.openSetting(v);
    }
}
