package com.lorvevia.m3456.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvevia.R;

/**
 * Full-height column shown at the start of a landscape list that has nothing of its own to show;
 * the screens put recommended videos after it. Built in code with the id EmptyHintView_ViewBinding
 * looks up.
 */
public class EmptyHintView extends LinearLayout {
    // Bound by EmptyHintView_ViewBinding.
    TextView hint;

    public EmptyHintView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220,
                getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView hintView = new TextView(context);
        hintView.setId(R.id.tv_not_found);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hintView.setTextColor(Color.GRAY);
        addView(hintView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this);

        hint.setText("这里还是空的，\n先看看推荐的视频吧");
    }
}
