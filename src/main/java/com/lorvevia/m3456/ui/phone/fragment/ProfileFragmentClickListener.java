/*
 * Implements a click listener that holds one ProfileFragment.UnlockListener. It passes each
 * clicked view to that owner's onUnlockSuccess, whatever the view is.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.view.View;

final class ProfileFragmentClickListener implements View.OnClickListener{
    /**
     * Callback target chosen in create; it is never replaced.
     */
    private final ProfileFragment.UnlockListener owner;

    private ProfileFragmentClickListener(ProfileFragment.UnlockListener owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ProfileFragment.UnlockListener owner) {
        return new ProfileFragmentClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onUnlockSuccess(v);
    }
}
