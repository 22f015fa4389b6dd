/*
 * Lays out one header view followed by albums two per row. Position 0 is always type 1 and wraps
 * the view from setHeaderView; every later position is type 2 with a new BrandVideoRow. Row p
 * shows items (p-1)*2 and (p-1)*2+1 and passes null as the second album when it is past the end.
 * getItemCount is 1 plus the rounded-up half of the item count, e.g. 5 albums give 1 + 3 = 4 rows,
 * and row 3 gets item 4 and null.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.view.BrandHeaderView;
import com.lorvevia.m3456.view.BrandVideoRow;

public class BrandAdapter extends BaseListAdapter {
    private BrandHeaderView headerView;

    public BrandAdapter(Activity activity){
        super(activity);
    }

    public void setHeaderView(BrandHeaderView view) {
        this.headerView = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                // The holder wraps whatever headerView holds when it is created, so setHeaderView
                // has to run before the header row is first laid out.
                holder = new HeaderViewHolder(headerView);
                break;
            case 2:
                holder = new HeaderViewHolder(new BrandVideoRow(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            BrandVideoRow view = (BrandVideoRow) holder.itemView;
            if (items.size() > (position - 1) * 2 + 1) {
                view.bindAlbums((Album)items.get((position - 1) * 2), (Album)items.get((position - 1) * 2 + 1));
            } else {
                view.bindAlbums((Album)items.get((position - 1) * 2), null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public int getItemCount() {
        return (int) (1 + Math.ceil(1f * items.size() / 2));
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
