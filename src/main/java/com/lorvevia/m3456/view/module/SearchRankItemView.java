/*
 * Ranking row that shows either an icon or a 1-based position number next to a text label. The
 * constructor inflates view_search_rank_item into this layout and binds the icon, index and text
 * views with ButterKnife, so showIcon and showIndex work on a fully built view. Each of those two
 * methods sets visibility so that only one of icon and index is visible.
 */
package com.lorvevia.m3456.view.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.R;

public class SearchRankItemView extends RelativeLayout {
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.index)
    TextView index;
    @BindView(R.id.text)
    TextView text;

    public SearchRankItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates with this as the root and attaches the result, so the bound ids exist when bind
        // runs next.
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_rank_item, this);
        ButterKnife.bind(this);
    }

    public void showIcon(int res, String str) {
        this.icon.setImageResource(res);
        this.text.setText(str);
        this.icon.setVisibility(View.VISIBLE);
        this.index.setVisibility(View.GONE);
    }

    public void showIndex(int index2, String str) {
        // index2 is zero-based; an index2 of 0 displays "1" and 9 displays "10".
        this.index.setText(String.valueOf(index2 + 1));
        this.text.setText(str);
        this.icon.setVisibility(View.GONE);
        this.index.setVisibility(View.VISIBLE);
    }
}
