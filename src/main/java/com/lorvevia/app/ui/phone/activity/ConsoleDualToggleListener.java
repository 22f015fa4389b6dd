/*
 * Forwards each checked-state change of a compound button to ConsoleActivity.saveSwitchValue,
 * along with two strings fixed when the listener is made.
 */
package com.lorvevia.app.ui.phone.activity;

import android.widget.CompoundButton;

final class ConsoleDualToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final String label;
    private final String tag;

    private ConsoleDualToggleListener(String str, String str2) {
        // The first factory argument is stored as tag and is passed to saveSwitchValue first, so
        // the call keeps the argument order given to create.
        this.tag = str;
        this.label = str2;
    }

    public static CompoundButton.OnCheckedChangeListener create(String str, String str2) {
        return new ConsoleDualToggleListener(str, str2);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ConsoleActivity.saveSwitchValue(this.tag, this.label, compoundButton, z);
    }
}
