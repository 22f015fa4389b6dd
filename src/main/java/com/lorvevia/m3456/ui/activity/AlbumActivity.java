/*
 * Shows the videos of one album as a two-row grid that scrolls sideways and loads more pages as
 * the user nears the end. The album comes in as a JSON extra or, when that is absent, is fetched
 * by the albumId extra. Only once it is known does setupAdapter build the adapter and loadVideos
 * request the first page. The loading and loadedAll flags, shared with the scroll listeners, keep
 * one request in flight at a time and stop paging after a short page. An intent of type brand is
 * forwarded to BrandActivity instead.
 */
package com.lorvevia.m3456.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.adapter.CategoryVideoAdapter;
import com.lorvevia.app.ui.phone.activity.BrandActivity;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.view.recyclerview.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumActivity extends BaseActivity {

    /**
     * Packs the album as JSON, plus the list name, index, source key and aux data, into extras
     * that initViews reads back; a null context starts nothing.
     */
    public static void start(Context context, Album album, String name, int index, String key, String auxData) {
        if (context == null) {
            return;
        }

        Intent i = new Intent(context, AlbumActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra("ALBUM", JsonUtils.toJson2(album));
        i.putExtra("ALBUM_LIST_NAME", name);
        i.putExtra("ALBUM_LIST_COUNT", index);
        i.putExtra("ALBUM_SOURCE", key);
        i.putExtra("ALBUM_KEY", auxData);

        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(i);
    }

    private RecyclerView recyclerView;
    private TextView titleView;

    private Album album;
    private String albumName;
    /**
     * Starts as banner, but initViews overwrites it with the ALBUM_SOURCE extra, which may be
     * null; the adapter receives it as its sort key.
     */
    private String source = "banner";
    private String albumKey;

    private CategoryVideoAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ImageView backButton;

    /**
     * Set once a page returns fewer than 20 videos; after that no scroll triggers another request.
     */
    private boolean loadedAll = false;
    /**
     * True while a page request is in flight; loadVideos returns early while it is set, and both
     * response paths clear it.
     */
    private boolean loading = false;

    private String pageTag = "ALBUM";

    /**
     * Collects every video the server marked as not shown, across all pages; they stay out of the
     * grid but still count toward the next request's offset, so pages do not overlap.
     */
    private List<VideoModel> hiddenVideos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A brand-type intent never builds this screen: the albumId extra goes to BrandActivity
        // and this activity closes.
        if ("brand".equals(getIntent().getStringExtra("type"))) {
            BrandActivity.start(this, getIntent().getStringExtra("albumId"));
            finish();
        } else {
            setContentView(R.layout.activity_landscape_album);

            bindViews();

            initViews();

            Analytics.trackEvent(pageTag, "view");
        }
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
    }

    private void initViews() {

        String json = getIntent().getStringExtra("ALBUM");

        if (!TextUtils.isEmpty(json)) {
            // A missing or empty ALBUM extra leaves album null, which sends initViews down the
            // fetch-by-id path below.
            album = JsonUtils.fromJson2(json, Album.class);
        }
        albumName = getIntent().getStringExtra("ALBUM_LIST_NAME");
        source = getIntent().getStringExtra("ALBUM_SOURCE");
        albumKey = getIntent().getStringExtra("ALBUM_KEY");

        setBackButton(true);

        recyclerView.setHasFixedSize(true);

        int spacing = AppUtils.dpToPx(16);

        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, spacing, 0, false, 0));
        recyclerView.setItemAnimator(null);

        // Two rows laid out horizontally, which is why the scroll listeners page on dx rather than
        // dy.
        layoutManager = new GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // Adapter setup and paging wait until the album is known, because loadVideos needs
        // album.getId(). A failed fetch shows the error and hides the list.
        if (album == null) {
            String albumId = getIntent().getStringExtra("albumId");
            RetrofitAdapter.getInstance().create(AlbumAPI.class)
                    .getAlbumById(albumId)
                    .enqueue(new BaseApiListener<Album>() {
                        @Override
                        protected void onApiSuccess(Album album) {
                            showAlbum(album);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            showError(error);
                            hideVideos();
                        }

                        // Stores the fetched album and its name first, because setupAdapter passes
                        // album to the adapter and loadVideos reads album.getId().
                        protected void showAlbum(Album album) {
                            albumName = album.getName();
                            titleView.setText(albumName);
                            AlbumActivity.this.album = album;
                            setupAdapter();
                            loadVideos();
                        }
                    });
        } else {
            titleView.setText(album.getName());
            setupAdapter();
            loadVideos();
        }

        // Loads the next page on a rightward scroll once the last visible position is within two
        // of the item count, unless a request is running or all pages are in. Example: with 40
        // items, position 38 or later triggers a load.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Before the first page arrives there is nothing to page from; the first page
                // comes from the direct loadVideos call instead.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                if (loadedAll || loading) {
                    return;
                }
                if (lastVisibleItemPosition < count - 2) {
                    return;
                }
                if (dx <= 0) {
                    return;
                }
                loadVideos();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupAdapter() {
        setTitleText(albumName);

        // Logs the view with albumName, falling back to the album's own name and then to the
        // literal text null.
        Analytics.trackEventWithValue(pageTag, "view", albumName != null ? albumName : (album != null ? album.getName() : "null"), 1);

        adapter = new CategoryVideoAdapter(activity);
        adapter.setColumnCount(4);
        adapter.setSortKey(source);
        adapter.setCategory(albumKey);
        adapter.setAlbum(album);
        adapter.setSubtitle(pageTag);

        recyclerView.setAdapter(adapter);

        // Same paging rule as the listener in initViews, but the threshold is lowered by the
        // hidden count. Example: 40 items with 3 hidden gives 40 - 2 - 3 = 35, so position 35 or
        // later triggers a load.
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
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                if (loadedAll || loading) {
                    return;
                }
                if (lastVisibleItemPosition < count - 2 - hiddenVideos.size()) {
                    return;
                }
                if (dx <= 0) {
                    return;
                }
                loadVideos();
            }
        });
    }

    /**
     * Requests the next page of 20. The offset is the shown items plus the hidden ones, e.g. 38
     * shown and 2 hidden give offset 40. It needs album and adapter, so it runs only after
     * setupAdapter.
     */
    private void loadVideos() {
        if (loading) {
            return;
        }

        loading = true;

        RetrofitAdapter.getInstance()
                .create(AlbumAPI.class)
                .getAlbumVideos(album.getId(), ABTestManager.getInstance().getGroupOrDefault(ABTestManager.albumVideosTest), adapter.getItemCount() + hiddenVideos.size(), 20)
                .enqueue(new BaseApiListener<VideoModel[]>() {
                    @Override
                    protected void onApiSuccess(VideoModel[] videos) {
                        handleVideos(videos);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // Clearing the flag lets a later scroll retry; the list is hidden only if
                        // nothing has been shown yet.
                        loading = false;
                        showError(error);

                        if (adapter.getItemCount() == 0) {
                            hideVideos();
                        }
                    }

                    protected void handleVideos(VideoModel[] videos) {
                        loading = false;

                        // Any page shorter than 20 ends paging. Example: a page of 13 is still
                        // shown, but no further request follows.
                        if (videos == null
                                || videos.length == 0
                                || videos.length < 20) {
                            loadedAll = true;
                        }

                        // 没有更多视频了
                        if (videos == null
                                || videos.length <= 0) {
                            if (adapter.getItemCount() == 0) {
                                hideVideos();
                            }

                            return;
                        }

                        // Copied into an ArrayList because the fixed-size list from Arrays.asList
                        // cannot remove elements.
                        List<VideoModel> models = new ArrayList<>();
                        models.addAll(Arrays.asList(videos));

                        for (VideoModel model : models) {
                            if (!model.isShow()) {
                                hiddenVideos.add(model);
                            }
                        }
                        // Removes by VideoModel equality against every hidden video collected so
                        // far, not only this page's.
                        models.removeAll(hiddenVideos);

                        // 首次加载为空，设置新的数据
                        if (adapter.getItemCount() == 0) {
                            // Besides replacing the data, showVideos makes the list visible again
                            // in case it had been hidden.
                            showVideos(models);
                        } else {
                            // 追加
                            appendVideos(models);
                        }
                    }
                });


    }

    private void showVideos(List<VideoModel> videos) {

        recyclerView.setVisibility(View.VISIBLE);

        adapter.setData(videos);
    }

    private void appendVideos(List<VideoModel> videos) {
        adapter.addData(videos);
    }

    /**
     * Used only when the grid holds nothing: after a failed album fetch, or when the first page
     * fails or comes back empty.
     */
    private void hideVideos() {
        recyclerView.setVisibility(View.GONE);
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
     * A TextHolder event closes the screen the same way the back key does.
     */
    public void onEventMainThread(TextHolder holder) {
        onBackPressed();
    }

    /**
     * Returns the name taken from the extra or, on the fetch path, from the fetched album; it is
     * null until one of them is set.
     */
    @Override
    public String getAlbumName() {
        return albumName;
    }

    /**
     * Download progress is passed to the adapter, and ignored until setupAdapter has created it.
     */
    public void onEventMainThread(DownloadInfo downloadInfo) {
        if (adapter != null) {
            adapter.updateDownloadInfo(downloadInfo);
        }
    }
}
