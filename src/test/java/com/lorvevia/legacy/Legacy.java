package com.lorvevia.legacy;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvevia.R;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/** What a user sees on the screens of the other versions. */
final class Legacy {
    private Legacy() {
    }

    /** Lets the main looper run posted work and layout passes. */
    static void frames() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The titles of all cells of a sideways grid, in adapter order, seen while swiping it from start to end. */
    static List<String> titles(RecyclerView grid) {
        TreeMap<Integer, String> seen = new TreeMap<>();
        grid.scrollToPosition(0);
        for (int swipe = 0; swipe < 30; swipe++) {
            frames();
            for (int i = 0; i < grid.getChildCount(); i++) {
                RecyclerView.ViewHolder h = grid.getChildViewHolder(grid.getChildAt(i));
                seen.put(h.getAdapterPosition(), ((TextView) h.itemView.findViewById(R.id.tv_title)).getText().toString());
            }
            if (!grid.canScrollHorizontally(1)) {
                break;
            }
            grid.scrollBy(400, 0);
        }
        grid.scrollToPosition(0);
        frames();
        return new ArrayList<>(seen.values());
    }
}
