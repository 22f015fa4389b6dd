/*
 * Forwards selection changes in a radio group to MainActivity.onTabChecked on the activity given
 * at creation.
 */
package com.lorvevia.app.ui.phone.activity;

import android.widget.RadioGroup;

final class MainRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final MainActivity activity;

    private MainRadioCheckListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static RadioGroup.OnCheckedChangeListener create(MainActivity mainActivity) {
        return new MainRadioCheckListener(mainActivity);
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The int is the id of the newly checked button as Android reports it. It is -1 when the
        // selection is cleared.
        this.activity.onTabChecked(radioGroup, i);
    }
}
