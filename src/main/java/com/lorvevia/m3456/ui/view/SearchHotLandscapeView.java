/*
 * Landscape panel of hot search keywords laid out in two columns. init inflates the layout, binds
 * the title and both containers, and sets a fixed title. setKeywords builds at most ten
 * SearchRankItemView items and splits them between the left and right containers. Each item's
 * HotKeywordClickListener calls back onKeywordClick, which notifies the OnItemClickListener and
 * logs an event.
 */
package com.lorvevia.m3456.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.R;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.view.module.SearchRankItemView;

import java.util.List;

public class SearchHotLandscapeView extends RelativeLayout {
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.item_container_left)
    LinearLayout containerLeft;

    @BindView(R.id.item_container_right)
    LinearLayout containerRight;

    /**
     * Null until setOnItemClickListener is called; while it is null, a click only logs analytics.
     */
    private OnItemClickListener listener;

    public SearchHotLandscapeView(Context context) {
        super(context);
        init();
    }

    public SearchHotLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchHotLandscapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_land_search_hot, this);
        ButterKnife.bind(this);

        title.setText("热门搜索");
    }

    public void setKeywords(List<String> keywords) {
        containerLeft.removeAllViews();
        // Both columns are cleared so that a repeated call replaces the items; an empty list
        // leaves both columns empty.
        containerRight.removeAllViews();

        // Caps the list at ten; a shorter list shows every keyword.
        int count = Math.min(keywords.size(), 10);
        for (int index = 0; index < count; index++) {
            String keyword = keywords.get(index);
            View itemView = createItemView(index, keyword);

            // The first count / 2 items go left and the rest go right. With 7 keywords, count / 2
            // is 3, so indexes 0 to 2 go left and 3 to 6 go right, which puts the odd item on the
            // right.
            if (index < count / 2) {
                containerLeft.addView(itemView);
            } else {
                containerRight.addView(itemView);
            }
        }
    }

    private View createItemView(int index, String keyword) {
        SearchRankItemView view = new SearchRankItemView(getContext());

        // Indexes 0 to 2 each get their own fire icon; from index 3 on, the item is given its
        // index through showIndex.
        switch (index) {
            case 0:
                view.showIcon(R.drawable.icon_keyword_fire1, keyword);
                break;
            case 1:
                view.showIcon(R.drawable.icon_keyword_fire2, keyword);
                break;
            case 2:
                view.showIcon(R.drawable.icon_keyword_fire3, keyword);
                break;
            default:
                view.showIndex(index, keyword);
        }

        // The index is the keyword's position in the input list, not its position within its
        // column.
        view.setOnClickListener(HotKeywordClickListener.create(this, keyword, index));

        return view;
    }

    final void onKeywordClick(String keyword, int index, View v) {
        if (listener != null) {
            listener.onKeywordSelected(keyword);
        }

        // The event is logged even when no listener is registered.
        Analytics.trackEventWithValue("SEARCH", "recommended.word.click", keyword, index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onKeywordSelected(String keyword);
    }
}
