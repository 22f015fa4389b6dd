/*
 * Lays out three banner image slots, one large on the left and two small on the right, sized from
 * the screen width, and fills them from a list of banners. The constructor inflates and binds the
 * slots, then layoutBanners sets their sizes. setBanners keeps only the banners marked shown and
 * sends each one, by its position string, to a slot. There loadBanner loads the image once,
 * records a show event and sets a click handler. A click either opens the link directly or goes
 * through the in-app router, and then records a click event.
 */
package com.lorvevia.m3456.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.UpgradeHelper;

import java.util.ArrayList;
import java.util.List;

public class BannerContainerView extends RelativeLayout {
    @BindViews({R.id.banner1, R.id.banner2, R.id.banner3})
    public ImageView[] banners;

    /**
     * Holds only the banners whose isShow is true; a new list is built on every setBanners call
     * with a non-null list.
     */
    private List<Banner> bannerList = new ArrayList<>();

    public BannerContainerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_banner_v2, this, true);
        ButterKnife.bind(this);
        layoutBanners();
    }

    public void setBanners(List<Banner> list) {
        // A null list leaves bannerList and every slot unchanged.
        if (list != null) {
            bannerList = new ArrayList<>();
            for (Banner banner : list) {
                if (banner.isShow()) {
                    bannerList.add(banner);
                }
            }
            // Sizes are scaled from a 1080-wide design in which the big banner is 701×354. For a
            // 720 px screen: height = 720*354/1080 = 236, width = 701*236/354 = 467, smallHeight =
            // (236-8)/2 = 114, smallWidth = 371*114/173 = 244. The 8 is taken off before halving,
            // so the two small heights plus 8 equal the big height.
            int height = (AppUtils
                    .getScreenWidth(AppContext.getApplication()) * 354) / 1080;
            int width = 701 * height / 354;
            int smallHeight = (height - 8) / 2;
            int smallWidth = 371 * smallHeight / 173;
            for (int i = 0; i < bannerList.size(); i++) {
                Banner banner = bannerList.get(i);
                // Positions other than these three strings match no slot and are skipped. If two
                // banners share a position, only the first one shows, because loadBanner skips a
                // slot whose tag is already set.
                switch (bannerList.get(i).getPosition()) {
                    case "left":
                        loadBanner(banner, width, height, banners[0], i);
                        break;
                    case "right-top":
                        loadBanner(banner, smallWidth, smallHeight, banners[1], i);
                        break;
                    case "right-bottom":
                        loadBanner(banner, smallWidth, smallHeight, banners[2], i);
                        break;
                }
            }
        }
    }

    private void loadBanner(Banner banner, int width, int height, ImageView imageView, int i) {
        String imageUrl = banner.getImage_url();
        String url = banner.getUrl();
        String title = banner.getTitle();
        // The tag marks a slot as filled. While it stays set, later calls keep the slot's first
        // image, click target and show event.
        if (imageView.getTag() == null) {
            Analytics.trackEventWithValue("video.home.selected", "banner.show", title, 1L);
            imageView.setTag(imageUrl);
            ImageLoader.loadResizedScaled(imageUrl, width, height, imageView, ImageView.ScaleType.CENTER_CROP);
            // The lambda captures this banner's url and title, so the slot keeps opening what it
            // was first loaded with.
            imageView.setOnClickListener(v -> onBannerClick(url, imageView, banner, title, v));
        }
    }

    void onBannerClick(String url, ImageView imageView, Banner banner, String title, View v) {
        // link type 25 is resolved through the in-app router
        if (AppUtils.getLinkType(url) != 25) {
            AppUtils.openLink((Activity) imageView.getContext(), url);
        } else {
            // A null result means no route matches the URL. An upgrade check is offered only when
            // the view's context is an Activity; otherwise the click opens nothing.
            if (Routers.resolve(AppContext.getApplication(), url) == null) {
                if (getContext() instanceof Activity) {
                    UpgradeHelper.checkUpgrade((Activity) getContext(), true, "当前版本不支持查看此内容，请升级到最新版本吧~");
                }
            } else {
                if (url.startsWith("duduerge://album/")) {
                    Intent intent = Routers.resolve(AppContext.getApplication(), url);
                    intent.putExtra("ALBUM_SOURCE", "banner");
                    intent.putExtra("ALBUM_KEY", banner.getTitle());
                    // The new-task flag is needed because the Intent is started from the
                    // application context, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(intent);
                } else {
                    Routers.open(AppContext.getApplication(), url);
                }

            }
        }
        Analytics.trackEventWithValue("video.home.selected", "banner.click", title, 1L);
    }

    /**
     * Uses the same formulas as setBanners but writes the sizes into each slot's layout params.
     * The casts require every slot's parent in view_banner_v2 to be a LinearLayout.
     */
    private void layoutBanners() {
        int height = (AppUtils
                .getScreenWidth(getContext()) * 354) / 1080;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banners[0].getLayoutParams();
        lp.height = height;
        lp.width = 701 * height / 354;
        lp = (LinearLayout.LayoutParams) banners[1].getLayoutParams();
        lp.height = (height - 8) / 2;
        lp.width = 371 * lp.height / 173;
        lp = (LinearLayout.LayoutParams) banners[2].getLayoutParams();
        lp.height = (height - 8) / 2;
        lp.width = 371 * lp.height / 173;
    }
}
