/*
 * Album card for recommended lists that shares AlbumHolder's sizing and binding. On click it
 * always opens the album page without a source or key, and logs it as a category album click.
 */
package com.lorvevia.m3456.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.ui.activity.AlbumActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;

public class RecommendAlbumHolder extends BaseAlbumHolder {

    public RecommendAlbumHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_video_or_album, parent, false));
    }

    public RecommendAlbumHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void adjustSize() {
        // Two cards stack in the screen height minus 110dp, and width is 1.35 times the height, so
        // (1080-220)/2 = 430 by 580. This runs inside the base constructor, so only itemView is
        // ready.
        float height = (AppUtils.getScreenHeight(itemView.getContext()) - AppUtils.dpToPx(110)) / 2.0f;
        itemView.getLayoutParams().height = (int) height;
        itemView.getLayoutParams().width = (int) (height * 1.35f);
    }

    @Override
    public void bind(final int position, final Album album, final String pageName) {
        // Every view state is set on each bind because the holder may be recycled from another
        // album.
        download.setVisibility(View.GONE);
        ImageLoader.loadWithMode(album.getImage_url(), true, cover);

        title.setText(album.getName());
        label.setVisibility(album.getType() == 2 ? View.VISIBLE : View.INVISIBLE);
        count.setVisibility(View.VISIBLE);
        count.setText(album.getVideo_count() + "首");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.start(context, album, album.getName(), album.getVideo_count(),
                                        null, null);
                Analytics.trackEventWithValue(pageName, "category.album.click", album.getCategoryName() + "." + album.getName(), position);
            }
        });
    }
}
