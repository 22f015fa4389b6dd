/*
 * Binds DownloadVideoActivity's views and click handlers with ButterKnife. The constructor finds
 * each required view in the given root, casts it into the activity's field and wires clicks for
 * delete, select-all, clean-cache and back through debouncing listeners. The four clickable views
 * are kept so unbind can detach their listeners again. unbind clears every field and works once; a
 * second call throws IllegalStateException.
 */
package com.lorvevia.app.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class DownloadVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DownloadVideoActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the three view fields
   * below.
   */
  private View viewDelete;

  private View viewSelectAll;

  private View viewCleanCache;

  private View viewBack;

  @UiThread
  public DownloadVideoActivity_ViewBinding(final DownloadVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and its message names the
    // field and method, so a layout missing any of these ids stops binding at that point.
    view = Utils.findRequiredView(source, R.id.tv_profile_delete, "field 'mDeleteText' and method 'onDeleteAllClick'");
    target.mDeleteText = Utils.castView(view, R.id.tv_profile_delete, "field 'mDeleteText'", TextView.class);
    viewDelete = view;
    // The debouncing listener lets one click through and ignores further clicks until its reset
    // runs, so a fast double tap calls onDeleteAllClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_select_all, "field 'mSelectAllText' and method 'selectAllClick'");
    target.mSelectAllText = Utils.castView(view, R.id.tv_profile_select_all, "field 'mSelectAllText'", TextView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cache_clean, "field 'cleanCacheText' and method 'onCleanCacheClick'");
    target.cleanCacheText = Utils.castView(view, R.id.cache_clean, "field 'cleanCacheText'", TextView.class);
    viewCleanCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view on so that onCleanCacheClick can briefly disable it.
        target.onCleanCacheClick(v);
      }
    });
    // Views that have no click handler are only looked up and assigned.
    target.mEditFrame = Utils.findRequiredView(source, R.id.rlayout_profile_edit_frame, "field 'mEditFrame'");
    target.mRvDownloadList = Utils.findRequiredViewAsType(source, R.id.rv_profile_download_list, "field 'mRvDownloadList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.setting, "field 'back' and method 'onBack'");
    target.back = Utils.castView(view, R.id.setting, "field 'back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
    target.topbar = Utils.findRequiredView(source, R.id.top_bar, "field 'topbar'");
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteText = null;
    target.mSelectAllText = null;
    target.cleanCacheText = null;
    target.mEditFrame = null;
    target.mRvDownloadList = null;
    target.emptyView = null;
    target.back = null;
    target.topbar = null;
    target.topTitle = null;

    // Each anonymous listener holds the activity captured from the constructor, so detaching them
    // stops the views from keeping it reachable after unbind.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewCleanCache.setOnClickListener(null);
    viewCleanCache = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
