/*
 * Handles the promotion response by picking the first banner flagged for showing. That banner is
 * displayed in the config container only if its image URL equals the one saved by an earlier
 * completed preload; otherwise a preload is started through BannerImageListener. After a
 * successful response a PromoCountdownTimer runs for the config timeout, and after a failed
 * request a PromoFailTimer does, so the callback still receives its finish. Both timers are stored
 * on the owning PromoSplashAd.
 */
package com.lorvevia.m3456.ads.dudu;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.util.AppUtils;

class PromoSplashAdListener extends BaseApiListener<Banner[]> {
    final PromoSplashAd owner;
    final AdEventCallback callback;

    PromoSplashAdListener(PromoSplashAd owner, AdEventCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected void onApiSuccess(Banner[] banners) {
        handleBanners(banners);
    }

    protected void handleBanners(Banner[] banners) {
        // Stays false unless a showable banner's image was already downloaded; it decides whether
        // the countdown reports progress.
        boolean isCache = false;

        if (banners != null && banners.length != 0) {
            Banner showBanner = null;
            Banner[] banner = banners;
            int len = banners.length;

            // The first banner whose isShow() is true wins and later ones are ignored, e.g. flags
            // [false, true, true] pick index 1.
            for(int i = 0; i < len; ++i) {
                Banner b = banner[i];

                if (b.isShow()) {
                    showBanner = b;
                    break;
                }
            }

            if (showBanner != null) {
                // The image is shown only once an earlier launch has finished downloading it
                String imageUrl = AppSettings.getInstance(AppContext.getApplication()).getSplashImageUrl();
                // E.g. a stored URL A against a banner URL B gives false, so B is preloaded and
                // replaces A in settings once it has loaded.
                isCache = TextUtils.equals(imageUrl, showBanner.getImage_url());

                // Skips all view work when the activity is missing or finishing; isDestroyed is
                // only checked from API 17, where it exists. The countdown below starts either
                // way.
                if (owner.config.getActivity() != null && ((Build.VERSION.SDK_INT >= 17 && !owner.config.getActivity().isFinishing() && !owner.config.getActivity().isDestroyed()) || (Build.VERSION.SDK_INT < 17 && !owner.config.getActivity().isFinishing()))) {
                    if (isCache) {
                        ImageView iv = new ImageView(owner.config.getActivity());
                        // -1 is MATCH_PARENT, so the image fills the container in both dimensions.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
                        iv.setLayoutParams(lp);
                        // Clears earlier content so the banner image is the container's only
                        // child.
                        if (owner.config.getContainer().getChildCount() != 0) {
                            owner.config.getContainer().removeAllViews();
                        }
                        owner.config.getContainer().addView(iv);
                        // Loads from the saved URL, which equals the banner URL on this branch,
                        // decoding as RGB_565 to use less memory than ARGB_8888.
                        Glide.with(owner.config.getActivity()).load(imageUrl).asBitmap().format(DecodeFormat.PREFER_RGB_565).into(iv);
                        iv.setOnClickListener(BannerClickListener.create(this, showBanner));
                    } else {
                        // Nothing is displayed on this launch: the image is only downloaded, and
                        // BannerImageListener stores this banner's URL in its onResourceReady.
                        Glide.with(owner.config.getActivity()).load(showBanner.getImage_url()).listener(new BannerImageListener(this, showBanner)).preload();
                    }
                }
            }
        }

        // Ticks every 1000 ms for the config timeout; progress goes out only when isCache is true,
        // i.e. when the banner was actually displayed.
        owner.timer = new PromoCountdownTimer(this, owner.config.getTimeout(), 1000L, isCache);
        owner.timer.start();
    }

    /**
     * Opens the banner's link in the config activity; a banner whose URL is null or empty does
     * nothing when tapped.
     */
    final void onBannerClick(Banner b, View v) {
        if (!TextUtils.isEmpty(b.getUrl())) {
            AppUtils.openLink(owner.config.getActivity(), b.getUrl());
        }
    }

    @Override
    protected void onApiFailure(ApiErrorMessage msg) {
        // Even after a failure the full timeout is waited out, so the splash still ends after the
        // configured time rather than at once.
        owner.timer = new PromoFailTimer(this, owner.config.getTimeout(), 1000L);
        owner.timer.start();
    }
}
