/*
 * Shows recent search keywords in two columns and reports taps to a listener. setKeywords clears
 * both columns and adds one SearchRankItemView per keyword, each with a history icon and a click
 * listener built from this view and the keyword. onHistoryClick passes the keyword on to the
 * registered OnItemClickListener, if there is one. showNotFound and showResults switch between the
 * columns and the not-found view.
 */
package com.lorvevia.m3456.view;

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
import com.lorvevia.m3456.view.module.SearchRankItemView;

import java.util.List;

public class SearchHistoryView extends LinearLayout {

    /**
     * Null until setOnItemClickListener is called, and while it is null, clicks are dropped.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {

        void onKeywordSelected(String keyword);

    }

    @BindView(R.id.item_container_left)
    LinearLayout containerLeft;

    @BindView(R.id.item_container_right)
    LinearLayout containerRight;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.search_not_found)
    View searchNotFound;

    public void showNotFound(){
        containerLeft.setVisibility(GONE);
        containerRight.setVisibility(GONE);
        searchNotFound.setVisibility(VISIBLE);
    }
    
    public void showResults(){
        containerLeft.setVisibility(VISIBLE);
        containerRight.setVisibility(VISIBLE);
        searchNotFound.setVisibility(GONE);
    }

    public SearchHistoryView(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_hot, this);
        ButterKnife.bind(this);
        // Replaces the title text from the layout with a fixed heading.
        title.setText("最近搜索");
    }


    public void setKeywords(List<String> keywords) {
        containerLeft.removeAllViews();
        containerRight.removeAllViews();

        // An empty list leaves both columns empty.
        for (int i = 0; i < keywords.size(); i++) {
            View item = createItemView(i, keywords.get(i));
            // Example: 5 keywords put indices 0 to 2 on the left, since they are below 2.5, and 3
            // and 4 on the right; 4 keywords split two and two.
            if (i == 0 || i < keywords.size() / 2f) {
                containerLeft.addView(item);
            } else {
                containerRight.addView(item);
            }

        }

    }

    private View createItemView(int index, String keyword) {
        SearchRankItemView itemView = new SearchRankItemView(getContext());
        itemView.showIcon(R.drawable.icon_search_history, keyword);
        itemView.setOnClickListener(SearchHistoryClickListener.create(this, keyword));
        return itemView;
    }

    final void onHistoryClick(String keyword, View v) {
        if (this.itemClickListener != null) {
            itemClickListener.onKeywordSelected(keyword);
        }
    }

    /**
     * Passing null stops click forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
