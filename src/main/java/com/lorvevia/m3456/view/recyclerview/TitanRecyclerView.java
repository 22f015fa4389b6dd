package com.lorvevia.m3456.view.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the landscape home screens (activity_main_ui, fragment_main_home). It adds
 * nothing to RecyclerView; the screens set its layout manager, decoration and adapter.
 */
public class TitanRecyclerView extends RecyclerView {

    public TitanRecyclerView(Context context) {
        super(context);
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
