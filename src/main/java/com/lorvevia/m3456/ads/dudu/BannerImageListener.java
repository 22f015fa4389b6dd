/*
 * Glide request listener for the splash promotion preload. When the image finishes loading, it
 * stores that banner's image URL in AppSettings. PromoSplashAdListener later compares the stored
 * URL with a banner's URL to decide whether the banner can be displayed. Both callbacks return
 * false, so Glide keeps its default handling.
 */
package com.lorvevia.m3456.ads.dudu;

import android.util.Log;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.data.Banner;

class BannerImageListener implements RequestListener<String, GlideDrawable> {
    final PromoSplashAdListener owner;
    final Banner banner;

    BannerImageListener(PromoSplashAdListener owner, Banner b) {
        this.owner = owner;
        this.banner = b;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide, and no URL is stored, so the banner is
        // not shown on the next launch either.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Log.e("DuduSplashAd", "onResourceReady");
        // Remember the downloaded image so a later launch can show it
        AppSettings.getInstance(AppContext.getApplication()).setSplashImageUrl(banner.getImage_url());
        // Returning false lets Glide continue as usual after the URL has been recorded.
        return false;
    }
}
