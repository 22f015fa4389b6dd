/*
 * Captures a banner's container, URL, image view, banner data and label when it is created, and on
 * each click forwards all of them plus the clicked view to the container's onBannerClick.
 */
package com.lorvevia.m3456.view;

import android.view.View;
import android.widget.ImageView;

import com.lorvevia.m3456.data.Banner;

final class BannerClickListener implements View.OnClickListener {

    private final BannerContainerView container;
    private final ImageView imageView;
    private final String url;
    private final Banner banner;
    private final String label;

    private BannerClickListener(BannerContainerView container, String url,
                                ImageView view, Banner banner, String label) {
        this.container = container;
        this.url = url;
        this.imageView = view;
        this.banner = banner;
        this.label = label;
    }

    /**
     * The constructor is private, so this factory is the only way to build an instance, and
     * callers see only the plain listener interface.
     */
    public static View.OnClickListener create(BannerContainerView container, String url, ImageView widget, Banner banner, String label) {
        return new BannerClickListener(container, url, widget, banner, label);
    }

    @Override
    public void onClick(View v) {
        this.container.onBannerClick(url, imageView, banner, label, v);
    }
}
