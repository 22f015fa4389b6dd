/*
 * Turns a click on a view into a call to MainActivity.onPlayHistoryCloseClick on the activity
 * given at creation, passing the clicked view through.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private MainClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static View.OnClickListener create(MainActivity mainActivity) {
        return new MainClickListener(mainActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onPlayHistoryCloseClick(view);
    }
}
