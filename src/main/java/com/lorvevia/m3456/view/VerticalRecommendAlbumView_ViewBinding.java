/*
 * Binds a VerticalRecommendAlbumView's name text and row container fields from the source
 * hierarchy, and routes debounced clicks on the more view to onMoreClick. unbind is allowed once;
 * it nulls both fields and detaches the listener.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class VerticalRecommendAlbumView_ViewBinding implements Unbinder {
  private VerticalRecommendAlbumView target;

  /**
   * Held so unbind can clear the more view's listener; the target has no field for it.
   */
  private View moreView;

  @UiThread
  public VerticalRecommendAlbumView_ViewBinding(final VerticalRecommendAlbumView target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'name'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.video_row_container, "field 'container'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.more, "method 'onMoreClick'");
    moreView = view;
    // The clicked view is not forwarded, because onMoreClick takes no parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerticalRecommendAlbumView target = this.target;
    // target serves as the bound flag: null means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.container = null;

    moreView.setOnClickListener(null);
    moreView = null;
  }
}
