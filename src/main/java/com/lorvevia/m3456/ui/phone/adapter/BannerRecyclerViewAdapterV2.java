/*
 * Shows one banner block of up to three images, placed left, right-top and right-bottom, with
 * sizes derived from the screen width. The adapter reports one row when its banners list is
 * non-empty and none otherwise. The holder's bindBanners keeps only banners whose isShow is true,
 * writes that filtered list back to the adapter, and loads each banner into the image slot named
 * by its position string. An image view is loaded and given a click handler only the first time,
 * with its tag as the marker. Clicks go either to a generic link opener or to the router, and both
 * shows and clicks are logged to analytics.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class BannerRecyclerViewAdapterV2 extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Data for the single row; each bindBanners call replaces it with the filtered list.
     */
    private List<Banner> banners;
    private String pageName;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BannerViewHolder) holder).bindBanners(banners);
    }

    @Override
    public int getItemCount() {
        // All banners share one row, so the count is only ever 0 or 1.
        return banners == null || banners.size() == 0 ? 0 : 1;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        @BindViews({R.id.banner1, R.id.banner2, R.id.banner3})
        public ImageView[] banners;

        private BannerViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        public BannerViewHolder(Context context, ViewGroup parent){
            this(LayoutInflater.from(context).inflate(R.layout.view_banner_v2,parent,false));
            // Layout sizes are set once when the holder is created; bindBanners recomputes the
            // same values only to pass them to the image loader.
            applyLayoutSizes();
        }

        public void bindBanners(List<Banner> targets) {
            if(targets != null){
                // Because the filtered list replaces the adapter's field, getItemCount afterwards
                // counts only shown banners and returns 0 when every banner is hidden.
                BannerRecyclerViewAdapterV2.this.banners = new ArrayList<>();
                for(Banner banner : targets){
                    if(banner.isShow()){
                        BannerRecyclerViewAdapterV2.this.banners.add(banner);
                    }
                }

                // On a 1080 px wide screen this gives bHeight 354 and bWidth 701, then bHeight2
                // (354 - 8) / 2 = 173 and bWidth2 371; every step truncates by integer division.
                int bHeight = (AppUtils.getScreenWidth() * 354) / 1080;
                int bWidth = (bHeight * 701) / 354;

                int bHeight2 = (bHeight - 8) / 2;
                int bWidth2 = (bHeight2 * 371) / 173;

                for(int i = 0; i < BannerRecyclerViewAdapterV2.this.banners.size(); ++i){
                    Banner banner = BannerRecyclerViewAdapterV2.this.banners.get(i);
                    // Banners with any other position string are skipped; two banners with the
                    // same position target one view, and only the first loads because loadBanner
                    // checks the tag.
                    switch (BannerRecyclerViewAdapterV2.this.banners.get(i).getPosition()){
                        case "left":
                            loadBanner(banner,bWidth,bHeight,banners[0],i); break;
                        case "right-top":
                            loadBanner(banner,bWidth2,bHeight2,banners[1],i); break;
                        case "right-bottom":
                            loadBanner(banner,bWidth2,bHeight2,banners[2],i); break;
                        default:break;
                    }
                }
            }
        }

        private void loadBanner(Banner banner, int width, int height, ImageView img, int pos){
            String url = banner.getImage_url();
            String lnk = banner.getUrl();
            String ttl = banner.getTitle();
            // A null tag marks a view that has not been loaded yet; once the tag holds the url,
            // later binds of this view skip the show event, the image load and the listener.
            if(img.getTag() == null){
                Analytics.trackEventWithValue(pageName,"banner.show", ttl,1L);
                img.setTag(url);
                ImageLoader.loadResizedScaled(url,width,height,img, ImageView.ScaleType.CENTER_CROP);
                img.setOnClickListener((v) -> {
                    handleClick(lnk,img,banner,ttl,v);
                });
            }
        }

        private void handleClick(String lnk, ImageView img, Banner banner, String ttl, View v){
            // Links of type 25 go through the router; every other type goes to AppUtils.openLink
            // with the image's context cast to Activity.
            if (AppUtils.getLinkType(lnk) != 25) {
                AppUtils.openLink((Activity) (img.getContext()), lnk);
            } else if (Routers.resolve(AppContext.getApplication(), lnk) == null) {
                UpgradeHelper.checkUpgrade(activity, true,"当前版本不支持查看此内容，请升级到最新版本吧~");
            } else if (lnk.startsWith("duduerge://album/")) {
                Intent intent = Routers.resolve(AppContext.getApplication(), lnk);
                intent.putExtra("ALBUM_SOURCE", "banner");
                intent.putExtra("ALBUM_KEY", banner.getTitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplication().startActivity(intent);
            }else{
                Routers.open(AppContext.getApplication(), lnk);
            }
            // Logged after every branch, including the upgrade prompt.
            Analytics.trackEventWithValue(pageName,"banner.click", ttl,1L);
        }

        private void applyLayoutSizes(){
            // Uses the same formulas as bindBanners, so the view sizes match the sizes requested
            // from the loader.
            if(itemView != null){
                int bHeight = (AppUtils.getScreenWidth() * 354) / 1080;
                int bWidth = (bHeight * 701) / 354;
                LinearLayout.LayoutParams bLayout = (LinearLayout.LayoutParams)banners[0].getLayoutParams();
                bLayout.height = bHeight; bLayout.width = bWidth;

                int bHeight2 = (bHeight - 8) / 2;
                int bWidth2 = (bHeight2 * 371) / 173;

                LinearLayout.LayoutParams bLayout1 = (LinearLayout.LayoutParams)banners[1].getLayoutParams();
                bLayout1.height = bHeight2; bLayout1.width = bWidth2;

                LinearLayout.LayoutParams bLayout2 = (LinearLayout.LayoutParams)banners[2].getLayoutParams();
                bLayout2.height = bHeight2; bLayout2.width = bWidth2;

            }
        }

    }

}
