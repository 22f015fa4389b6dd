/*
 * Grid of up to eight recommended albums, laid out in two rows of four. setAlbums keeps only
 * albums whose isShow is true and shows each row and the divider according to how many remain. It
 * then binds albums to the item views in list order, filling whole rows only.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;

import java.util.ArrayList;
import java.util.List;

public class RecommendAlbumView extends RelativeLayout {

    @BindViews({
            R.id.recommend_album_0, R.id.recommend_album_1, R.id.recommend_album_2, R.id.recommend_album_3,
            R.id.recommend_album_4, R.id.recommend_album_5, R.id.recommend_album_6, R.id.recommend_album_7
    })
    public RecommendAlbumItemView[] itemViews;

    @BindViews({R.id.row0, R.id.row1})
    public LinearLayout[] rows;

    @BindView(R.id.divider)
    public View divider;


    public RecommendAlbumView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_recommend_albums, this);
        ButterKnife.bind(this);
    }


    public void setAlbums(List<Album> albums) {

        List<Album> temp = new ArrayList<>();

        for (Album album : albums) {
            if (album.isShow()) {
                temp.add(album);
            }
        }

        // Row 1 needs eight shown albums and row 0 needs four; the divider is shown and hidden
        // together with row 0.
        if (temp.size() >= 8) {
            rows[1].setVisibility(View.VISIBLE);
        } else {
            rows[1].setVisibility(View.GONE);
        }

        if (temp.size() >= 4) {
            rows[0].setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            rows[0].setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // only complete rows of four are shown
        int showSize = temp.size() / 4 * 4;

        // Example: 11 shown albums give showSize 8, so items 0 to 7 are bound and three albums are
        // dropped; 3 give 0, so nothing is bound and both rows stay hidden. Item views beyond
        // showSize keep whatever album they were last bound to.
        for (int i = 0; i < Math.min(showSize, itemViews.length); i++) {
            itemViews[i].bind(temp.get(i));
        }

    }
}
