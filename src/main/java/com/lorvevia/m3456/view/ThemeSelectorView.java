/*
 * A RelativeLayout that holds two ThemeItemView fields, pony and defaultTheme, which
 * ThemeSelectorView_ViewBinding assigns. Its constructors neither inflate a layout nor bind the
 * fields.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lorvevia.R;

public class ThemeSelectorView extends RelativeLayout {

    @BindView(R.id.theme_pony)
    ThemeItemView pony;
    @BindView(R.id.theme_default)
    ThemeItemView defaultTheme;

    protected ThemeSelectorView() {
        super(null);
    }

    public ThemeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
