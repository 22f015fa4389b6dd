/*
 * Shows a paged vertical list of albums for one category, whose id and name arrive in the fragment
 * arguments. onCreateView binds the views, reads the arguments and builds the list, then asks for
 * the first page; a scroll listener asks for further pages as the user nears the end. Each request
 * uses the adapter's current item count as the offset and a page size of 20. The first page
 * replaces the list and hides the loading views, and later pages are merged in. The loading and
 * noMoreData flags are shared by the scroll listener and the response callback, and they stop
 * paging while a request is pending or after an empty page.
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

import com.lorvevia.R;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.AlbumAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;

import java.util.Arrays;

/**
 * 视频专辑列表
 */
public class VideoAlbumFragment extends UIBaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView errorImage;
    private AlbumAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int playlistId;
    private String playlistName;
    private boolean noMoreData = false;
    private boolean loading = false;
    private String pageName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View phoneView = inflater.inflate(R.layout.fragment_video_songlist, null);
        bindViews(phoneView);
        // initList must run before loadAlbums, because it reads playlistId and creates the adapter
        // that the request reads its offset from.
        initList();
        loadAlbums();
        // playlistName is only set in initList. A category named "X" gives "video.home.X", and a
        // null name gives "video.home.null".
        pageName = "video.home." + playlistName;
        Analytics.trackPageView(pageName);
        return phoneView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is pushed to the adapter again on every resume, so the adapter keeps the
        // current category label.
        adapter.setCategory(pageName);
    }

    private void bindViews(View phoneView) {

        recyclerView = (RecyclerView) phoneView.findViewById(R.id.rv_songlist_fragment_lists);
        progressBar = (ProgressBar) phoneView.findViewById(R.id.pbar_network_error_loading);
        errorImage = (ImageView) phoneView.findViewById(R.id.img_network_error_default);
    }

    private void initList() {
        // These keys must match the ones VideoFragementV3.setupTabs writes into each tab's bundle.
        playlistId = getArguments().getInt("PARMS_PLAYLIST_ID");
        playlistName = getArguments().getString("PARMS_PLAYLIST_NAME");
        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumAdapter(context, playlistId);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                if (noMoreData || loading) {
                    return;
                }

                //lastVisibleItem >= totalItemCount - 2 表示剩下2个条目时自动加载
                //dy>0 表示向下滑动
                if (lastVisibleItem >= (totalItemCount - 2) - adapter.countHidden() && dy > 0) {
                    loadAlbums();
                }

            }

        });
    }

    private void loadAlbums() {
        loading = true;
        // An empty adapter means a fresh load, so an earlier end of data is forgotten and paging
        // can start again.
        if (adapter.getItemCount() == 0) {
            noMoreData = false;
        }
        // The offset is the current item count and the page size is 20. After 40 items, the
        // request asks for items starting at offset 40.
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getAlbumByCategoryId(playlistId, ABTestManager.getInstance().getGroupOrDefault(ABTestManager.albumCategoryTest), adapter.getItemCount(), 20).enqueue(new BaseApiListener<Album[]>() {
            @Override
            protected void onApiSuccess(Album[] data) {
                onAlbumsLoaded(data);
            }

            protected void onAlbumsLoaded(Album[] Albums) {
                loading = false;
                // A null or empty page ends paging for good: the footer is shown and the scroll
                // listener stops requesting.
                if (Albums == null || Albums.length == 0) {
                    noMoreData = true;
                    adapter.showFooter = true;
                    adapter.notifyDataSetChanged();
                    return;
                }

                // The adapter is still empty only for the first page. That page replaces the items
                // and hides the loading views; later pages are merged in.
                if (adapter.getItemCount() == 0) {
                    showAlbums(Albums);
                } else {
                    appendAlbums(Albums);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Clearing the flag lets the next downward scroll send the request again.
                loading = false;
                VideoAlbumFragment.this.handleApiError(errorMessage);
            }
        });
    }

    private void showAlbums(Album[] albums) {
        adapter.replaceItems(Arrays.asList(albums));
        recyclerView.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    private void appendAlbums(Album[] albums) {
        // addUnique merges the new page into what the adapter already holds.
        adapter.addUnique(Arrays.asList(albums));
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
        super.refresh();
    }
}
