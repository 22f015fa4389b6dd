/*
 * Relative layout exposing a rounded cover image and two text views, title and counts, bound by
 * id.
 */
package com.lorvevia.m3456.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvevia.R;

public class PlayListItem extends RelativeLayout {
    @BindView(R.id.cover)
    RoundCornerNetworkImageView cover;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.counts)
    TextView counts;

    protected PlayListItem() {
        super(null);
    }
}
