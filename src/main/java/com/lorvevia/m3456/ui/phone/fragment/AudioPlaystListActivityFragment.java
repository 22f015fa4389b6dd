/*
 * Builds the page in code, with a header view bound to the playlist above an inflated list, then
 * fills an AudioFavouriteAdapter page by page through RecommendLoader. loadAudios requests the
 * page starting at the adapter's current item count. onAudiosLoaded appends the page, marks the
 * end on a short page, and swaps the loading area for the list or the error image. The loading and
 * endReached flags are shared with the scroll listener, so a new request starts only when none is
 * pending and the last page has not arrived.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.audio.AudioModel;
import com.lorvevia.m3456.data.audio.AudioPlaylistModel;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.AudioFavouriteAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.RecommendLoader;
import com.lorvevia.m3456.view.AuidoListHeaderView;

import java.util.List;

/**
 * The page of AudioPlayListActivity: the playlist's header (cover, name, description, play all)
 * above the list of its audios, loaded 20 at a time while scrolling. Arguments: PARMS_PLAYLIST
 * (AudioPlaylistModel) and, when the caller has one, PARMS_DISTRIUTIONEFFICIENCY.
 */
public class AudioPlaystListActivityFragment extends UIBaseFragment {
    /**
     * The requested count is also the end test: a page with fewer than 20 audios, or null, sets
     * endReached.
     */
    private static final int PAGE_SIZE = 20;

    private AuidoListHeaderView headerView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView errorImage;
    private LinearLayoutManager layoutManager;
    private AudioFavouriteAdapter adapter;

    private AudioPlaylistModel playlist;
    private boolean loading = false;
    /**
     * Nothing in this class clears it again, so paging stops for the life of the fragment once a
     * short page arrives.
     */
    private boolean endReached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playlist = (AudioPlaylistModel) getArguments().getSerializable("PARMS_PLAYLIST");
        DistriutionEfficiency efficiency =
                (DistriutionEfficiency) getArguments().getSerializable("PARMS_DISTRIUTIONEFFICIENCY");

        // The header stays above the list; the list takes the rest of the page.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new AuidoListHeaderView(context);
        headerView.setDistriutionEfficiency(efficiency);
        root.addView(headerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View listView = inflater.inflate(R.layout.fragment_audio_songlist_new, root, false);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        recyclerView = (RecyclerView) listView.findViewById(R.id.rv_songlist_fragment_lists);
        progressBar = (ProgressBar) listView.findViewById(R.id.pbar_network_error_loading);
        errorImage = (ImageView) listView.findViewById(R.id.img_network_error_default);

        adapter = new AudioFavouriteAdapter(context);
        adapter.setPageName("audio.album");
        // efficiency may be null when the caller passed no PARMS_DISTRIUTIONEFFICIENCY argument.
        adapter.setPlaylistInfo(playlist.getId(), playlist.getName(), efficiency);
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is requested when scrolling down within two rows of the end.
                if (adapter.getItemCount() == 0 || endReached || loading) {
                    return;
                }
                // Example: with 20 rows, a downward scroll whose last visible position reaches 18
                // (20 - 2) requests offset 20. dy > 0 keeps upward scrolls from loading.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
                    loadAudios();
                }
            }
        });

        headerView.bind(playlist);
        // Play all plays the audios loaded so far; the list given here grows with each page.
        headerView.setDatas(adapter.getItems());

        loadAudios();
        return root;
    }

    private void loadAudios() {
        loading = true;
        // The offset counts every row in the adapter, so after two full pages the next request
        // starts at 40.
        RecommendLoader.getInstance().loadAudios(adapter.getItemCount(), PAGE_SIZE, playlist.getId(),
                audios -> onAudiosLoaded(audios));
    }

    private void onAudiosLoaded(List<AudioModel> audios) {
        // Cleared before the view check, so the flag is not left set when the answer arrives after
        // the view is gone.
        loading = false;
        // The view may be gone when the answer arrives.
        if (getView() == null) {
            return;
        }
        // A null answer ends paging just like a short page. An empty first page leaves the adapter
        // empty, which shows the error image below.
        if (audios == null || audios.size() < PAGE_SIZE) {
            endReached = true;
        }
        if (audios != null && !audios.isEmpty()) {
            adapter.addData(audios);
        }
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // refresh can be called before onCreateView has created the adapter, hence the null check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
