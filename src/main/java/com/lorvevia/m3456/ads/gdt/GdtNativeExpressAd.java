/*
 * Loads one GDT native express ad, whose view the SDK renders itself, into the config container.
 * The first returned view is placed in the container after any view from an earlier load is
 * destroyed, and the container is made visible. A click or a close empties and hides the
 * container, while no ad or a missing container ends with onAdEvent. The last placed view is kept
 * in expressView so a later load can destroy it.
 */
package com.lorvevia.m3456.ads.gdt;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.ads.callback.AdViewBinder;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeExpressAd implements AdProvider {
    private NativeExpressAD expressAD;
    private AdConfig config;
    private NativeExpressADView expressView;

    public GdtNativeExpressAd(AdConfig config) {
        this.config = config;
    }

    @Override
    public void load(final AdEventCallback callback) {
        if (config != null) {
            ADSize size;
            // The config size is used only when both width and height are positive, e.g. width 300
            // with height 0 falls back to the pair -1, -2.
            if (config.getWidth() > 0 && config.getHeight() > 0) {
                size = new ADSize(config.getWidth(), config.getHeight());
            } else {
                size = new ADSize(-1, -2);
            }
            expressAD = new NativeExpressAD(config.getActivity(), size, config.getAppId(), config.getPlacementId(), new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError error) {
                    Log.i("GdtNativeExpressAd", "onNoAD code: " + error.getErrorCode() + ", msg: " + error.getErrorMsg());
                    if (callback != null) {
                        callback.onAdEvent();
                    }
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    Log.i("GdtNativeExpressAd", "onADLoaded");
                    if (config == null || config.getContainer() == null) {
                        if (callback != null) {
                            callback.onAdEvent();
                        }
                        return;
                    }
                    final RelativeLayout container = config.getContainer();
                    // Destroys the previous load's view before it is replaced, since
                    // removeAllViews below only detaches it.
                    if (expressView != null) {
                        expressView.destroy();
                    }
                    // A click or close may have set the container to GONE earlier, so it is made
                    // visible again.
                    if (container.getVisibility() != View.VISIBLE) {
                        container.setVisibility(View.VISIBLE);
                    }
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }

                    // Only the first view is placed; loadAD(1) asks for a single ad.
                    expressView = list.get(0);
                    container.addView(expressView);
                    // render() runs after the view is attached; render success does nothing and
                    // render failure only logs.
                    expressView.render();
                    // AdViewBinder callbacks also receive the container and the full list after
                    // the view is placed.
                    if (callback != null && callback instanceof AdViewBinder) {
                        ((AdViewBinder) callback).bindViews(container, list);
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    Log.i("GdtNativeExpressAd", "onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    Log.i("GdtNativeExpressAd", "onADExposure");
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    Log.i("GdtNativeExpressAd", "onADClicked");
                    if (config != null) {
                        RelativeLayout container = config.getContainer();
                        if (container != null) {
                            // A click clears and hides the container without checking whether it
                            // has children.
                            container.removeAllViews();
                            container.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    Log.i("GdtNativeExpressAd", "onADClosed");
                    if (config != null) {
                        RelativeLayout container = config.getContainer();
                        if (container != null) {
                            // On close the container is hidden only if it still has children, so a
                            // container already emptied by a click is left as it is.
                            if (container.getChildCount() > 0) {
                                container.removeAllViews();
                                container.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    Log.i("GdtNativeExpressAd", "onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    Log.i("GdtNativeExpressAd", "onADOpenOverlay");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    Log.i("GdtNativeExpressAd", "onADCloseOverlay");
                }
            });

            // Requests one ad; results arrive on the listener above.
            expressAD.loadAD(1);
        }
    }
}
