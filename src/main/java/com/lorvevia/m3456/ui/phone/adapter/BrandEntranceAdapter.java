/*
 * Shows brand entrance items, each as an image and a title. Every row is inflated from one layout,
 * its views are bound by ButterKnife in the holder, and the row is filled from the
 * BrandEntranceItem at its position. Tapping a row opens the item's url through AppUtils.openLink
 * and logs a click under a fixed category with the item's title.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.R;
import com.lorvevia.m3456.data.BrandEntranceItem;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;

public class BrandEntranceAdapter extends BaseListAdapter {


    public BrandEntranceAdapter(Activity activity){
        super(activity);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the layout root's layout_ attributes are dropped, and the item takes
        // RecyclerView's default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_brand_entrance_item, null);
        return new BrandEntraceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each item is cast to BrandEntranceItem, so the list must hold only that type.
        BrandEntranceItem item = (BrandEntranceItem) items.get(position);
        BrandEntraceViewHolder viewHolder = (BrandEntraceViewHolder) holder;
        ImageLoader.load(item.getImage_url(), viewHolder.imageView);
        viewHolder.title.setText(item.getTitle());

        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    final void onItemClick(BrandEntranceItem item, View v) {
        AppUtils.openLink(activity, item.getUrl());
        Analytics.trackEventWithValue("video.home.伙伴", "click", item.getTitle(), 1L);
    }


    class BrandEntraceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageview)
        ImageView imageView;

        @BindView(R.id.title)
        TextView title;

        public BrandEntraceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
