/*
 * Binds and releases the views of ProfileLandActivity for ButterKnife. The constructor finds each
 * view by its R.id inside the given source view and assigns it to the matching package-visible
 * field of the activity. ButterKnife's findRequired helpers throw an IllegalStateException when a
 * view is missing or has the wrong type. unbind clears the stored target and nulls every field the
 * constructor set, and it can succeed only once.
 */
package com.lorvevia.m3456.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class ProfileLandActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to reject a second call.
   */
  private ProfileLandActivity target;

  @UiThread
  public ProfileLandActivity_ViewBinding(ProfileLandActivity target, View source) {
    this.target = target;

    target.mRvVideoLists = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRvVideoLists'", RecyclerView.class);
    target.mBakc = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBakc'", ImageView.class);
    target.cacheAuto = Utils.findRequiredViewAsType(source, R.id.cache_auto, "field 'cacheAuto'", TextView.class);
    target.cacheDownload = Utils.findRequiredViewAsType(source, R.id.cache_download, "field 'cacheDownload'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'delete'", ImageView.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.btn_select_all, "field 'selectAll'", TextView.class);
    target.deleteConfirm = Utils.findRequiredViewAsType(source, R.id.btn_delete_confirm, "field 'deleteConfirm'", TextView.class);
    // tab, actionContainer and btnCancel are only shown or hidden, so they are bound as plain View
    // with no type check.
    target.tab = Utils.findRequiredView(source, R.id.tab, "field 'tab'");
    target.actionContainer = Utils.findRequiredView(source, R.id.edit_btn_container, "field 'actionContainer'");
    target.btnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.cacheText = Utils.findRequiredViewAsType(source, R.id.cache_text, "field 'cacheText'", TextView.class);
    target.cacheProgressBar = Utils.findRequiredViewAsType(source, R.id.cache_progress, "field 'cacheProgressBar'", ProgressBar.class);
    target.mChangeCacheIv = Utils.findRequiredViewAsType(source, R.id.iv_change_cache, "field 'mChangeCacheIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileLandActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a repeated unbind throw instead of running
    // again.
    this.target = null;

    // Once these fields are null, the null check at the top of updateCacheUsage makes it return
    // early.
    target.mRvVideoLists = null;
    target.mBakc = null;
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
  }
}
