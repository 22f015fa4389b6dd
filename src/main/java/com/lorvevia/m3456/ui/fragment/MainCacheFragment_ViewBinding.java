/*
 * Connects MainCacheFragment's view fields to the views of its inflated layout, and later clears
 * them. The constructor runs when the fragment calls ButterKnife.bind(this, v) in onCreateView. It
 * looks up each of the thirteen ids in the given root view and assigns the result to the matching
 * field. The quoted text names that field in the error raised when a required view is missing.
 * unbind nulls every field and its own target reference, so calling it a second time throws.
 */
package com.lorvevia.m3456.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.m3456.R;

public class MainCacheFragment_ViewBinding implements Unbinder {
  private MainCacheFragment target;

  @UiThread
  public MainCacheFragment_ViewBinding(MainCacheFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the view, so a view of another type under that id fails
    // here rather than at first use.
    target.mRvVideoLists = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRvVideoLists'", RecyclerView.class);
    target.cacheAuto = Utils.findRequiredViewAsType(source, R.id.cache_auto, "field 'cacheAuto'", TextView.class);
    target.cacheDownload = Utils.findRequiredViewAsType(source, R.id.cache_download, "field 'cacheDownload'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'delete'", ImageView.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.btn_select_all, "field 'selectAll'", TextView.class);
    target.deleteConfirm = Utils.findRequiredViewAsType(source, R.id.btn_delete_confirm, "field 'deleteConfirm'", TextView.class);
    target.tab = Utils.findRequiredView(source, R.id.tab, "field 'tab'");
    target.actionContainer = Utils.findRequiredView(source, R.id.edit_btn_container, "field 'actionContainer'");
    target.btnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.cacheText = Utils.findRequiredViewAsType(source, R.id.cache_text, "field 'cacheText'", TextView.class);
    target.cacheProgressBar = Utils.findRequiredViewAsType(source, R.id.cache_progress, "field 'cacheProgressBar'", ProgressBar.class);
    target.mChangeCacheIv = Utils.findRequiredViewAsType(source, R.id.iv_change_cache, "field 'mChangeCacheIv'", ImageView.class);
    target.mPromotionIv = Utils.findRequiredViewAsType(source, R.id.iv_promotion, "field 'mPromotionIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCacheFragment target = this.target;
    // Clearing target before the fields makes unbind usable only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the fragment's view fields are null. updateCacheUsage checks for that and
    // returns early.
    target.mRvVideoLists = null;
    target.cacheAuto = null;
    target.cacheDownload = null;
    target.delete = null;
    target.selectAll = null;
    target.deleteConfirm = null;
    target.tab = null;
    target.actionContainer = null;
    target.btnCancel = null;
    target.cacheText = null;
    target.cacheProgressBar = null;
    target.mChangeCacheIv = null;
    target.mPromotionIv = null;
  }
}
