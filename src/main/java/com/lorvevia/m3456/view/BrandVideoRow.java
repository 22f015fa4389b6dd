/*
 * Places two BrandVideoItem tiles side by side and gives both the same height, worked out from the
 * screen width when the view is built. bindAlbums passes each album to its tile, which hides
 * itself when its album or brand style is null.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.util.AppUtils;

public class BrandVideoRow extends RelativeLayout {
    @BindView(R.id.video_left)
    BrandVideoItem left;
    @BindView(R.id.video_right)
    BrandVideoItem right;

    public BrandVideoRow(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_video_row, this);
        ButterKnife.bind(this);
        adjustHeight();
    }

    public void bindAlbums(Album leftAlbum, Album rightAlbum) {
        left.bindAlbum(leftAlbum);
        right.bindAlbum(rightAlbum);
    }

    private void adjustHeight() {
        // For a 1080 px screen where 1 dp = 3 px: itemWidth = (1080-72)/2 = 504, thumbHeight =
        // 504-42 = 462, itemHeight = 462*9/16 + 96 = 259 + 96 = 355. This is a 16:9 thumbnail plus
        // 32 dp.
        int itemWidth = (AppUtils.getScreenWidth() - AppUtils.dpToPx(24)) / 2;
        int thumbHeight = itemWidth - AppUtils.dpToPx(14);
        int itemHeight = (thumbHeight * 9 / 16) + AppUtils.dpToPx(32);

        // Existing params are edited in place; LinearLayout params are made only when a tile has
        // none.
        if (left.getLayoutParams() != null) {
            left.getLayoutParams().height = itemHeight;
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            left.setLayoutParams(lp);
        }
        if (right.getLayoutParams() != null) {
            right.getLayoutParams().height = itemHeight;
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            right.setLayoutParams(lp);
        }
    }
}
