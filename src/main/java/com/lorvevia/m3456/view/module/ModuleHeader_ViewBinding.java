/*
 * ButterKnife binding that finds header_text in a source view and stores it in
 * ModuleHeader.textView; the lookup throws when that view is missing or is not a TextView.
 */
package com.lorvevia.m3456.view.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class ModuleHeader_ViewBinding implements Unbinder {
    private ModuleHeader target;

    @UiThread
    public ModuleHeader_ViewBinding(ModuleHeader target2, View source) {
        this.target = target2;
        target2.textView = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'textView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModuleHeader target2 = this.target;
        // unbind works only once: it clears the target reference and the field, and a second call
        // finds target null and throws IllegalStateException.
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target2.textView = null;
    }
}
