/*
 * Assigns PostCommentActivity's rating view, text field and hint from the source view, and wires
 * the submit view to the activity's submit method through a debouncing click listener. The submit
 * view is kept in a field so unbind can detach that listener later. unbind clears the target
 * first, so a second call throws IllegalStateException.
 */
package com.lorvevia.app.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;
import com.lorvevia.m3456.view.EvaluatorView;

public class PostCommentActivity_ViewBinding implements Unbinder {
  private PostCommentActivity target;

  private View submitView;

  @UiThread
  public PostCommentActivity_ViewBinding(final PostCommentActivity target, View source) {
    this.target = target;

    View view;
    target.evaluatorView = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'evaluatorView'", EvaluatorView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'editText'", EditText.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.rating_hint, "field 'hint'", TextView.class);
    // One required lookup finds the submit view; it has no matching field, so it is kept only in
    // submitView for unbind.
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not call
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.evaluatorView = null;
    target.editText = null;
    target.hint = null;

    // Removing the listener ends the view's reference to the activity through the anonymous
    // listener.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
