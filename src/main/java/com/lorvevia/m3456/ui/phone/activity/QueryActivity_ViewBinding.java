package com.lorvevia.m3456.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvevia.m3456.R;

/**
 * Binds the two pickers and two checkboxes of QueryActivity. Each lookup throws when the id is
 * missing from the layout or the view has another type; the quoted field name appears in that error.
 */
public class QueryActivity_ViewBinding implements Unbinder {
  private QueryActivity target;

  @UiThread
  public QueryActivity_ViewBinding(QueryActivity target, View source) {
    this.target = target;

    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", NumberPickerView.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", NumberPickerView.class);
    target.textBoy = Utils.findRequiredViewAsType(source, R.id.text_boy, "field 'textBoy'", CheckBox.class);
    target.textGirl = Utils.findRequiredViewAsType(source, R.id.text_girl, "field 'textGirl'", CheckBox.class);
  }

  /**
   * Clears every bound view so they are not used after unbinding. A second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    QueryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.year = null;
    target.month = null;
    target.textBoy = null;
    target.textGirl = null;
  }
}
