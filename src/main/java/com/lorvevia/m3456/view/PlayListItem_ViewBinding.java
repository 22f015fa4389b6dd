/*
 * Looks up the cover, title and counts views under a source view by id, checks each against its
 * expected class, and stores them on a PlayListItem. unbind reverses this once, nulling the fields
 * after detaching the target.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class PlayListItem_ViewBinding implements Unbinder {
  private PlayListItem target;

  @UiThread
  public PlayListItem_ViewBinding(PlayListItem target, View source) {
    this.target = target;

    // cover must be a RoundCornerNetworkImageView, so a plain ImageView with that id fails the
    // type check.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RoundCornerNetworkImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.counts = Utils.findRequiredViewAsType(source, R.id.counts, "field 'counts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.counts = null;
  }
}
