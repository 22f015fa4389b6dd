/*
 * Common base for album cards. It looks up the title, cover, label, count and download views once,
 * and leaves filling them and click handling to each subclass's bind.
 */
package com.lorvevia.m3456.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;

public abstract class BaseAlbumHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RoundedImageView cover;
    public ImageView label;
    public TextView count;
    public RelativeLayout download;

    public Context context;

    public BaseAlbumHolder(View view) {
        super(view);
        // adjustSize is called before context and the view fields are assigned, so an override can
        // rely only on itemView, which the RecyclerView.ViewHolder constructor has already set.
        adjustSize();
        context = view.getContext();
        title = (TextView) view.findViewById(R.id.tv_title);
        cover = (RoundedImageView) view.findViewById(R.id.iv_cover);
        label = (ImageView) view.findViewById(R.id.iv_iqiyi_label);
        count = (TextView) view.findViewById(R.id.tv_video_count);
        download = (RelativeLayout) view.findViewById(R.id.rl_download);
    }

    public abstract void bind(final int position, final Album album, final String pageName);

    public void adjustSize() {
    }
}
