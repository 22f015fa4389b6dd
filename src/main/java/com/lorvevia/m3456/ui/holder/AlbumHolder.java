/*
 * Album card for a horizontal list. It sizes itself from the screen height and fills the shared
 * item layout from an Album. On click it either opens the album page for categorised albums or
 * starts playback directly.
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
import com.lorvevia.app.ui.phone.player.PlayerLauncher;

public class AlbumHolder extends BaseAlbumHolder {

    public AlbumHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_video_or_album, parent, false));
    }

    public AlbumHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void adjustSize() {
        // This runs from the base constructor, so only itemView is usable here. Two rows fit in
        // the screen height minus 110dp, and width keeps a 1.35 ratio: a screen 1080px high at
        // density 2 gives (1080-220)/2 = 430 high and 580 wide.
        float height = (AppUtils.getScreenHeight(itemView.getContext()) - AppUtils.dpToPx(110)) / 2.0f;
        itemView.getLayoutParams().height = (int) height;
        itemView.getLayoutParams().width = (int) (height * 1.35f);
    }

    @Override
    public void bind(final int position, final Album album, final String pageName) {
        download.setVisibility(View.GONE);
        ImageLoader.loadWithMode(album.getImage_url(), true, cover);

        title.setText(album.getName());
        label.setVisibility(album.getType() == 2 ? View.VISIBLE : View.INVISIBLE);
        count.setVisibility(View.VISIBLE);
        count.setText(album.getVideo_count() + "首");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero category id routes to the album page with the key
                // "categoryId:albumId", so 7 and 42 give "7:42". Zero means a recommended album,
                // which is played at once and logged under a separate event name.
                if (album.getAlbum_category_id() != 0) {
                    AlbumActivity.start(context, album, album.getName(), album.getVideo_count(),
                            "album_category", album.getAlbum_category_id() + ":" + album.getId());
                    Analytics.trackEventWithValue(pageName, "category.album.click", album.getCategoryName() + "." + album.getName(), position);
                } else {
                    //专辑直接播放
                    PlayerLauncher.playAlbum(context, album);
                    Analytics.trackEventWithValue(pageName, "recommend.album.click", album.getName(), position);
                }
            }
        });
    }
}
