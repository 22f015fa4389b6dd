/*
 * Shows a titled keyword list split across a left and a right column. Every constructor runs
 * initView, which inflates the layout and binds the fields, so they are set before setKeywords can
 * run. setKeywords rebuilds both columns from the list, and createItemView builds each row. A tap
 * on a row goes through onHotClick to the OnItemClickListener, if one is set.
 */
package com.lorvevia.m3456.view;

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
import com.lorvevia.m3456.view.module.SearchRankItemView;

import java.util.List;

public class SearchHotView extends RelativeLayout {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.item_container_left)
    LinearLayout containerLeft;
    @BindView(R.id.item_container_right)
    LinearLayout containerRight;
    private OnItemClickListener itemClickListener;

    public SearchHotView(Context context) {
        super(context);
        initView();
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_hot, this);
        ButterKnife.bind(this);
        // The title text is fixed here once and never changes afterwards.
        title.setText("热门搜索");
    }

    public void setKeywords(List<String> keywords) {
        // Both columns are cleared first, so a repeat call replaces the rows instead of adding to
        // them. An empty list leaves both columns empty.
        containerLeft.removeAllViews();
        containerRight.removeAllViews();
        for (int i = 0; i < keywords.size(); i++) {
            final View itemView = createItemView(i, keywords.get(i));
            // Integer division: with 6 keywords, indices 0 to 2 go left and 3 to 5 go right; with
            // 5, 0 to 2 go left and 3 to 4 go right.
            if (i < (keywords.size() + 1) / 2) {
                containerLeft.addView(itemView);
            } else {
                containerRight.addView(itemView);
            }
        }

    }

    private View createItemView(int i, String s) {
        SearchRankItemView itemView = new SearchRankItemView(getContext());
        // Positions 0, 1 and 2 get the three fire icons in that order. Every later row passes its
        // zero-based position to showIndex, so the fifth keyword passes 4.
        switch (i) {
            case 0:
                itemView.showIcon(R.drawable.icon_keyword_fire1, s);
                break;
            case 1:
                itemView.showIcon(R.drawable.icon_keyword_fire2, s);
                break;
            case 2:
                itemView.showIcon(R.drawable.icon_keyword_fire3, s);
                break;
            default:
                itemView.showIndex(i, s);
                break;
        }
        // The listener captures s, so each row reports its own keyword. Clicks are dropped while
        // no listener is set.
        itemView.setOnClickListener(SearchHotClickListener.create(this, s));
        return itemView;
    }

    /**
     * The listener is read when the click happens, not when the row is built, so a listener set
     * after setKeywords still gets clicks.
     */
    final void onHotClick(String s, View view) {
        if (itemClickListener != null) {
            itemClickListener.onKeywordClick(s);
        }
    }

    /**
     * Passing null stops forwarding. Only one listener is held, and a later call replaces it.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public interface OnItemClickListener {
        void onKeywordClick(String keyword);
    }
}
