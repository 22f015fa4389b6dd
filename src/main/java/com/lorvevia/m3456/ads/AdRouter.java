/*
 * Chooses the concrete provider for a config's platform and ad type and forwards load to it, so
 * callers use one entry point for every network. A new provider is created on each load call and
 * kept in a field, replacing any earlier one. A combination with no case, such as DUDU with
 * NATIVE, creates nothing and never notifies the callback.
 */
package com.lorvevia.m3456.ads;

import com.lorvevia.m3456.ads.baidu.BaiduInterstitialProvider;
import com.lorvevia.m3456.ads.baidu.BaiduNativeProvider;
import com.lorvevia.m3456.ads.baidu.BaiduSplashProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.ads.gdt.GdtInterstitialAd;
import com.lorvevia.m3456.ads.gdt.GdtNativeAd;
import com.lorvevia.m3456.ads.gdt.GdtNativeExpressAd;
import com.lorvevia.m3456.ads.gdt.GdtSplashAd;
import com.lorvevia.m3456.ads.dudu.PromoSplashAd;

public class AdRouter implements AdProvider{

    public static AdRouter create(AdConfig config) {
        return new AdRouter(config);
    }

    private AdConfig config;

    /**
     * Holds the last provider created by load, or null until a supported combination has been
     * loaded.
     */
    private AdProvider provider;

    private AdRouter(AdConfig config) {
        this.config = config;
    }

    @Override
    public void load(AdEventCallback callback) {
        // A null platform or ad type makes this switch throw a NullPointerException, so both must
        // be set on the builder before load is called.
        switch (config.getPlatform()) {
            case BAIDU:
                switch (config.getAdType()) {
                    case SPLASH:
                        provider = new BaiduSplashProvider(config);
                        provider.load(callback);
                        break;

                    case INTERSITITIAL:
                        provider = new BaiduInterstitialProvider(config);
                        provider.load(callback);
                        break;

                    case NATIVE:
                        provider = new BaiduNativeProvider(config);
                        provider.load(callback);
                        break;

                    default:
                        break;
                }
                break;

            case GDT:
                switch (config.getAdType()) {
                    case SPLASH:
                        provider = new GdtSplashAd(config);
                        provider.load(callback);
                        break;

                    case INTERSITITIAL:
                        provider = new GdtInterstitialAd(config);
                        provider.load(callback);
                        break;

                    case NATIVE:
                        provider = new GdtNativeAd(config);
                        provider.load(callback);
                        break;

                    // NATIVE_EXPRESS is routed only for GDT; under BAIDU it falls to the default
                    // case and nothing loads.
                    case NATIVE_EXPRESS:
                        provider = new GdtNativeExpressAd(config);
                        provider.load(callback);
                        break;

                    default:
                        break;
                }
                break;

            case DUDU:
                switch (config.getAdType()) {
                    case SPLASH:
                        provider = new PromoSplashAd(config);
                        provider.load(callback);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
