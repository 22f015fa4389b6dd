/*
 * Forwards each checked-state change of a compound button to ConsoleActivity.saveSwitchState,
 * along with one string fixed at creation. The listener holds no other state.
 */
package com.lorvevia.app.ui.phone.activity;

import android.widget.CompoundButton;

final class ConsoleToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final String tag;

    private ConsoleToggleListener(String str) {
        this.tag = str;
    }

    public static CompoundButton.OnCheckedChangeListener create(String str) {
        return new ConsoleToggleListener(str);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The button and its new checked value are passed through unchanged.
        ConsoleActivity.saveSwitchState(this.tag, compoundButton, z);
    }
}
