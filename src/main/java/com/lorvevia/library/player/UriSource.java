/*
 * Holds the media address or addresses to play, with one duration per address for multi-part
 * sources.
 */
package com.lorvevia.library.player;

import android.net.Uri;

public class UriSource {
    private Uri[] uris;

    private long[] durations;

    /**
     * A single-address source leaves durations null.
     */
    public UriSource(Uri uri) {
        uris = new Uri[1];
        uris[0] = uri;
    }

    public UriSource(Uri[] uris, long[] durations) {
        this.uris = uris;
        this.durations = durations;
        // The arrays are kept as given, not copied, and must have equal lengths.
        if (uris.length != this.durations.length) {
            throw new IllegalArgumentException("uris length not equal to durations length");
        }
    }

    public Uri getUri() {
        return uris[0];
    }

    public Uri[] getUris() {
        return uris;
    }

    public boolean hasMultipleUris() {
        return uris != null && uris.length > 1;
    }

    public long[] getDurations() {
        return durations;
    }

    /**
     * Replaces the address only for single-address sources; multi-address sources ignore the call.
     */
    public void setUri(Uri uri) {
        if (uris.length == 1) {
            uris[0] = uri;
        }
    }
}
