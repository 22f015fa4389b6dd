/*
 * RelativeLayout whose header_text TextView field is filled by ButterKnife binding; the
 * constructor itself neither inflates a layout nor binds.
 */
package com.lorvevia.m3456.view.module;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvevia.R;

public class ModuleHeader extends RelativeLayout {
    @BindView(R.id.header_text)
    TextView textView;

    protected ModuleHeader(Context context) {
        super(context);
    }
}
