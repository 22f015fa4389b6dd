/*
 * Lists the ad formats a config can request, each tagged with whether it is full-screen.
 */
package com.lorvevia.m3456.ads;

public enum AdType {
    SPLASH(false),
    INTERSITITIAL(true),
    NATIVE(false),
    NATIVE_EXPRESS(false);

    private boolean fullScreen;

    AdType(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
