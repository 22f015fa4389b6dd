/*
 * Landscape panel listing recent search keywords. init inflates the layout, binds the title, the
 * item container and the not-found view, and sets a fixed title. setKeywords rebuilds one
 * SearchRankItemView per keyword, and each item's KeywordClickListener calls onKeywordClick. That
 * method forwards the keyword to the registered OnItemClickListener and logs an event.
 * showNotFound and showResults switch between the list and the not-found view.
 */
package com.lorvevia.m3456.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.R;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.view.module.SearchRankItemView;

import java.util.List;

public class SearchHistoryLandscapeView extends LinearLayout {
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.item_container)
    LinearLayout container;

    @BindView(R.id.search_not_found)
    View searchNotFound;

    /**
     * Optional: while it is null, a click only logs analytics.
     */
    private OnItemClickListener listener;

    public SearchHistoryLandscapeView(Context context) {
        super(context);
        init();
    }

    public SearchHistoryLandscapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchHistoryLandscapeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_land_search_ranks, this);
        // Binding has to follow inflation, because the bound views live in the inflated layout,
        // and the title can only be set after binding.
        ButterKnife.bind(this);

        title.setText("最近搜索");
    }

    public void setKeywords(List<String> keywords) {
        // Old items are removed first, so repeated calls replace the list instead of appending to
        // it; an empty list leaves the container empty, and a null list throws.
        container.removeAllViews();

        for (int index = 0; index < keywords.size(); index++) {
            String keyword = keywords.get(index);
            View itemView = createItemView(index, keyword);
            container.addView(itemView);
        }
    }

    private View createItemView(int index, String keyword) {
        SearchRankItemView view = new SearchRankItemView(getContext());

        view.showIcon(R.drawable.ic_dudu_park_history, keyword);
        // The index given here is the keyword's position in the list passed to setKeywords.
        view.setOnClickListener(KeywordClickListener.create(this, keyword, index));

        return view;
    }

    final void onKeywordClick(String keyword, int index, View v) {
        if (listener != null) {
            listener.onKeywordSelected(keyword);
        }

        // The event is logged whether or not a listener is set.
        Analytics.trackEventWithValue("SEARCH", "recent.keyword.click", keyword, index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onKeywordSelected(String keyword);
    }

    /**
     * Only visibility changes; the items stay in the container, so showResults brings them back
     * without another setKeywords call.
     */
    public void showNotFound() {
        title.setVisibility(GONE);
        container.setVisibility(GONE);

        searchNotFound.setVisibility(VISIBLE);
    }

    public void showResults() {
        title.setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);

        searchNotFound.setVisibility(GONE);
    }

    // The names the search fragment uses: setHistory is setKeywords, showNoResult is
    // showNotFound, and reset goes back to the keyword list (showResults).
    public void setHistory(List<String> history) {
        setKeywords(history);
    }

    public void showNoResult() {
        showNotFound();
    }

    public void reset() {
        showResults();
    }
}
