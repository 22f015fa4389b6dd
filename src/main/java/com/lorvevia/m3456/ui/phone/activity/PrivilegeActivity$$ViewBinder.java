/*
 * Connects PrivilegeActivity's views for ButterKnife: bind finds the banner and divider image
 * views by id in source, checks their type and stores them in the target's fields, then gives the
 * submit view a click listener that forwards to target.submit. Both bind and the click handler
 * first let PatchProxy run a patched version and skip their own code when it does.
 */
package com.lorvevia.m3456.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvevia.m3456.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PrivilegeActivity$$ViewBinder<T extends com.lorvevia.m3456.ui.phone.activity.PrivilegeActivity> implements ButterKnife.ViewBinder<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PrivilegeActivity$$ViewBinder() {
    }

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        if (PatchProxy.isSupport(new Object[]{finder, target, source}, this, changeQuickRedirect, false, 830, new Class[]{ButterKnife.Finder.class, PrivilegeActivity.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{finder, target, source}, this, changeQuickRedirect, false, 830, new Class[]{ButterKnife.Finder.class, PrivilegeActivity.class, Object.class}, Void.TYPE);
        } else {
            // findRequiredView fails when the id is absent from source, and the quoted text names
            // the field in that error; castView then checks the view type.
            View view = (View)finder.findRequiredView(source, R.id.privilege_banner_image, "field 'banner'");
            target.banner = (ImageView)finder.castView(view, R.id.privilege_banner_image, "field 'banner'");
            view = (View)finder.findRequiredView(source, R.id.privilege_divider, "field 'divider'");
            target.divider = (ImageView)finder.castView(view, R.id.privilege_divider, "field 'divider'");
            view = (View)finder.findRequiredView(source, R.id.submit, "method 'submit'");
            // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap
            // reaches submit once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void doClick(View clicked) {
                    if (PatchProxy.isSupport(new Object[]{clicked}, this, changeQuickRedirect, false, 829, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{clicked}, this, changeQuickRedirect, false, 829, new Class[]{View.class}, Void.TYPE);
                    } else {
                        target.submit(clicked);
                    }
                }
            });
        }
    }

    /**
     * Only the two fields are cleared; the submit listener, which captures target, stays on its
     * view.
     */
    public void unbind(T target) {
        target.banner = null;
        target.divider = null;
    }
}
