/*
 * Home page header cell with search, history and cached shortcuts plus one large and two small
 * banners. The constructor sizes the cell and banners from the screen, then wires the shortcuts
 * through small listener classes that call back into the holder. bindBanners maps each Banner to a
 * slot by its position string and attaches a listener carrying its link, title and index.
 * onBannerClick later resolves that link through the router or AppUtils. Every click handler logs
 * under the page tag that bindBanners sets.
 */
package com.lorvevia.m3456.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;
import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.ui.activity.HistoryActivity;
import com.lorvevia.m3456.ui.activity.ProfileLandActivity;
import com.lorvevia.m3456.ui.activity.SearchLandscapeActivity;
import com.lorvevia.m3456.ui.phone.adapter.HeaderViewHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.UpgradeHelper;

import java.util.List;

public class HomeBannerHolder extends HeaderViewHolder {
    private LinearLayout topLayout;
    private TextView searchView;
    private TextView historyView;
    private TextView cachedView;
    private RoundedImageView bannerBig;
    private LinearLayout smallBannerLayout;
    private RoundedImageView bannerLeft;
    private RoundedImageView bannerRight;


    private Context context;
    /**
     * Defaults to "HOME" and is replaced only by a bindBanners call with a non-empty list, so
     * shortcut clicks before that are logged under HOME.
     */
    private String pageTag = "HOME";

    public HomeBannerHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_banner, parent, false));
    }

    public HomeBannerHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Cell height is the screen height minus 94dp and width is 0.375 of the screen width; a
        // screen 1080px high at density 2 gives 892px.
        int height = AppUtils.getScreenHeight(itemView.getContext()) - AppUtils.dpToPx(94);
        itemView.getLayoutParams().height = height;
        itemView.getLayoutParams().width = (int) (AppUtils.getScreenWidth(itemView.getContext()) * 0.375f);
        topLayout = (LinearLayout) itemView.findViewById(R.id.ll_top);
        searchView = (TextView) itemView.findViewById(R.id.tv_search);
        historyView = (TextView) itemView.findViewById(R.id.tv_history);
        cachedView = (TextView) itemView.findViewById(R.id.tv_cached);
        bannerBig = (RoundedImageView) itemView.findViewById(R.id.iv_banner_big);
        smallBannerLayout = (LinearLayout) itemView.findViewById(R.id.ll_small_banner);
        bannerLeft = (RoundedImageView) itemView.findViewById(R.id.iv_banner_left);
        bannerRight = (RoundedImageView) itemView.findViewById(R.id.iv_banner_right);
        // The big banner keeps a 768:400 aspect over the cell width, so a 1920px screen gives a
        // 720px cell and a 375px banner. The small row takes a fixed fraction of the cell height,
        // so 892 gives 192.
        bannerBig.getLayoutParams().height = (int) (0.375f * AppUtils.getScreenWidth(itemView.getContext()) * (400f / 768));
        smallBannerLayout.getLayoutParams().height = (int) (height * 0.21604939f);
        bindClicks();
    }

    private void bindClicks() {
        searchView.setOnClickListener(SearchClickListener.create(this));
        historyView.setOnClickListener(HistoryClickListener.create(this));
        cachedView.setOnClickListener(DownloadClickListener.create(this));
    }

    final void onSearchClick(View view) {
        SearchLandscapeActivity.start(itemView.getContext());
        Analytics.trackEvent(pageTag, "search");
    }

    final void onHistoryClick(View view) {
        HistoryActivity.start(itemView.getContext());
        Analytics.trackEvent(pageTag, "history");
    }

    final void onDownloadClick(View view) {
        ProfileLandActivity.start(itemView.getContext());
        Analytics.trackEvent(pageTag, "downloaded");
    }

    public void bindBanners(List<Banner> banners, String pageTag) {
        // A null or empty list leaves the previous images, listeners and page tag untouched.
        if (banners == null || banners.isEmpty()) return;
        this.pageTag = pageTag;
        for (Banner banner : banners) {
            // Unknown positions are skipped. A repeated position rebinds the same slot, so the
            // last such banner wins.
            switch (banner.getPosition()) {
                case "left":
                    bindBanner(banner, bannerBig, 0);
                    break;
                case "right-top":
                    bindBanner(banner, bannerLeft, 1);
                    break;
                case "right-bottom":
                    bindBanner(banner, bannerRight, 2);
                    break;
            }
        }
    }

    private void bindBanner(Banner data, ImageView imageView, final int index) {
        String img = data.getImage_url();
        final String link = data.getUrl();
        final String desc = data.getTitle();
        ImageLoader.load(img, imageView);
        imageView.setOnClickListener(BannerClickListener.create(this, link, desc, index));
    }

    final void onBannerClick(String link, String desc, int index, View view) {
        // Links of type 25 go through the in-app router. Any other link is handed to
        // AppUtils.openLink with the holder's context cast to an Activity.
        if (AppUtils.getLinkType(link) == 25) {
            // When no route matches, an upgrade prompt is shown, but only when the holder's
            // context is an Activity.
            if (Routers.resolve(AppContext.getApplication(), link) == null) {
                if (context instanceof Activity) {
                    UpgradeHelper.checkUpgrade((Activity) context, true, "当前版本不支持查看此内容，请升级到最新版本吧~");
                }
            } else {
                if (link.startsWith("duduerge://album/")) {
                    //横屏借口
                    String landLink = link.replace("duduerge://album/", "duduerge://land/album/");
                    Intent intent = Routers.resolve(AppContext.getApplication(), landLink);
                    intent.putExtra("ALBUM_SOURCE", "banner");
                    intent.putExtra("ALBUM_KEY", desc);
                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK, since there is no calling activity task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(intent);
                } else {
                    Routers.open(AppContext.getApplication(), link);
                }
            }
        } else {
            AppUtils.openLink((Activity) context, link);
        }
        // Logged after every branch, including the upgrade prompt, with the slot index 0, 1 or 2
        // as the value.
        Analytics.trackEventWithValue(pageTag, "banner.click", desc, index);
    }
}
