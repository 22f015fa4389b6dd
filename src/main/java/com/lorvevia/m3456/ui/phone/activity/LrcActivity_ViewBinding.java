/*
 * Connects an LrcActivity to the views of its layout. The constructor looks up each required view
 * by id under the given source view, casts it to the field's type and stores it on the activity,
 * then routes clicks on the back view to the activity's backClicked. unbind undoes this, nulling
 * every stored field and detaching the click listener so the activity no longer holds the views.
 * The constructor runs once after the layout exists, and unbind may follow at most once.
 */
package com.lorvevia.m3456.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.ui.lrc.LrcView;

public class LrcActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private LrcActivity target;

  /**
   * Kept only so unbind can remove the click listener attached here, since the activity has no
   * field for this view.
   */
  private View backView;

  public LrcActivity_ViewBinding(final LrcActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is missing under
    // source or the view is not of the given class. A layout change that drops or retypes one of
    // these views therefore fails here at bind time rather than later as a null.
    target.bg = Utils.findRequiredViewAsType(source, R.id.lrc_bg, "field 'bg'", ImageView.class);
    target.lrcView = Utils.findRequiredViewAsType(source, R.id.lrcview, "field 'lrcView'", LrcView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.audio_player_progress, "field 'seekBar'", SeekBar.class);
    target.currentTextView = Utils.findRequiredViewAsType(source, R.id.progress_current, "field 'currentTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.progress_total, "field 'totalTextView'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Stored as a plain View with no cast, so a view of any type with this id is accepted.
    target.loading = Utils.findRequiredView(source, R.id.loading_view, "field 'loading'");
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'empty'", TextView.class);
    target.mAudioPlayerNext = Utils.findRequiredViewAsType(source, R.id.audio_player_next, "field 'mAudioPlayerNext'", ImageView.class);
    target.mAudioPlayerPrev = Utils.findRequiredViewAsType(source, R.id.audio_player_prev, "field 'mAudioPlayerPrev'", ImageView.class);
    target.mAudioPlayerStop = Utils.findRequiredViewAsType(source, R.id.audio_player_play, "field 'mAudioPlayerStop'", ImageView.class);
    target.mAudioPlayerModeImage = Utils.findRequiredViewAsType(source, R.id.audio_player_mode, "field 'mAudioPlayerModeImage'", ImageView.class);
    target.mAuidopPlayerTimeControllImage = Utils.findRequiredViewAsType(source, R.id.audio_player_limit, "field 'mAuidopPlayerTimeControllImage'", ImageView.class);
    target.mTimeControllLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_audio_time_controll, "field 'mTimeControllLayout'", RelativeLayout.class);
    target.mTimeControllSetLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_audio_time_controll_set, "field 'mTimeControllSetLayout'", RelativeLayout.class);
    target.mUnLimitedText = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_unlimited, "field 'mUnLimitedText'", TextView.class);
    target.mPlayControllCount5Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count5, "field 'mPlayControllCount5Text'", TextView.class);
    target.mPlayControllCount10Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count10, "field 'mPlayControllCount10Text'", TextView.class);
    target.mPlayControllCount20Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count20, "field 'mPlayControllCount20Text'", TextView.class);
    target.mPlayControllTime10Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time10, "field 'mPlayControllTime10Text'", TextView.class);
    target.mPlayControllTime20Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time20, "field 'mPlayControllTime20Text'", TextView.class);
    target.mPlayControllTime30Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time30, "field 'mPlayControllTime30Text'", TextView.class);
    target.mPlayControllTime40Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time40, "field 'mPlayControllTime40Text'", TextView.class);
    target.mPlayControllTime50Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time50, "field 'mPlayControllTime50Text'", TextView.class);
    target.mPlayControllTime60Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time60, "field 'mPlayControllTime60Text'", TextView.class);
    // The quoted text names the method this click is routed to and appears in the error if the
    // back view is missing.
    view = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
    backView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls backClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Reads the captured constructor parameter rather than the field that unbind clears.
        target.backClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first while the views are still reachable for
    // release.
    LrcActivity target = this.target;
    // A second call finds the field already null and throws here instead of failing on backView
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bg = null;
    target.lrcView = null;
    target.seekBar = null;
    target.currentTextView = null;
    target.totalTextView = null;
    target.title = null;
    target.loading = null;
    target.empty = null;
    target.mAudioPlayerNext = null;
    target.mAudioPlayerPrev = null;
    target.mAudioPlayerStop = null;
    target.mAudioPlayerModeImage = null;
    target.mAuidopPlayerTimeControllImage = null;
    target.mTimeControllLayout = null;
    target.mTimeControllSetLayout = null;
    target.mUnLimitedText = null;
    target.mPlayControllCount5Text = null;
    target.mPlayControllCount10Text = null;
    target.mPlayControllCount20Text = null;
    target.mPlayControllTime10Text = null;
    target.mPlayControllTime20Text = null;
    target.mPlayControllTime30Text = null;
    target.mPlayControllTime40Text = null;
    target.mPlayControllTime50Text = null;
    target.mPlayControllTime60Text = null;

    // Removing the listener drops the view's reference to the anonymous listener and, through it,
    // to the activity, so the view cannot keep the activity alive.
    backView.setOnClickListener(null);
    backView = null;
  }
}
