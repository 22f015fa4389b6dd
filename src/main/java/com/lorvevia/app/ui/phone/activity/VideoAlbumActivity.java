/*
 * Shows the videos of one album in a list that loads more as you scroll. The album comes as JSON
 * in the intent, or is fetched by the "albumId" extra, before the adapter is built. Pages of 20
 * are requested using the adapter's current video count as the offset. The loading flag blocks
 * overlapping requests, and endReached stops paging after a short page. A "brand" type intent goes
 * straight to BrandActivity instead.
 */
package com.lorvevia.app.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.adapter.VideoListAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.JsonUtils;

import java.util.Arrays;
import java.util.List;

public class VideoAlbumActivity extends BaseActivity {

    private RecyclerView playlistView;
    private VideoListAdapter adapter;
    private Album album;
    private String albumName;

    private LinearLayoutManager layoutManager;
    private String albumKey;
    /**
     * Becomes true once a page returns fewer than 20 videos, including an empty or null page; it
     * is never reset.
     */
    private boolean endReached = false;
    /**
     * True while a page request is running; it is cleared on both success and failure.
     */
    private boolean loading = false;
    private ImageView errorImage;
    private ProgressBar loadingBar;

    private String statPage = "video.album";
    /**
     * initData overwrites this with the ALBUM_SOURCE extra, which is null when the extra is
     * absent.
     */
    private String albumSource = "banner";

    /**
     * Does nothing for a null context. The album is passed as JSON, and initData reads these
     * extras back under the same keys.
     */
    public static void start(Context context, Album album, String listName, int listCount, String albumSource, String albumKey) {
        if (context != null) {
            Intent intent = new Intent(context, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ALBUM", JsonUtils.toJson2(album));
            intent.putExtra("ALBUM_LIST_NAME", listName);
            intent.putExtra("ALBUM_LIST_COUNT", listCount);
            intent.putExtra("ALBUM_SOURCE", albumSource);
            intent.putExtra("ALBUM_KEY", albumKey);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The brand redirect finishes this activity and returns before any layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        if ("brand".equals(type)) {
            BrandActivity.start(this, getIntent().getStringExtra("albumId"));
            finish();
            return;
        }

        setContentView(R.layout.activity_album);

        initViews();
        initData();
        Analytics.trackPageView(statPage);
    }

    private void initViews() {
        playlistView = (RecyclerView) findViewById(R.id.rview_phone_playlist_list);
        errorImage = (ImageView) findViewById(R.id.img_network_error_default);
        loadingBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
    }

    /**
     * The layout manager is set here on both paths; the adapter is only set once an album is
     * known, either from the extra or after the fetch returns.
     */
    private void initData() {
        String stringExtra = getIntent().getStringExtra("ALBUM");
        if (!TextUtils.isEmpty(stringExtra)) {
            album = JsonUtils.fromJson2(stringExtra, Album.class);
        }
        albumName = getIntent().getStringExtra("ALBUM_LIST_NAME");
        albumSource = getIntent().getStringExtra("ALBUM_SOURCE");
        albumKey = getIntent().getStringExtra("ALBUM_KEY");

        setBackButton(true);
        playlistView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        playlistView.setLayoutManager(layoutManager);

        if (album == null) {
            String id = getIntent().getStringExtra("albumId");
            RetrofitAdapter.getInstance().create(AlbumAPI.class)
                    .getAlbumById(id)
                    .enqueue(new BaseApiListener<Album>() {

                        @Override
                        protected void onApiSuccess(Album response) {
                            handleAlbum(response);
                        }

                        // The fetched name replaces any name passed in the intent; the adapter is
                        // built before the first page, because loadVideos reads its count.
                        protected void handleAlbum(Album response) {
                            albumName = response.getName();
                            album = response;
                            setupAdapter();
                            loadVideos();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            showError(error);
                            showEmpty();
                        }
                    });
        } else {
            setTitleText(albumName);
            setupAdapter();
            loadVideos();
        }

        playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getVideoCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if (!endReached && !loading && lastVisibleItemPosition >= (itemCount - 2) - adapter.countHiddenVideos() &&
                        dy > 0) {
                    loadVideos();
                }
            }
        });
    }

    /**
     * Needs a non-null album, because album.getId() is passed to the adapter; the analytics label
     * falls back to the album's own name, then to the string "null".
     */
    private void setupAdapter() {
        setTitleText(albumName);
        Analytics.trackEventWithValue(statPage, "view", albumName != null ? albumName : (album != null ? album.getName() : "null"),
                1L);

        adapter = new VideoListAdapter(activity, TextUtils.isEmpty(albumName) ? "" : albumName, album.getId(), album, 103);
        adapter.setCategory2(albumName);
        adapter.setStatPage(statPage);
        adapter.setViewType(4);
        adapter.setAlbumSource(albumSource);
        adapter.setReferrer(albumKey);
        playlistView.setAdapter(adapter);
    }

    /**
     * The offset is the number of videos already loaded. For example, with 40 loaded, the next
     * request asks for offset 40 and 20 items.
     */
    private void loadVideos() {
        loading = true;
        String abTestKey = ABTestManager.getInstance().getGroupOrDefault(ABTestManager.albumVideosTest);

        RetrofitAdapter.getInstance().create(AlbumAPI.class)
                .getAlbumVideos(album.getId(), abTestKey, adapter.getVideoCount(), 20)
                .enqueue(new BaseApiListener<VideoModel[]>() {

                    @Override
                    protected void onApiSuccess(VideoModel[] response) {
                        handleVideos(response);
                    }

                    // A page of fewer than 20 ends paging. The first non-empty page replaces the
                    // list, and later pages are appended; an empty first page shows the empty
                    // view.
                    protected void handleVideos(VideoModel[] response) {
                        loading = false;
                        if (response == null || response.length == 0 || response.length < 20) {
                            endReached = true;
                        }
                        if (response != null && response.length > 0) {
                            List<VideoModel> videos = Arrays.asList(response);
                            if (adapter.getVideoCount() == 0) {
                                showVideos(videos);
                            } else {
                                appendVideos(videos);
                            }
                        } else if (adapter.getVideoCount() == 0) {
                            showEmpty();
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        loading = false;
                        showError(error);
                        if (adapter.getVideoCount() == 0) {
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * Hides the error image, the loading bar and the loading bar's parent container.
     */
    private void showVideos(List<VideoModel> videos) {
        playlistView.setVisibility(View.VISIBLE);
        adapter.setVideos(videos);
        errorImage.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

    private void appendVideos(List<VideoModel> videos) {
        adapter.addVideos(videos);
    }

    private void showEmpty() {
        errorImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        playlistView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any TextHolder event passed here closes the screen the same way as the back key.
     */
    public void onEventMainThread(TextHolder eventType) {
        onBackPressed();
    }

    /**
     * Returns null until an album name is known.
     */
    @Override
    public String getPageName() {
        return albumName;
    }
}
