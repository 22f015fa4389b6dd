/*
 * Connects AudioAlbumItemView's cover, count and title fields to child views found by id, and sets
 * them back to null on unbind.
 */
package com.lorvevia.m3456.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.m3456.R;

public class AudioAlbumItemView_ViewBinding implements Unbinder {
    private AudioAlbumItemView target;

    public AudioAlbumItemView_ViewBinding(AudioAlbumItemView target, View source) {
        this.target = target;

        // Each of these three views is required: a missing id, or a view of the wrong type, makes
        // construction throw.
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.counts = Utils.findRequiredViewAsType(source, R.id.playlist_count, "field 'counts'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        AudioAlbumItemView target = this.target;
        // unbind can run only once, and a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover = null;
        target.counts = null;
        target.title = null;
    }
}
