/*
 * Hands SoundPool load-completion events to VipInviteActivity.playSound on the activity given at
 * creation.
 */
package com.lorvevia.app.ui.phone.activity;

import android.media.SoundPool;

final class VipInviteSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    private final VipInviteActivity activity;

    private VipInviteSoundLoadListener(VipInviteActivity vipInviteActivity) {
        this.activity = vipInviteActivity;
    }

    public static SoundPool.OnLoadCompleteListener create(VipInviteActivity vipInviteActivity) {
        return new VipInviteSoundLoadListener(vipInviteActivity);
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public void onLoadComplete(SoundPool soundPool, int i, int i2) {
        // The arguments are the pool, the loaded sample id and the load status, which Android
        // reports as 0 on success. They are passed through unchecked, so playSound decides what a
        // failed load means.
        this.activity.playSound(soundPool, i, i2);
    }
}
