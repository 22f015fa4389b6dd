/*
 * Shows a paged list of playlists for one category, fetched from the audio API 20 at a time.
 * onCreateView binds the views, configures the RecyclerView and requests the first page. After
 * that, a scroll listener requests each further page when the user scrolls down near the end of
 * the list. The loading and endReached flags are shared between the scroll listener and the API
 * callbacks, so only one request runs at a time and none is sent after a short page. The first
 * page replaces the adapter's data and reveals the list, later pages are appended, and a failure
 * with nothing loaded shows the error image.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.AudioAPI;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.audio.AudioCategoryModel;
import com.lorvevia.m3456.data.audio.AudioPlaylistModel;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.PlaylistAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.AppConfig;

import java.util.List;

/**
 * 歌曲列表
 */
public class NewAudioPlayListFragment extends UIBaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView errorImage;

    private LinearLayoutManager layoutManager;
    private PlaylistAdapter playlistAdapter;
    /**
     * Set once a page comes back null, empty or with fewer than 20 entries; from then on scrolling
     * never sends another request, and nothing in this class clears it.
     */
    private boolean endReached = false;
    private int playlistId;
    private String playlistName;
    /**
     * True from the moment a request is enqueued until its success or failure callback runs, so
     * the scroll listener cannot enqueue a second request for the same offset.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_songlist_new, null);

        bindViews(view);

        // Must run before loadPlaylists: it reads playlistId from the arguments and creates
        // playlistAdapter, whose item count becomes the request offset.
        setupList();

        loadPlaylists();

        return view;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_songlist_fragment_lists);
        progressBar = (ProgressBar) view.findViewById(R.id.pbar_network_error_loading);
        errorImage = (ImageView) view.findViewById(R.id.img_network_error_default);

    }

    private void setupList() {
        // getArguments() must be non-null here; if the id key is absent, getInt returns 0 and that
        // id is requested.
        playlistId = getArguments().getInt("PARMS_PLAYLIST_ID");
        playlistName = getArguments().getString("PARMS_PLAYLIST_NAME");

        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        playlistAdapter = new PlaylistAdapter(context);
        recyclerView.setAdapter(playlistAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling does nothing until the first page has arrived; that first page is
                // requested from onCreateView, not from here.
                if (playlistAdapter.getItemCount() == 0) {
                    return;
                }

                int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                // load the next page when scrolling down near the end of the list
                if (!endReached && !loading) {
                    // Example: with 20 items loaded, itemCount - 2 is 18, so a downward scroll (dy
                    // > 0) that shows position 18 or 19 asks for the next page; upward scrolls
                    // never trigger a load.
                    if (lastVisibleItemIndex >= itemCount - 2 && dy > 0) {
                        loadPlaylists();
                    }
                }
            }
        });

        // The category argument is optional, and the adapter only receives it when one was passed.
        if (getArguments().getSerializable("PARMS_CATEGORY") != null) {
            AudioCategoryModel category = (AudioCategoryModel) getArguments().getSerializable("PARMS_CATEGORY");
            playlistAdapter.setCategory(category);
        }

    }

    private void loadPlaylists() {
        loading = true;
        AudioAPI audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);
        String devid = AppConfig.getInstance().getValue(AppConfig.KEY_AUDIO);
        // The offset is the number of rows already shown and the limit is 20, so the first call
        // sends offset 0 and the call after one full page sends offset 20.
        audioAPI.getPlaylistsByCategoryId(
                String.valueOf(playlistId), devid, playlistAdapter.getItemCount(), 20).enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object response) {
                handlePlaylists((List) response);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                loading = false;
                // When a later page fails, the rows already loaded stay on screen; only an empty
                // list switches to the error image. Clearing loading lets the next scroll retry.
                if (playlistAdapter.getItemCount() == 0) {
                    showError();
                }
            }

            protected void handlePlaylists(List<AudioPlaylistModel> playlists) {
                try {
                    loading = false;

                    // A page smaller than the requested 20 means the server has nothing further,
                    // so paging stops; an exactly full last page still costs one more, empty
                    // request.
                    if (playlists == null || playlists.isEmpty() || playlists.size() < 20) {
                        endReached = true;
                    }

                    // The first page goes through showPlaylists, which also hides the loading
                    // overlay; later pages only append.
                    if (playlistAdapter.getItemCount() == 0) {
                        showPlaylists(playlists);
                    } else {
                        appendPlaylists(playlists);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading = false;
                    showError();
                }
            }
        });
    }

    private void showPlaylists(List<AudioPlaylistModel> playlists) {
        playlistAdapter.setData(playlists);
        recyclerView.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ((View)progressBar.getParent()).setVisibility(View.GONE);
    }

    private void appendPlaylists(List<AudioPlaylistModel> playlists) {
        playlistAdapter.addData(playlists);
    }

    private void showError() {
        recyclerView.setVisibility(View.GONE);

        errorImage.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        ((View)progressBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        playlistAdapter.refreshData();
        super.refresh();
    }

}
