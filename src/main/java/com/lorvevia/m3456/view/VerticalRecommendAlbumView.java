/*
 * A recommended-album block whose more button opens the album activity with the album, its name
 * and its video count, then logs a more.click analytics event that carries the album name with the
 * value 1.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.app.ui.phone.activity.VideoAlbumActivity;

public class VerticalRecommendAlbumView extends RelativeLayout {

    @BindView(R.id.album_name)
    TextView name;

    @BindView(R.id.video_row_container)
    LinearLayout container;

    private Album album;

    @OnClick(R.id.more)
    public void onMoreClick() {
        // The event is logged after the start call, so it is recorded only if start returns
        // without throwing.
        VideoAlbumActivity.start(getContext(), album, album.getName(), album.getVideo_count(), null, null);
        Analytics.trackEventWithValue("video.home.selected", "more.click", album.getName(), 1L);
    }

    protected VerticalRecommendAlbumView(Context context) {
        super(context);
    }
}
