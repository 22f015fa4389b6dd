/*
 * Lists the user's favourites stored in the local database, either videos or audios, depending on
 * the "PARAMS_AUDIO_OR_VIDEO" argument compared with the two profile fragments' TAG values.
 * setupList picks the matching adapter from that argument. loadFavourites then queries every
 * stored row, unwraps each row into its media model and either shows the list or the empty state.
 * refresh repeats the query, so favourites added or removed elsewhere show up.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.audio.AudioFavouriteInfo;
import com.lorvevia.m3456.data.video.VideoFavouriteInfo;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.AudioFavouriteAdapter;
import com.lorvevia.m3456.ui.phone.adapter.VideoFavouriteAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileFavouriteFragment extends UIBaseFragment {

    public static final String TAG = ProfileFavouriteFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private TextView emptyText;

    private BaseListAdapter adapter;
    /**
     * Holds the TAG of the hosting profile fragment; with any other value neither the video nor
     * the audio branch runs.
     */
    private String mediaType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView();

        setupList();

        loadFavourites();

        return view;
    }

    private View inflateView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_mine_favourite, null);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_mine_favourite_list);
        emptyImage = (ImageView)rootView.findViewById(R.id.img_profile_list_empty);
        emptyText = (TextView)rootView.findViewById(R.id.tv_list_empty_reminder);

        return rootView;
    }

    private void setupList() {
        mediaType = getArguments().getString("PARAMS_AUDIO_OR_VIDEO");

        // The two checks are independent ifs: one value matches at most one TAG, and if it matches
        // neither, adapter stays null.
        if (ProfileVideoFragment.TAG.equals(mediaType)) {
            adapter = new VideoFavouriteAdapter(context,
                    "", 0);
            ((VideoFavouriteAdapter)adapter).setSource("mine");
            ((VideoFavouriteAdapter)adapter).setType("faved");
        }

        if (ProfileAudioFragment.TAG.equals(mediaType)) {
            adapter = new AudioFavouriteAdapter(context,
                    "", 0);
            ((AudioFavouriteAdapter)adapter).setSource("mine");
            ((AudioFavouriteAdapter)adapter).setType("faved");
        }

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(adapter);
    }

    private void loadFavourites() {
        if (ProfileVideoFragment.TAG.equals(mediaType)) {
            // Typed as List<Object> so that the same showFavourites and BaseListAdapter.setData
            // handle either model type.
            List<Object> videos = new ArrayList<>();

            List<VideoFavouriteInfo> favoriteInfos = LocalDatabaseHelper.getHelper().getFavoriteVideosDAO().queryForAll();
            // On an empty result only the list is hidden; the adapter keeps its previous rows, so
            // after the last favourite is removed, refresh leaves stale rows behind the empty
            // view.
            if (favoriteInfos == null || favoriteInfos.isEmpty()) {
                showEmpty();
            } else {
                for (VideoFavouriteInfo favoriteInfo : favoriteInfos) {
                    // Each stored row wraps a model; only the model reaches the adapter, in the
                    // order queryForAll returns.
                    videos.add(favoriteInfo.getVideoModel());
                }

                showFavourites(videos);
            }
        }

        if (ProfileAudioFragment.TAG.equals(mediaType)) {
            List<Object> audios = new ArrayList<>();

            List<AudioFavouriteInfo> favoriteInfos = LocalDatabaseHelper.getHelper().getFavoriteAudiosDAO().queryForAll();
            if (favoriteInfos == null || favoriteInfos.isEmpty()) {
                showEmpty();
            } else {
                for (AudioFavouriteInfo favoriteInfo : favoriteInfos) {
                    audios.add(favoriteInfo.getAudioModel());
                }

                showFavourites(audios);
            }
        }
    }

    /**
     * setData replaces the adapter's contents, and the list is made visible again in case an
     * earlier load showed the empty state.
     */
    private void showFavourites(List<Object> videos) {
        adapter.setData(videos);
        recyclerView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
    }


    @Override
    public void refresh() {
        // Re-reads the database instead of asking the adapter to refresh, so both additions and
        // removals are picked up.
        loadFavourites();
        super.refresh();
    }
}
