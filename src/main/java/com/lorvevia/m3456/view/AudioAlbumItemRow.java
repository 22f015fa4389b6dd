/*
 * A row of three album tiles, each bound to one model from a slice of a playlist list. The
 * tracking values stored by the setters are passed to each tile inside bindItems. The setters
 * therefore have to be called before bindItems for the tiles to receive them.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.data.audio.AudioPlaylistModel;

import java.util.List;

public class AudioAlbumItemRow extends RelativeLayout {
    private String ac;
    private String channel;

    /**
     * Tile i of this array shows the model at position + i.
     */
    @BindViews({R.id.audio_album_item_0, R.id.audio_album_item_1, R.id.audio_album_item_2})
    public AudioAlbumItemView[] audioAlbumItemViews;
    private String key;
    private String pv;
    private int type;

    public AudioAlbumItemRow(Context context) {
        super(context);
        initView();
    }

    public AudioAlbumItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioAlbumItemRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating has to come first, because ButterKnife.bind looks up the three tiles among the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.audio_album_item_row, this);
        ButterKnife.bind(this);
    }

    /**
     * position is the list index of the first tile. With 7 models and position 6, tile 0 shows
     * model 6 and tiles 1 and 2 are hidden.
     */
    public void bindItems(List<AudioPlaylistModel> audioPlaylistModels, int position) {
        // A null or empty list hides the whole row and leaves every tile as it was.
        if (audioPlaylistModels == null || audioPlaylistModels.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < audioAlbumItemViews.length; i++) {
            if ((position + i) < audioPlaylistModels.size()) {
                audioAlbumItemViews[i].setVisibility(View.VISIBLE);
                audioAlbumItemViews[i].bind(audioPlaylistModels.get(position + i));
                // Each tile gets its absolute list index, so analytics report the model's place in
                // the whole list.
                audioAlbumItemViews[i].setTrackingInfo(pv, ac, position + i, key, type, channel);
            } else {
                // INVISIBLE keeps the tile's space in the layout, so the remaining tiles keep
                // their columns.
                audioAlbumItemViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
