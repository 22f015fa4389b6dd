/*
 * Builds a horizontal bar in code whose only child is a rounded, translucent text box that looks
 * like a search field. A tap on the box goes through onSearchBoxClick: it logs an event under pv
 * when one is set, then passes the tapped view to the listener set by the caller. pv and the
 * listener can be set in any order, because both are read only at click time.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.m3456.util.Analytics;

/**
 * Top bar of the phone video home: a search box that opens search when tapped. setPv names the
 * page the bar sits on, used as the category of its click event.
 */
public class MainTopBar extends LinearLayout {
    private TextView searchBox;
    private OnClickListener onSearchClickListener;
    private String pv;

    public MainTopBar(Context context) {
        super(context);
        initView();
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 12 dp padding sits only at the left and right, so the 32 dp box is centred
        // vertically in whatever height the bar is given.
        int padding = dp(12);
        setPadding(padding, 0, padding, 0);

        searchBox = new TextView(getContext());
        searchBox.setText("搜索儿歌、动画");
        searchBox.setTextColor(Color.WHITE);
        searchBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setSingleLine(true);
        searchBox.setPadding(dp(14), 0, dp(14), 0);
        GradientDrawable background = new GradientDrawable();
        // 0x33FFFFFF is white at about 20% opacity, so the bar's own background shows through the
        // box.
        background.setColor(0x33FFFFFF);
        background.setCornerRadius(dp(16));
        searchBox.setBackground(background);
        // The method reference sends every tap through onSearchBoxClick, which does the logging
        // before calling the caller's listener.
        searchBox.setOnClickListener(this::onSearchBoxClick);
        addView(searchBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(32)));
    }

    private void onSearchBoxClick(View view) {
        // When pv is null or empty no event is logged, but the click listener still runs.
        if (!TextUtils.isEmpty(pv)) {
            Analytics.trackEvent(pv, "topbar.search.click");
        }
        // With no listener set, a tap only logs the event, if any.
        if (onSearchClickListener != null) {
            onSearchClickListener.onClick(view);
        }
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        this.onSearchClickListener = listener;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    /**
     * Converts dp to pixels and truncates toward zero, so at density 1.5, dp(12) is 18 px and
     * dp(3) is 4 px, not 4.5.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
