/*
 * Sets the cover ImageView and name TextView of a RecommendAlbumItemView from a source view by id,
 * checking that each is present and of the right type. unbind nulls both, once only, after
 * dropping the target.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class RecommendAlbumItemView_ViewBinding implements Unbinder {
  private RecommendAlbumItemView target;

  @UiThread
  public RecommendAlbumItemView_ViewBinding(RecommendAlbumItemView target, View source) {
    this.target = target;

    // These ids match the item's @BindView annotations for cover and name.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAlbumItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.name = null;
  }
}
