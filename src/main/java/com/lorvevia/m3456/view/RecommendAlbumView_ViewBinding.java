/*
 * Fills a RecommendAlbumView's divider, eight item views and two row layouts from a source view by
 * id, and clears them on unbind. Each lookup throws if its id is missing, and the typed lookups
 * also check the class, so the layout must contain every listed id. unbind may run only once, and
 * after it the target's fields are null.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class RecommendAlbumView_ViewBinding implements Unbinder {
  private RecommendAlbumView target;

  @UiThread
  public RecommendAlbumView_ViewBinding(RecommendAlbumView target, View source) {
    this.target = target;

    // divider is kept as a plain View, so no type check applies to it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // The array index equals the id suffix, recommend_album_0 to recommend_album_7, which
    // setAlbums relies on when it binds albums in list order.
    target.itemViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.recommend_album_0, "field 'itemViews'", RecommendAlbumItemView.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_album_1, "field 'itemViews'", RecommendAlbumItemView.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_album_2, "field 'itemViews'", RecommendAlbumItemView.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_album_3, "field 'itemViews'", RecommendAlbumItemView.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_album_4, "field 'itemViews'", RecommendAlbumItemView.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_album_5, "field 'itemViews'", RecommendAlbumItemView.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_album_6, "field 'itemViews'", RecommendAlbumItemView.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_album_7, "field 'itemViews'", RecommendAlbumItemView.class));
    // rows[0] is row0 and rows[1] is row1; setAlbums shows rows[1] only when there are eight or
    // more albums.
    target.rows = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.row0, "field 'rows'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.row1, "field 'rows'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAlbumView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.itemViews = null;
    target.rows = null;
  }
}
