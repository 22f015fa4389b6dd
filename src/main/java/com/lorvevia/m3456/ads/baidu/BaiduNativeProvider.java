/*
 * Requests Baidu native feed ads and hands the responses to the caller, which builds views in the
 * config's container. load registers the app ID, creates the request with a listener and sends it
 * with the configured size. Results go only to a callback that is an AdViewBinder. It gets
 * bindViews with the responses, and when the container is tapped it gets unbindViews with the same
 * list. Empty, filtered-out or failed results go to onAdEvent.
 */
package com.lorvevia.m3456.ads.baidu;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.ads.callback.AdViewBinder;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeProvider implements AdProvider {

    private AdConfig config;

    public BaiduNativeProvider(AdConfig config) {
        this.config = config;
    }

    @Override
    public void load(final AdEventCallback callback) {
        // A new BaiduNative is created on each load call, so repeated loads send separate
        // requests.
        BaiduNative.setAppSid(config.getActivity(),config.getAppId());
        BaiduNative baiduNative = new BaiduNative(config.getActivity(), config.getPlacementId(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty list, or a missing container, counts as a failure. A callback
                // that is not an AdViewBinder receives nothing when the load succeeds.
                if (config != null && config.getContainer() != null && list != null && !list.isEmpty()) {
                    if (callback != null && callback instanceof AdViewBinder) {
                        final RelativeLayout container = config.getContainer();
                        // With filtering on, only responses whose isDownloadApp() is true are
                        // kept. For example, 5 responses with 2 such apps bind a list of 2, while
                        // 5 with none report failure through onAdEvent.
                        if (config.isFilterDownloadApp()) {
                            final List<NativeResponse> filterList = new ArrayList<>();
                            for (NativeResponse baiduNative : list) {
                                if (baiduNative.isDownloadApp()) {
                                    filterList.add(baiduNative);
                                }
                            }
                            if (filterList.isEmpty()) {
                                Log.e("BaiduNativeAd", "onNativeLoad: onAdFailed: filterList isEmpty");
                                callback.onAdEvent();
                            } else {
                                Log.e("BaiduNativeAd", "onNativeLoad: filter download app");
                                ((AdViewBinder) callback).bindViews(container, filterList);
                                // This listener replaces any earlier click listener on the
                                // container and unbinds the same list that was bound, so bind and
                                // unbind always see matching responses.
                                container.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((AdViewBinder) callback).unbindViews(container, filterList);
                                    }
                                });
                            }
                        } else {
                            Log.e("BaiduNativeAd", "onNativeLoad");
                            ((AdViewBinder) callback).bindViews(container, list);
                            container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((AdViewBinder) callback).unbindViews(container, list);
                                }
                            });
                        }
                    }
                } else {
                    if (callback != null) {
                        Log.e("BaiduNativeAd", "onNativeLoad: onAdFailed");
                        callback.onAdEvent();
                    }
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                if (callback != null) {
                    Log.e("BaiduNativeAd", "onNativeFail");
                    callback.onAdEvent();
                }
            }
        });

        // The size is set only when both width and height are positive, and it is passed without
        // the dp conversion the interstitial uses; otherwise the request carries no size.
        RequestParameters.Builder builder = new RequestParameters.Builder().downloadAppConfirmPolicy(1);
        if (config.getWidth() > 0 && config.getHeight() > 0) {
            builder.setWidth(config.getWidth()).setHeight(config.getHeight());
        }
        baiduNative.makeRequest(builder.build());
    }
}
