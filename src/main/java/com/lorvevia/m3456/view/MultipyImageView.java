/*
 * Builds a vertical layout of two equal-height rows, each with three equal-width rounded image
 * views, all in code. Each view gets an id from R.id before ButterKnife.bind runs, so the binding
 * can fill row0, row1 and imageViews from views that already exist.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lorvevia.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Six rounded image slots in two rows of three (row0 holds image0 to image2, row1 image3 to
 * image5). The views are built in code with the ids MultipyImageView_ViewBinding looks up.
 */
public class MultipyImageView extends LinearLayout {
    /**
     * The array is indexed by slot number, so the slot index passed in createRow picks the view's
     * id.
     */
    private static final int[] IMAGE_IDS = {R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4,
            R.id.image5};

    // Bound by MultipyImageView_ViewBinding.
    View row0;
    View row1;
    RoundedImageView[] imageViews;

    public MultipyImageView(Context context) {
        super(context);
        initView();
    }

    public MultipyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultipyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        // A height of 0 with weight 1 gives each row half of the view's height.
        addView(createRow(R.id.row0, 0, spacing), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(createRow(R.id.row1, 3, spacing), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The binding looks views up by id, so it has to run after both rows have been added.
        ButterKnife.bind(this);
    }

    private LinearLayout createRow(int rowId, int firstImage, int spacing) {
        LinearLayout row = new LinearLayout(getContext());
        row.setId(rowId);
        row.setOrientation(HORIZONTAL);
        // firstImage 0 builds slots 0 to 2 and firstImage 3 builds slots 3 to 5; each image takes
        // a third of the row's width through weight 1.
        for (int i = firstImage; i < firstImage + 3; i++) {
            RoundedImageView image = new RoundedImageView(getContext());
            image.setId(IMAGE_IDS[i]);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The corner radius reuses the spacing value, 4 dp in pixels.
            image.setCornerRadius(spacing);
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            // Each image has half the spacing on every side, so neighbouring images end up a full
            // spacing apart and the outer edges get half of it.
            params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
            row.addView(image, params);
        }
        return row;
    }
}
