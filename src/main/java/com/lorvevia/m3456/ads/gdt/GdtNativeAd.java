/*
 * Loads one GDT native ad and leaves rendering to the caller. On load, the returned data list and
 * the config container go to the callback's bindViews, and a tap on the container calls
 * unbindViews with the same list. No ad, an ad error or a missing container each end in onAdEvent
 * so the caller can fall back. Nothing happens when config is null.
 */
package com.lorvevia.m3456.ads.gdt;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.ads.callback.AdViewBinder;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeAd implements AdProvider {
    private NativeAD nativeAD;
    private AdConfig config;

    public GdtNativeAd(AdConfig config) {
        this.config = config;
    }

    @Override
    public void load(final AdEventCallback callback) {
        if (config != null) {
            nativeAD = new NativeAD(config.getActivity(), config.getAppId(), config.getPlacementId(), new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(final List<NativeADDataRef> list) {
                    Log.i("GdtNativeAd", "onADLoaded");
                    // The container is needed for binding; without it the flow ends as if no ad
                    // had come.
                    if (config == null || config.getContainer() == null) {
                        if (callback != null) {
                            callback.onAdEvent();
                        }
                        return;
                    }

                    final RelativeLayout container = config.getContainer();
                    // Only AdViewBinder callbacks can draw native data; other callbacks get
                    // neither a view nor an event on success.
                    if (callback != null && callback instanceof AdViewBinder) {
                        ((AdViewBinder) callback).bindViews(container, list);

                        // The listener covers the whole container and unbinds exactly the list
                        // that was bound above.
                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((AdViewBinder) callback).unbindViews(container, list);
                            }
                        });
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    Log.i("GdtNativeAd", "onNoAD code: " + error.getErrorCode() + ", msg: " + error.getErrorMsg());
                    if (callback != null) {
                        callback.onAdEvent();
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                    Log.i("GdtNativeAd", "onADStatusChanged");
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
                    Log.i("GdtNativeAd", "onADError code: " + error.getErrorCode() + ", msg: " + error.getErrorMsg());
                    // An error on a loaded ad ends the flow the same way as a missing ad.
                    if (callback != null) {
                        callback.onAdEvent();
                    }
                }
            });

            // Keywords are passed as categories only when the list is non-null and non-empty.
            if (config.getKeywords() != null && !config.getKeywords().isEmpty()) {
                nativeAD.setCategories(config.getKeywords());
            }
            // Requests one ad; the result arrives on the listener above.
            nativeAD.loadAD(1);
        }
    }
}
