/*
 * A two-slot row holding left and right VideoItem children, which its binding class fills in.
 */
package com.lorvevia.m3456.view;

import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lorvevia.R;

public class VideoRow extends RelativeLayout {

    @BindView(R.id.video_left)
    VideoItem left;

    @BindView(R.id.video_right)
    VideoItem right;

    protected VideoRow() {
        super(null);
    }
}
