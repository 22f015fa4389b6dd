/*
 * Holds the views of one album row, looked up once in the constructor so that an adapter fills
 * them through the public fields. The cover is loaded resized to 162 by 90 dp. The URL is kept in
 * the image's tag, so binding a recycled row to the same cover again does not start a second load.
 * The album info text and tag keep the layout's visibility until showAlbumInfo makes both visible,
 * and nothing here hides them again.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;

public class CategoryListHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView albumInfo;
    public TextView descText;
    public TextView countText;
    public View dividerView;
    public RoundedImageView coverImage;
    public ImageView albumTag;
    public ImageView chooseIcon;

    public CategoryListHolder(View itemView) {
        super(itemView);

        countText = (TextView) itemView.findViewById(R.id.tv_item_category_list_counts);
        nameText = (TextView) itemView.findViewById(R.id.tv_item_category_list_name);
        dividerView = itemView.findViewById(R.id.view_item_category_list_divier);
        coverImage = (RoundedImageView) itemView.findViewById(R.id.rcniv_item_category_list_image);
        albumInfo = (TextView) itemView.findViewById(R.id.album_info);
        albumTag = (ImageView) itemView.findViewById(R.id.album_tag);
        chooseIcon = (ImageView) itemView.findViewById(R.id.item_tablet_video_choose);
        descText = (TextView) itemView.findViewById(R.id.tv_item_category_list_desc);
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params and RecyclerView
     * adds the row itself.
     */
    public CategoryListHolder(Context context, ViewGroup adapter) {
        this(LayoutInflater.from(context).inflate(R.layout.item_album_list,
                adapter,
                false));
    }

    public void bindCoverImage(String url) {
        loadImage(coverImage, url);
    }

    private void loadImage(ImageView imageView, String url) {
        // A null tag means nothing has been requested for this view yet. A tag equal to the URL
        // skips the load. Any other URL replaces the tag and starts a new load.
        if (imageView.getTag() == null || !imageView.getTag().equals(url)) {
            imageView.setTag(url);
            ImageLoader.loadResized(url, AppUtils.dpToPx(162), AppUtils.dpToPx(90), imageView);
        }
    }

    public void showAlbumInfo(){
        albumInfo.setVisibility(View.VISIBLE);
        albumTag.setVisibility(View.VISIBLE);
    }

}
