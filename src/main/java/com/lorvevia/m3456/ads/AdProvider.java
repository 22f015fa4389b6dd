/*
 * Contract that every ad source implements: load an ad and report the outcome through a callback.
 */
package com.lorvevia.m3456.ads;

import com.lorvevia.m3456.ads.callback.AdEventCallback;

public interface AdProvider {

    void load(AdEventCallback callback);

}
