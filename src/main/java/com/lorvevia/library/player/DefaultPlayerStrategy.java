/*
 * Picks the media engine for VideoViewProxy. Before Jelly Bean it returns ORIGINAL. Otherwise it
 * returns ORIGINAL when isOriginalForced is true. If not, a fallback request gets getSecondaryType
 * (ORIGINAL) and a first attempt gets getPrimaryType (EXO). isExoRequired always returns false
 * here, so its EXO branch is never taken.
 */
package com.lorvevia.library.player;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;

public class DefaultPlayerStrategy extends PlayerSelector {
    @Override
    public PlayerType selectPlayer(boolean fallback) {
        if (!isJellyBeanOrLater()) {
            return PlayerType.ORIGINAL;
        }

        if (isExoRequired()) {
            return PlayerType.EXO;
        }

        if (isOriginalForced()) {
            return PlayerType.ORIGINAL;
        }
        if (fallback) {
            return getSecondaryType();
        }
        return getPrimaryType();
    }

    @Override
    public PlayerType getPrimaryType() {
        return !isJellyBeanOrLater() ? PlayerType.ORIGINAL : PlayerType.EXO;
    }

    @Override
    public PlayerType getSecondaryType() {
        // Both branches yield ORIGINAL, so a fallback player is always the system player.
        return !isJellyBeanOrLater() ? PlayerType.ORIGINAL : PlayerType.ORIGINAL;
    }

    @Override
    public boolean isExoRequired() {
        return false;
    }

    /**
     * The player-engine choice of PlayerSettingActivity: switched off, it pins ORIGINAL.
     */
    @Override
    public boolean isOriginalForced() {
        // When this app setting returns true, selectPlayer returns ORIGINAL for both first and
        // fallback attempts.
        return AppSettings.getInstance(AppContext.getApplication()).isPlayerSelectEnabled();
    }
}
