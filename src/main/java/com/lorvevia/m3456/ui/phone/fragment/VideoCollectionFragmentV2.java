/*
 * Builds the fixed "精选" tab: one HomeRecyclerAdapter is fed by three independent requests, for
 * recommended albums, banners and home video items. Each response fills its own part of the
 * adapter when it arrives, in no fixed order. The loading views are hidden once home items are
 * shown. showError swaps the list for an error image when the album request fails, or when home
 * items come back empty while no videos are shown. Banner failures are ignored, a home-item
 * failure shows a toast, and onResume refreshes the offline notice.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.HomeRecyclerAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频精选列表
 */
public class VideoCollectionFragmentV2 extends UIBaseFragment {
    private RecyclerView recyclerView;
    private HomeRecyclerAdapter collectionAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView errorImage;
    private ProgressBar progressBar;
    private RelativeLayout networkDisableView;
    /**
     * Each successful banner load replaces the contents here, and the whole list is then handed to the adapter.
     */
    private List<Banner> banners = new ArrayList<>();


    private String pageName = "video.home.selected";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View phoneView = inflater.inflate(R.layout.fragment_video_collection, null);
        bindViews(phoneView);
        initRecycler();
        loadData();
        Analytics.trackPageView(pageName);
        // The event name matches the one VideoFragementV3 sends when its first page is selected.
        Analytics.trackEvent("video.home.selected", "view");

        return phoneView;
    }

    private void bindViews(View phoneView) {
        recyclerView = (RecyclerView) phoneView.findViewById(R.id.rv_video_collection_list);
        errorImage = (ImageView) phoneView.findViewById(R.id.img_network_error_default);
        progressBar = (ProgressBar) phoneView.findViewById(R.id.pbar_network_error_loading);
        networkDisableView = (RelativeLayout) phoneView.findViewById(R.id.network_disable);
    }

    private void initRecycler() {
        recyclerView.setHasFixedSize(true);

        // The adapter is labelled "精选", and that one adapter holds banners, albums and videos
        // together.
        collectionAdapter = new HomeRecyclerAdapter(context, "精选");
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(collectionAdapter);
    }


    /**
     * Both calls only enqueue requests, so the album, video and banner responses can arrive in any
     * order.
     */
    private void loadData() {
        loadHome();
        loadBanners();
    }

    private void loadBanners() {
        RetrofitAdapter.getInstance().create(ConfigAPI.class).banners().enqueue(new BaseApiListener<Banner[]>() {
            @Override
            protected void onApiSuccess(Banner[] data) {
                onBannersLoaded(data);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }

            protected void onBannersLoaded(Banner[] banners) {
                // A null or empty response leaves the banners already shown untouched.
                if (banners == null || banners.length == 0)
                    return;

                // The same list instance is refilled, so the adapter always receives one and the
                // same list object.
                VideoCollectionFragmentV2.this.banners.clear();
                VideoCollectionFragmentV2.this.banners.addAll(Arrays.asList(banners));
                collectionAdapter.setBanners(VideoCollectionFragmentV2.this.banners);
            }
        });
    }

    private void updateNetworkView() {
        // Runs on every resume, so the offline notice follows the current network state each time
        // the tab returns.
        if (AppUtils.isOffline(context)) {
            networkDisableView.setVisibility(View.VISIBLE);
        } else {
            networkDisableView.setVisibility(View.GONE);
        }
    }

    private void showList(List<HomeItem> items) {
        collectionAdapter.setVideos(items);
        // Marks the video section as initialized once its first items are set.
        collectionAdapter.getVideoAdapter().initialized = true;

        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    private void showError() {
        // The whole list is hidden, not only the video part, so albums and banners go out of sight
        // as well.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        updateNetworkView();
    }

    @Override
    public void onDestroyView() {
        // Only calls super, so nothing is released here.
        super.onDestroyView();
    }

    private void loadHome() {
        // Asks for up to 99 recommended albums from offset 0, under the current A/B test group.
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getRecommendAlbums(ABTestManager.getInstance().getGroupOrDefault(ABTestManager.homeRecommendedAlbumTest), 0, 99).enqueue(new BaseApiListener<Album[]>() {
            @Override
            protected void onApiSuccess(Album[] data) {
                onAlbumsLoaded(data);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Any album failure switches to the error view, even when videos are already
                // shown.
                showError();
            }

            protected void onAlbumsLoaded(Album[] albums) {
                // A null response is ignored, but an empty array is still passed on to the
                // adapter.
                if (albums == null) {
                    return;
                }
                collectionAdapter.setAlbums(Arrays.asList(albums));
            }
        });

        // The offset is the adapter's current video count, which is 0 on the first load, and up to
        // 999 items are requested.
        RetrofitAdapter.getInstance().create(VideoAPI.class).homeItems(1, ABTestManager.getInstance().getGroupOrDefault(ABTestManager.homeItemTest), collectionAdapter.getVideoCount(), 999).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] data) {
                onHomeItemsLoaded(data);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                try{
                    // The toast is built on the application object rather than the fragment's
                    // context. Any exception it throws is printed and swallowed.
                    Toast.makeText(AppContext.getApplication(), errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            protected void onHomeItemsLoaded(HomeItem[] items) {
                try {
                    // The error view is shown only for a non-null empty response while no videos
                    // are displayed. Earlier videos keep the list visible.
                    if (items != null && items.length == 0 && collectionAdapter.getVideoCount() == 0) {
                        showError();
                    }

                    List<HomeItem> list = new ArrayList<HomeItem>();
                    // A null array makes Arrays.asList throw, so control jumps to the catch block
                    // and onDataLoaded is skipped.
                    list.addAll(Arrays.asList(items));

                    // Videos are set only while the adapter holds none and the response has items,
                    // so a later response never replaces a shown list. onDataLoaded runs in all cases.
                    if (collectionAdapter.getVideoCount() == 0 && !list.isEmpty()) {
                        showList(list);
                    }
                    collectionAdapter.getVideoAdapter().onDataLoaded();
                } catch (Exception e) {
                    // Exceptions are only printed, so a failed update leaves the view in whatever
                    // state it had reached.
                    e.printStackTrace();
                }
            }
        });
    }
}
