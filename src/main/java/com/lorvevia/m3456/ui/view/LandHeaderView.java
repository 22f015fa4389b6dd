package com.lorvevia.m3456.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvevia.R;

/**
 * Section header of the landscape search results: one short label on a coloured background,
 * standing in a full-height column. Built in code with the id LandHeaderView_ViewBinding looks
 * up.
 */
public class LandHeaderView extends FrameLayout {
    // Bound by LandHeaderView_ViewBinding.
    TextView label;

    public LandHeaderView(Context context) {
        super(context);
        int padding = dp(8);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setPadding(padding, 0, padding, 0);

        TextView labelView = new TextView(context);
        labelView.setId(R.id.label);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // One character a line, so the label reads top to bottom in its narrow column.
        labelView.setEms(1);
        labelView.setPadding(dp(6), dp(10), dp(6), dp(10));
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ButterKnife.bind(this);
    }

    /**
     * backgroundRes is a drawable resource, e.g. R.drawable.bg_label_red.
     */
    public void setLabel(String text, int backgroundRes) {
        label.setText(text);
        label.setBackgroundResource(backgroundRes);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
