/*
 * Implements a three-tab navigation bar that inflates its own layout and forwards taps on the
 * home, cache and search tabs to one registered listener. Each tab label's selected state, set
 * through setCurrentTab, is also what onClick checks before notifying. The host therefore keeps
 * the bar in step by calling setCurrentTab whenever it switches content.
 */
package com.lorvevia.m3456.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.m3456.R;

public class HomeNavigationBar extends RelativeLayout implements View.OnClickListener{

    private RelativeLayout homeTab;
    private RelativeLayout cacheTab;
    private RelativeLayout searchTab;
    private TextView  homeText;
    private TextView  cacheText;
    private TextView  searchText;
    private OnHomeNaviTabClickListener tabClickListener;

    public HomeNavigationBar(Context context) {
        this(context,null);
    }

    public HomeNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The two shorter constructors chain here with null attrs and style 0. Inflating with this
     * view as the root attaches the layout's children directly, so the findViewById lookups must
     * come after the inflate call.
     */
    public HomeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_home_tab_navi,this);

        homeTab = findViewById(R.id.rl_home);
        cacheTab = findViewById(R.id.rl_cache);
        searchTab = findViewById(R.id.rl_search);
        homeText = findViewById(R.id.tv_home);
        cacheText = findViewById(R.id.tv_home_cache);
        searchText = findViewById(R.id.tv_home_search);

        homeTab.setOnClickListener(this);
        cacheTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps made before setOnHomeNaviTabClickListener is called, or after it is given null, are
        // dropped silently.
        if (tabClickListener == null)
            return;
        // Only notify when the tapped tab is not already the selected one
        switch (v.getId()) {
            case R.id.rl_home:
                if (!homeText.isSelected())
                    tabClickListener.onHomeClick();
                break;
            case R.id.rl_cache:
                if (!cacheText.isSelected())
                    tabClickListener.onCacheClick();
                break;
            case R.id.rl_search:
                if (!searchText.isSelected())
                    tabClickListener.onSearchClick();
                break;
        }
    }

    /**
     * Marks exactly one label as selected for each of the three known tags. Any other string, such
     * as "tag_fragment_other", matches no case and leaves the previous selection as it was. A null
     * argument throws a NullPointerException from the string switch.
     */
    public void setCurrentTab(String tabFragment) {
        switch (tabFragment) {
            case "tag_fragment_home":
                homeText.setSelected(true);
                cacheText.setSelected(false);
                searchText.setSelected(false);
                break;
            case "tag_fragment_cache":
                cacheText.setSelected(true);
                homeText.setSelected(false);
                searchText.setSelected(false);
                break;
            case "tag_fragment_search":
                searchText.setSelected(true);
                homeText.setSelected(false);
                cacheText.setSelected(false);
                break;
        }
    }

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    public void setOnHomeNaviTabClickListener(OnHomeNaviTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public  interface OnHomeNaviTabClickListener{
        void onHomeClick();
        void onCacheClick();
        void onSearchClick();
    }
}
