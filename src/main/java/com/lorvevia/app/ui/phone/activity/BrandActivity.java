/*
 * Shows the brand style screen for one album. The album id comes from the launching intent and is
 * fetched through AlbumAPI. On success, the root takes the style's background color, the loading
 * view is hidden, and the style's albums fill a RecyclerView under a BrandHeaderView. When the
 * album has no first brand style, the screen opens the album route and closes. A failed request
 * also closes it and shows the error. start() writes the same "albumId" extra that onCreate reads.
 */
package com.lorvevia.app.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.R;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.BrandStyle;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.adapter.BrandAdapter;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.BrandHeaderView;

import java.util.Arrays;

public class BrandActivity extends BaseActivity {

    /**
     * Read once in onCreate and passed unchanged to getAlbumById and to the album route.
     */
    private String albumId;

    /**
     * Assigned by ButterKnife.bind in onCreate, which writes straight into these fields, so they
     * are not private.
     */
    @BindView(R.id.root)
    View root;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.pbar_network_error_loading)
    View loading;

    BrandAdapter adapter;
    BrandHeaderView headerView;
    LinearLayoutManager layoutManager;
    /**
     * One tag is used for both the page view and the "view" event sent from onCreate.
     */
    String pageTag = "brand";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        ButterKnife.bind(this);
        albumId = getIntent().getStringExtra("albumId");

        // The list must exist before loadAlbum runs, because the success callback fills adapter
        // and headerView.
        initRecyclerView();
        loadAlbum();

        Analytics.trackPageView(pageTag);
        Analytics.trackEvent(pageTag, "view");
    }

    private void initRecyclerView() {
        adapter = new BrandAdapter(this);
        headerView = new BrandHeaderView(this);
        adapter.setHeaderView(headerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadAlbum() {
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getAlbumById(albumId)
                .enqueue(new BaseApiListener() {
                    @Override
                    protected void onApiSuccess(Object data) {
                        handleAlbum((Album) data);
                    }

                    protected void handleAlbum(Album album) {
                        // With no brand style there is nothing to draw here, so the album route
                        // opens instead and this screen finishes without touching its views.
                        if (album.getFitstBrandStyle() == null) {
                            Routers.open(BrandActivity.this, "exampleapp://album/" + albumId);
                            finish();
                            return;
                        }
                        BrandStyle brandStyle = album.getFitstBrandStyle();
                        applyBrandColor(brandStyle);
                        loading.setVisibility(View.GONE);

                        // all albums share one array holding a copy of the style without its albums
                        BrandStyle[] styles = {brandStyle.copyWithoutAlbums()};
                        // Every album of the style gets the same one-element array, which replaces
                        // its own brand styles before the list reaches the adapter.
                        for (Album album1 : brandStyle.getAlbums()) {
                            album1.setBrand_styles(styles);
                        }
                        adapter.replaceItems(Arrays.asList(brandStyle.getAlbums()));
                        // The header gets both the fetched album and its style, while the rows get
                        // only the style's albums.
                        headerView.bindStyle(album, brandStyle);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // Any API failure closes the screen, and the error is still shown through
                        // showError after finish.
                        finish();
                        showError(error);
                    }
                });
    }

    private void applyBrandColor(BrandStyle brandStyle) {
        root.setBackgroundColor(AppUtils.parseHexColor(brandStyle.getBg_color()));
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        finish();
    }

    /**
     * Launch helper; its extra key must stay equal to the one read in onCreate.
     */
    public static void start(Activity context, String albumId) {
        Intent i = new Intent(context, BrandActivity.class);
        i.putExtra("albumId", albumId);
        context.startActivity(i);
    }
}
