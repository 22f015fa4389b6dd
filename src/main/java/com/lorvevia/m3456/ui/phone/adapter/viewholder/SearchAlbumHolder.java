package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;

/**
 * Album row of the phone search results. view_search_album_item has the views of item_album_list,
 * so the row is bound like an album row of AlbumAdapter. Row height, visibility and the click are
 * set by SearchResultAdapter.
 */
public class SearchAlbumHolder extends CategoryListHolder {

    public SearchAlbumHolder(View itemView) {
        super(itemView);
    }

    /**
     * showDivider is false for the last row of the section.
     */
    public void bindAlbum(Album album, boolean showDivider) {
        if (album == null) {
            return;
        }
        nameText.setText(album.getName());
        countText.setText("共 " + album.getVideo_count() + " 集");
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        bindCoverImage(album.getImage_url());
        if (!TextUtils.isEmpty(album.getDescription())) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(album.getDescription());
        } else {
            descText.setVisibility(View.GONE);
        }
        // Set in both cases, as the holder is recycled.
        if (album.getType() == 2) {
            albumTag.setImageResource(R.drawable.icon_iqiyi_logo);
            albumTag.setVisibility(View.VISIBLE);
        } else {
            albumTag.setVisibility(View.GONE);
        }
    }
}
