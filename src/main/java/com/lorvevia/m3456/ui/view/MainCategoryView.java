/*
 * Compound view that shows one category as an icon with a name label. Its content comes either
 * from an AlbumCategory, whose icon is loaded from a URL, or from a drawable resource and a name.
 * setSelected switches the label between a highlighted background with white text and no
 * background with black text. getCategoryName returns whichever name was set most recently.
 */
package com.lorvevia.m3456.ui.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.data.AlbumCategory;
import com.lorvevia.m3456.util.ImageLoader;

public class MainCategoryView extends LinearLayout {
    private ImageView iconView;
    private TextView nameView;
    private boolean selected;
    private String categoryName;

    public MainCategoryView(Context context) {
        this(context, null);
    }

    public MainCategoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainCategoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_main_category, this);

        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
    }

    public void setCategory(AlbumCategory category) {
        // A null category is ignored, which leaves the previous icon, label and categoryName
        // unchanged.
        if (category != null) {
            ImageLoader.loadScaled(category.getIconUrl(), iconView, ImageView.ScaleType.CENTER_INSIDE);
            nameView.setText(category.getName());

            categoryName = category.getName();
        }
    }

    public void setIconAndName(@DrawableRes int icon, String name) {
        iconView.setImageResource(icon);
        nameView.setText(name);

        categoryName = name;
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so only this field and the label's styling change here.
        this.selected = selected;

        if (selected) {
            nameView.setBackgroundResource(R.drawable.shape_dudu_park_category_selected);
            nameView.setTextColor(getResources().getColor(R.color.white));
        } else {
            // Clearing the background removes the selected shape that the branch above sets.
            nameView.setBackground(null);
            nameView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Null until setCategory with a non-null category, or setIconAndName, has run.
     */
    public String getCategoryName() {
        return categoryName;
    }
}
