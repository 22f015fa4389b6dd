/*
 * Finds each view field of SearchVideoHolder by id in the source view and assigns it. The
 * required-view lookups fail with the field name in the message when an id is missing or the view
 * has another type. unbind nulls the same fields and drops the target.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;
import com.lorvevia.m3456.view.CircleProgressBar;
import com.lorvevia.m3456.view.RoundCornerNetworkImageView;

public class SearchVideoHolder_ViewBinding implements Unbinder {
  private SearchVideoHolder target;

  /**
   * Runs when ButterKnife.bind is called from the holder's constructor, so every field is set
   * before the first bindData.
   */
  @UiThread
  public SearchVideoHolder_ViewBinding(SearchVideoHolder target, View source) {
    this.target = target;

    target.mSongImage = Utils.findRequiredViewAsType(source, R.id.img_item_video_image, "field 'mSongImage'", RoundCornerNetworkImageView.class);
    target.mVideoNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_video_name, "field 'mVideoNameTxt'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.view_item_video_divider, "field 'divider'");
    target.mVideoDownloadImage = Utils.findRequiredViewAsType(source, R.id.img_item_video_download, "field 'mVideoDownloadImage'", ImageView.class);
    target.mVideoDownloadBar = Utils.findRequiredViewAsType(source, R.id.cpbar_item_video_download, "field 'mVideoDownloadBar'", CircleProgressBar.class);
    target.videoTag = Utils.findRequiredViewAsType(source, R.id.video_tag, "field 'videoTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchVideoHolder target = this.target;
    // A null target means unbind already ran. Clearing it first makes a second call throw here
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSongImage = null;
    target.mVideoNameTxt = null;
    target.divider = null;
    target.mVideoDownloadImage = null;
    target.mVideoDownloadBar = null;
    target.videoTag = null;
  }
}
