/*
 * Implements a click listener that is tied to one VideoFragementV3. It passes every clicked view
 * to that owner's onSearchClick.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.view.View;

final class VideoFragmentClickListener implements View.OnClickListener {
    /**
     * The fragment that handles the search click; set once by create.
     */
    private final VideoFragementV3 owner;

    private VideoFragmentClickListener(VideoFragementV3 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(VideoFragementV3 owner) {
        return new VideoFragmentClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onSearchClick(v);
    }
}
