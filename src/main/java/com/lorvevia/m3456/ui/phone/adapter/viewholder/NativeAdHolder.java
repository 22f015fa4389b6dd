/*
 * Turns a list row into a native express ad slot when showAd is true; otherwise the row inflates
 * the footer layout instead. The row is hidden from construction until an ad result arrives.
 * loadAd requests an ad only when showAd is set and the A/B test puts the user in group "D". It
 * then clears the row, asks for one ad as wide as the screen, and on success puts the first
 * returned view in as the row's only child.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.R;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.AppUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAdHolder extends RecyclerView.ViewHolder {

    public NativeExpressADView adView;
    private boolean showAd = false;

    public NativeAdHolder(View itemView, boolean showAd) {
        super(itemView);
        // INVISIBLE still reserves the row's space; only onADLoaded makes the row visible.
        itemView.setVisibility(View.INVISIBLE);
        this.showAd = showAd;
    }

    public NativeAdHolder(Context context, ViewGroup adapter, boolean showAd){
        this(LayoutInflater.from(context).
                inflate(showAd ? R.layout.item_ad_list : R.layout.item_footer,
                        adapter,
                        false),showAd);
    }

    public void loadAd(){
        // With showAd false no request is ever made, so the footer row never becomes an ad
        // container.
        if (showAd && ABTestManager.getInstance().isInGroup(ABTestManager.nativeAd, "D")) {
            loadAdInto((ViewGroup) itemView);
        }
    }

    private void loadAdInto(final ViewGroup container) {
        // Clearing before the request means a rebound row shows no stale ad while the new one
        // loads.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        NativeExpressAD ad;
        ad = new NativeExpressAD(itemView.getContext(),
                new ADSize(AppUtils.getScreenWidth(itemView.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT),
                "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Visibility is set before the size check, so an empty result still reveals the
                // row, which was emptied when the request started.
                itemView.setVisibility(View.VISIBLE);
                Log.i("GDT_AD", "onADLoaded: " + list.size());
                // Only the latest ad view is kept in adView, so the earlier one is destroyed
                // before it is replaced.
                if (adView != null) {
                    adView.destroy();
                }

                if (list.size() == 0) {
                    return;
                }
                // The request asks for one ad, so only the first entry is used.
                adView = list.get(0);
                adView.render();
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(adView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });

        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption option = builder.setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();

        ad.setVideoOption(option);

        ad.loadAD(1);
    }

}
