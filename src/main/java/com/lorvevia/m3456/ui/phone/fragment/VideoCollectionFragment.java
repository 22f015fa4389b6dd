/*
 * Builds the video home screen: a list of home items with banners, filled by two independent
 * requests sent at creation. Home items go into the adapter, and the first response also hides the
 * loading overlay. Banners are collected in a field and handed to the adapter whenever they
 * arrive, so the order of the two responses does not matter. onResume updates the offline
 * indicator and asks the adapter to refresh its data, as refresh does. A page view and a view
 * event are recorded each time the view is created.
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
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.VideoCollectionAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppConfig;
import com.lorvevia.m3456.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoCollectionFragment extends UIBaseFragment {

    private RelativeLayout networkDisabledLayout;
    private ProgressBar progressBar;
    private ImageView errorImage;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoCollectionAdapter adapter;
    /**
     * Collects banners across responses with addAll rather than replacing them, and the same list
     * instance is passed to the adapter.
     */
    private List<Banner> banners = new ArrayList<>();
    /**
     * Used as the page name sent to Analytics.trackPage.
     */
    private String selectedTabKey = "video.home.selected";
    /**
     * Set true once a home-items response has been handled without an exception.
     */
    private boolean hasLoadedHome = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_collection, null);

        bindViews(rootView);

        setupList();

        loadData();

        Analytics.trackPage(selectedTabKey);
        Analytics.trackEvent("video.home.selected", "view");

        return rootView;
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_video_collection_list);
        errorImage = (ImageView)rootView.findViewById(R.id.img_network_error_default);
        progressBar = (ProgressBar)rootView.findViewById(R.id.pbar_network_error_loading);
        networkDisabledLayout = (RelativeLayout) rootView.findViewById(R.id.network_disable);
    }

    private void setupList() {
        recyclerView.setHasFixedSize(true);

        adapter = new VideoCollectionAdapter(context, "");
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    private void loadData() {
        // Both requests are enqueued back to back; neither waits for the other, and each updates
        // the adapter independently.
        loadHomeItems();
        loadBanners();
    }

    private void loadBanners() {
        ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        configAPI.banners().enqueue(new BaseApiListener<Banner[]>() {
            @Override
            protected void onApiSuccess(Banner[] response) {
                handleBanners(response);
            }

            @Override
            protected void onApiFailure(com.lorvevia.m3456.api.ApiErrorMessage errorMessage) {
            }

            protected void handleBanners(Banner[] response) {
                // A null or empty array leaves the adapter's banners untouched.
                if (response != null && response.length != 0) {
                    banners.addAll(Arrays.asList(response));
                    adapter.setBanners(banners);
                }
            }
        });
    }

    private void updateNetworkState() {
        // Checked on every resume, so the offline layout reflects connectivity at the moment the
        // user returns.
        boolean isUnavailable = AppUtils.isOffline(context);

        networkDisabledLayout.setVisibility(isUnavailable ?
                View.VISIBLE : View.GONE);

    }


    private void showList(List<HomeItem> homeItems) {
        adapter.setData(homeItems);
        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);

        ((View)progressBar.getParent()).setVisibility(View.GONE);
    }

    private void appendList(List<HomeItem> homeItems) {
        adapter.setData(homeItems);
    }

    private void showError() {
        recyclerView.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);

        errorImage.setVisibility(View.VISIBLE);

        ((View)progressBar.getParent()).setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();

        updateNetworkState();

        // Runs on every resume, including the first one right after onCreateView.
        adapter.refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void refresh() {
        adapter.refreshData();
        super.refresh();
    }

    /**
     * Set when the home request is sent and cleared when its response is handled.
     */
    private boolean loading = false;

    private void loadHomeItems() {
        loading = true;
        VideoAPI videoAPI = RetrofitAdapter.getInstance().create(VideoAPI.class);
        String devid = AppConfig.getInstance().getValue(AppConfig.KEY_VIDEO);
        // The offset is the adapter's current data count and the limit is 999, so one request
        // fetches the whole home list starting from what is already loaded.
        videoAPI.homeItems(1, devid, adapter.getDataCount(), 999).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] response) {
                handleItems(response);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                try {
                    // A failure only shows the server's message as a toast; the loading overlay
                    // stays up and loading stays true. The try block guards the toast call.
                    Toast.makeText(AppContext.getInstance(), errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            protected void handleItems(HomeItem[] homeItems) {
                loading = false;
                try {
                    // An empty response with nothing loaded shows the error image, but handling
                    // then continues and still passes the empty list to showList.
                    if (homeItems != null && (homeItems.length == 0) && adapter.getDataCount() == 0) {
                        showError();
                    }

                    List<HomeItem> list = new ArrayList<>();
                    // With a null response, Arrays.asList throws, and the catch below ends
                    // handling before the load state or hasLoadedHome are set.
                    list.addAll(Arrays.asList(homeItems));

                    // With no data yet, the list goes through showList, which also hides the
                    // overlay; otherwise appendList, which likewise calls setData on the adapter.
                    if (adapter.getDataCount() == 0) {
                        showList(list);
                    } else {
                        appendList(list);
                    }

                    // Marks the adapter's load state as loaded once the items have been handed
                    // over.
                    adapter.getLoadState().loaded = true;
                    hasLoadedHome = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
