/*
 * Chooses one of three player implementations; subclasses supply the policy through four hooks.
 */
package com.lorvevia.library.player;

import android.os.Build;

public abstract class PlayerSelector {
    public enum PlayerType{
        ORIGINAL,
        EXO,
        IJK
    }

    /**
     * Checks run in a fixed order. Below API 16 the result is always ORIGINAL. Next, EXO required
     * beats forced ORIGINAL, so both true gives EXO. Otherwise the primary type is used, or the
     * secondary once the primary has failed.
     */
    public PlayerType selectPlayer(boolean isPrimaryFailed){
        PlayerType playerType;
        if (!isJellyBeanOrLater()) {//4.1以下一律原生
            playerType = PlayerType.ORIGINAL;
        } else if (isExoRequired()) {
            playerType = PlayerType.EXO;
        } else if (isOriginalForced()) {  // 强制使用原生播放器
            playerType = PlayerType.ORIGINAL;
        } else {
            if (isPrimaryFailed) {
                playerType = getSecondaryType();
            } else {
                playerType = getPrimaryType();
            }
        }
        return playerType;
    }

    public abstract boolean isExoRequired();
    public abstract boolean isOriginalForced();
    public abstract PlayerType getPrimaryType();
    public abstract PlayerType getSecondaryType();

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
