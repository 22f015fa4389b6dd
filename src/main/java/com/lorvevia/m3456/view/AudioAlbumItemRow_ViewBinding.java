/*
 * Connects AudioAlbumItemRow's tile array to three child views found by id in the inflated row,
 * and clears it again on unbind.
 */
package com.lorvevia.m3456.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.m3456.R;

public class AudioAlbumItemRow_ViewBinding implements Unbinder {
    private AudioAlbumItemRow target;

    public AudioAlbumItemRow_ViewBinding(AudioAlbumItemRow target, View source) {
        this.target = target;

        // Each lookup is required: a missing view, or one that is not an AudioAlbumItemView, makes
        // construction throw.
        target.audioAlbumItemViews = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.audio_album_item_0, "field 'audioAlbumItemViews'", AudioAlbumItemView.class),
                Utils.findRequiredViewAsType(source, R.id.audio_album_item_1, "field 'audioAlbumItemViews'", AudioAlbumItemView.class),
                Utils.findRequiredViewAsType(source, R.id.audio_album_item_2, "field 'audioAlbumItemViews'", AudioAlbumItemView.class));
    }

    @Override
    public void unbind() {
        AudioAlbumItemRow target = this.target;
        // unbind works once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.audioAlbumItemViews = null;
    }
}
