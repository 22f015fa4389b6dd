/*
 * Click listener that keeps an activity and, on click, passes it with the clicked view to
 * UpgradeHelper.openMarket. Instances come only from the static factory.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.view.View;

final class MarketClickListener implements View.OnClickListener {

    private final Activity activity;

    private MarketClickListener(Activity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(Activity activity) {
        return new MarketClickListener( activity);
    }

    @Override public void onClick(View view) {
        UpgradeHelper.openMarket(activity,view);
    }
}
