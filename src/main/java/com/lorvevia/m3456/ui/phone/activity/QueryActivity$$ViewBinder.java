/*
 * Connects QueryActivity's year and month number pickers and its boy and girl checkboxes for
 * ButterKnife. bind looks each view up by id in source, checks its type and stores it in the
 * matching field of target, and unbind sets those four fields back to null. bind first lets
 * PatchProxy run a patched version and skips its own lookups when one does.
 */
package com.lorvevia.m3456.ui.phone.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvevia.m3456.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class QueryActivity$$ViewBinder<T extends com.lorvevia.m3456.ui.phone.activity.QueryActivity> implements ButterKnife.ViewBinder<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public QueryActivity$$ViewBinder() {
    }

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        if (PatchProxy.isSupport(new Object[]{finder, target, source}, this, changeQuickRedirect, false, 844, new Class[]{ButterKnife.Finder.class, QueryActivity.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{finder, target, source}, this, changeQuickRedirect, false, 844, new Class[]{ButterKnife.Finder.class, QueryActivity.class, Object.class}, Void.TYPE);
        } else {
            // Each required lookup fails with the quoted field name if its id is absent, so the
            // layout must contain all four views.
            View view = (View)finder.findRequiredView(source, R.id.year, "field 'year'");
            target.year = (NumberPickerView)finder.castView(view, R.id.year, "field 'year'");
            view = (View)finder.findRequiredView(source, R.id.month, "field 'month'");
            target.month = (NumberPickerView)finder.castView(view, R.id.month, "field 'month'");
            view = (View)finder.findRequiredView(source, R.id.text_boy, "field 'textBoy'");
            target.textBoy = (CheckBox)finder.castView(view, R.id.text_boy, "field 'textBoy'");
            view = (View)finder.findRequiredView(source, R.id.text_girl, "field 'textGirl'");
            target.textGirl = (CheckBox)finder.castView(view, R.id.text_girl, "field 'textGirl'");
        }
    }

    /**
     * bind attaches no listeners, so clearing the fields is all unbind has to undo.
     */
    public void unbind(T target) {
        target.year = null;
        target.month = null;
        target.textBoy = null;
        target.textGirl = null;
    }
}
