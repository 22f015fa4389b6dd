/*
 * Shows brand entrances in a three-column grid. onCreateView binds the views with ButterKnife,
 * builds the grid and adapter, and then starts an asynchronous config request. The callback hides
 * the progress bar on every outcome. It then either replaces the adapter's items with the sorted
 * result, or shows the empty image when the request fails or returns nothing.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.BrandEntranceItem;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.BrandEntranceAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrandEntranceFragment extends UIBaseFragment {
    @BindView(R.id.rv_songlist_fragment_lists)
    RecyclerView recyclerView;

    @BindView(R.id.pbar_network_error_loading)
    ProgressBar mLoadingBar;

    @BindView(R.id.img_network_error_default)
    ImageView mEmptyImage;

    GridLayoutManager layoutManager;

    BrandEntranceAdapter adapter;

    private String entranceType;

    public BrandEntranceFragment() {
        entranceType = "brand.entrance";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_entrance, null);
        ButterKnife.bind(this, view);
        // setupList must run before loadEntrances so the adapter exists by the time the callback
        // calls replaceItems.
        setupList();
        loadEntrances();
        return view;
    }

    private void setupList() {
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BrandEntranceAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void loadEntrances() {
        ConfigAPI api = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        api.getBrandEntrances().enqueue(new BaseApiListener<BrandEntranceItem[]>() {
            @Override
            protected void onApiSuccess(BrandEntranceItem[] data) {
                showItems(data);
            }

            protected void showItems(BrandEntranceItem[] items) {
                mLoadingBar.setVisibility(View.GONE);
                // A null array and a zero-length array are handled alike. The grid keeps whatever
                // it already held, and only the empty image is made visible.
                if (items == null || items.length <= 0) {
                    mEmptyImage.setVisibility(View.VISIBLE);
                } else {
                    // Copying into a fresh ArrayList lets Collections.sort reorder by
                    // BrandEntranceItem's natural ordering without writing through to the response
                    // array, which an Arrays.asList view would do.
                    List<BrandEntranceItem> list = new ArrayList<>();
                    list.addAll(Arrays.asList(items));
                    Collections.sort(list);
                    adapter.replaceItems(list);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                mLoadingBar.setVisibility(View.GONE);
                mEmptyImage.setVisibility(View.VISIBLE);
            }
        });
    }
}
