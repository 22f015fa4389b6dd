/*
 * A compound view for one video entry: each of the three constructors inflates the video-item
 * layout into itself, then binds the image, title and background children. The public fields are
 * therefore ready as soon as construction returns.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;

public class VideoItem extends RelativeLayout {

    @BindView(R.id.item_iv_play_list_image)
    public RoundedImageView mVideoImg;

    @BindView(R.id.item_tv_play_list_title)
    public TextView mVideoName;

    @BindView(R.id.bg)
    public View bg;

    public VideoItem(Context context) {
        super(context);
        init();
    }

    public VideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // ButterKnife.bind then searches for the annotated ids.
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_item, this);
        ButterKnife.bind(this);
    }
}
