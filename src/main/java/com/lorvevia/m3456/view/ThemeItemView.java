/*
 * A RelativeLayout that inflates the item_player_theme layout into itself and binds its cover
 * image, checkbox image and title text. Every constructor runs initView, so the three fields are
 * set right after construction. Nothing is written to those views here.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;

public class ThemeItemView extends RelativeLayout {
    @BindView(R.id.cover)
    RoundedImageView cover;
    @BindView(R.id.checkbox)
    ImageView checkbox;
    @BindView(R.id.title)
    TextView title;


    public ThemeItemView(Context context) {
        super(context);
        initView();
    }

    public ThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThemeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_player_theme, this);
        // Binding with this as the root must follow inflate, which has just attached the layout's
        // children to this view.
        ButterKnife.bind(this);
    }
}
