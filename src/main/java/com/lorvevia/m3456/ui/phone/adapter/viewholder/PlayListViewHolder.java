/*
 * Wraps one playlist row for a RecyclerView. The public constructor inflates the item layout
 * without attaching it to the parent, and the private one looks up the image, border, title and
 * background views and gives the image FIT_XY scaling and rounded corners. Callers then use
 * applySize to force a fixed thumbnail size and setHighlighted to mark the current entry.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;
import com.lorvevia.m3456.util.AppUtils;

public class PlayListViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView image;
    public View background;
    public RelativeLayout border;
    public TextView title;

    private PlayListViewHolder(View itemView) {
        super(itemView);
        image = (RoundedImageView) itemView.findViewById(R.id.item_iv_play_list_image);
        border = (RelativeLayout) itemView.findViewById(R.id.item_iv_play_list_border);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setCornerRadius(AppUtils.dpToPx(itemView.getContext(), 5));
        title = (TextView) itemView.findViewById(R.id.item_tv_play_list_title);
        background = itemView.findViewById(R.id.bg);
    }

    public PlayListViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_video_player_list, parent, false));
    }

    /**
     * Gives the image a 16:9 box and the title the same width. If dpToPx(82) returns 164, the
     * height is 164 * 9 / 16 = 92 after integer division.
     */
    public void applySize() {
        final int width = AppUtils.dpToPx(82);
        image.getLayoutParams().width = width;
        image.getLayoutParams().height = width * 9 / 16;
        title.getLayoutParams().width = width;
    }

    /**
     * Each call sets both drawables, so it fully overwrites whichever state the recycled row had
     * before.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            border.setBackgroundResource(R.drawable.bg_white_round_border);
            background.setBackgroundResource(R.drawable.bg_theme_round);
        } else {
            border.setBackgroundResource(R.drawable.bg_main_round_border);
            background.setBackgroundResource(R.drawable.bg_black_round);
        }
    }
}
