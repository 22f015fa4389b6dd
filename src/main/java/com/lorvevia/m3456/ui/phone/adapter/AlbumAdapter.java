/*
 * Renders a list of albums in a RecyclerView, optionally followed by one footer row. getItemCount
 * and getItemViewType agree on the footer: when showFooter is true the count grows by one and the
 * last position reports type 2, which onCreateViewHolder turns into a blank spacer, while every
 * other position gets a CategoryListHolder. bindAlbum fills a holder from the album at its
 * position and collapses albums whose isShow is false to zero height instead of removing them, so
 * positions stay aligned with items. A click opens VideoAlbumActivity and logs an analytics event
 * under the page name set by setCategory.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.app.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.CategoryListHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;

public class AlbumAdapter extends BaseListAdapter<Album> {
    /**
     * Analytics page name for click events, set through setCategory and null until that is called.
     */
    private String source;
    private int offset = 0;
    /**
     * Read by both getItemCount and getItemViewType, so flipping it changes the row count and
     * which position is the footer.
     */
    public boolean showFooter = false;
    /**
     * Taken from the constructor's type argument and used only to build the click key
     * categoryId:albumId.
     */
    private int categoryId;

    public AlbumAdapter(Activity activity, int type) {
        super(activity);
        this.categoryId = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 covers every album row; any other type, in practice the footer's 2, gets a bare
        // View in an anonymous holder, since RecyclerView.ViewHolder is abstract.
        switch (viewType) {
            case 1:
                return new CategoryListHolder(activity, parent);
            default:
                return new RecyclerView.ViewHolder(new View(activity)){};
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows bound by the adapter itself always show their divider; bindAlbum is public so
        // callers can pass hideDivider as true.
        bindAlbum(holder, position, false);
    }

    public void bindAlbum(RecyclerView.ViewHolder holder, int position, boolean hideDivider) {
        // The footer only needs a 48dp height, and the early return keeps the CategoryListHolder
        // cast below from running on the plain holder.
        if (getItemViewType(position) == 2) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(48)));
            return;
        }
        CategoryListHolder categoryListHolder = (CategoryListHolder) holder;
        // Type 1 positions all fall below items.size(), because only the extra last slot is type
        // 2.
        Album album = items.get(position);

        // Holders are recycled between shown and hidden albums, so the shown branch restores the
        // 110dp height and VISIBLE state that the hidden branch takes away.
        if(album.isShow()){
            holder.itemView.getLayoutParams().height = AppUtils.dpToPx(110);
            categoryListHolder.itemView.setVisibility(View.VISIBLE);
            final String name = album.getName();
            final String imageUrl = album.getImage_url();
            final int videoCount = album.getVideo_count();
            final int albumId = album.getId();
            bindAlbumInfo(hideDivider, categoryListHolder, name, videoCount);

            categoryListHolder.bindCoverImage(imageUrl);
            // The description view is reset in both branches so a recycled holder never keeps the
            // previous album's text.
            if (!TextUtils.isEmpty(album.getDescription())) {
                categoryListHolder.descText.setVisibility(View.VISIBLE);
                categoryListHolder.descText.setText(album.getDescription());
            } else {
                categoryListHolder.descText.setVisibility(View.GONE);
            }
            // The lambda captures this bind's album and position, and each rebind replaces the
            // listener.
            categoryListHolder.itemView.setOnClickListener(v -> onAlbumClick(album, name, videoCount, position, v));

            // The tag shows for albums of type 2 or with id 417 and is hidden for all others,
            // which also resets recycled holders.
            if (album.getType() == 2 || album.getId() == 417) {
                categoryListHolder.albumTag.setImageResource(R.drawable.icon_iqiyi_logo);
                categoryListHolder.albumTag.setVisibility(View.VISIBLE);
            } else {
                categoryListHolder.albumTag.setVisibility(View.GONE);
            }
        }else{
            holder.itemView.getLayoutParams().height = 0;
            categoryListHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the album screen with the source label album_category and a key such as 5:42 for
     * category 5 and album 42, then logs album.click with the album name and the adapter position
     * as the value.
     */
    final void onAlbumClick(Album album, final String name, int videoCount, int position, View v) {

        VideoAlbumActivity.start(activity, album, name, videoCount, "album_category",
                categoryId + ":" + album.getId());

        Analytics.trackEventWithValue(source, "album.click", name, position);
    }

    private void bindAlbumInfo(boolean hideDivider, CategoryListHolder categoryListHolder, String name, int videoCount) {
        categoryListHolder.nameText.setText(name);
        // The count text puts videoCount between a fixed prefix and suffix.
        categoryListHolder.countText.setText("共 " + videoCount + " 集");

        categoryListHolder.dividerView.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        int additionalCount = 0;
        if (showFooter) additionalCount = 1;
        // The footer slot comes after all items, e.g. 10 albums with showFooter give 11 rows, and
        // the footer is position 10.
        return items.size() + additionalCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter){
            // Compared with getItemCount, so with an empty list and showFooter on, position 0 is
            // the footer.
            if (position == getItemCount() - 1) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public void setCategory(String category){
        this.source = category;
    }

    /**
     * Counts the albums that bindAlbum collapses; a null list gives 0.
     */
    public int countHidden(){
        int count = 0;
        if(items != null){
            for(Album album: items){
                count += album.isShow() ? 0 : 1;
            }
        }
        return count;
    }
}
