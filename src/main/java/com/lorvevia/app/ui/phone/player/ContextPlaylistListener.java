/*
 * Album callback from PlayerLauncher.playAlbum for type 2 albums: it holds only a Context and lets
 * playFirstVideo open the first loaded video, which skips null or empty lists.
 */
package com.lorvevia.app.ui.phone.player;

import android.content.Context;

import com.lorvevia.m3456.util.AlbumLoader;

import java.util.List;

final class ContextPlaylistListener implements AlbumLoader.AlbumCallback {
    private final Context context;

    private ContextPlaylistListener(Context context) {
        this.context = context;
    }

    public static AlbumLoader.AlbumCallback create(Context context) {
        return new ContextPlaylistListener(context);
    }

    @Override
    public void onVideosLoaded(List list) {
        PlayerLauncher.playFirstVideo(context, list);
    }
}
