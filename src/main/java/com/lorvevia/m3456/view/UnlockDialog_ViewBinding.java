/*
 * Wires an UnlockDialog to its layout. The constructor finds each required view in the source
 * hierarchy, stores it into the dialog's fields, and attaches debouncing listeners that call
 * rootClick, containerClick and closeClick. Ten text buttons and ten background layouts are
 * gathered into arrays in id order. unbind reverses this once: it clears the dialog's fields and
 * detaches the three listeners, and the target field serves as the bound flag.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class UnlockDialog_ViewBinding implements Unbinder {
  private UnlockDialog target;

  /**
   * The root, container and close views are kept here only so unbind can remove their click
   * listeners.
   */
  private View rootView;

  private View containerView;

  private View closeView;

  @UiThread
  public UnlockDialog_ViewBinding(final UnlockDialog target, View source) {
    this.target = target;

    // Every lookup uses ButterKnife's required variant, so a missing id makes binding fail right
    // away, with the quoted description in the error, instead of leaving a null field.
    target.tip = Utils.findRequiredView(source, R.id.tip_container, "field 'tip'");
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.unlock_question, "field 'question'", TextView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.unlock_input, "field 'input'", TextView.class);
    View view;
    // The root view is both stored in a dialog field and given a click handler, which is why its
    // description names a field and a method.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'rootClick'");
    target.root = view;
    rootView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before it calls the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rootClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The container view gets no dialog field; this binding keeps the only reference, for unbind.
    view = Utils.findRequiredView(source, R.id.container, "method 'containerClick'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.containerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'closeClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
    // Array position follows the id suffix, so btns[3] is the view with id btn_3.
    target.btns = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.btn_0, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_3, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_4, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_5, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_6, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_7, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_8, "field 'btns'", TextView.class), Utils.findRequiredViewAsType(source, R.id.btn_9, "field 'btns'", TextView.class));
    // Built the same way, so btn_bgs[i] is the background layout that matches btns[i].
    target.btn_bgs = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.btn_bg_0, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_1, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_2, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_3, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_4, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_5, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_6, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_7, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_8, "field 'btn_bgs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.btn_bg_9, "field 'btn_bgs'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockDialog target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tip = null;
    target.tipText = null;
    target.question = null;
    target.input = null;
    target.root = null;
    target.title = null;
    target.btns = null;
    target.btn_bgs = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the dialog.
    rootView.setOnClickListener(null);
    rootView = null;
    containerView.setOnClickListener(null);
    containerView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
