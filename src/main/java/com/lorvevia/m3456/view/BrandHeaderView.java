/*
 * Builds a brand zone header from an Album and its BrandStyle: a banner image scaled to the screen
 * width, a brand badge, a background bitmap tiled sideways, intro text and colors, and a play
 * button. bindStyle does all the setup in one pass and wires the button. onPlayClick chooses how
 * to play from the network checks. It plays at once when AppUtils.isNetworkUsable is true. On
 * mobile network it asks for parental confirmation through UnlockDialog. Otherwise it posts a
 * TextHolder on the EventBus. playAlbum is the confirmed path.
 */
package com.lorvevia.m3456.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.BrandStyle;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;

import de.greenrobot.event.EventBus;

public class BrandHeaderView extends RelativeLayout {
    @BindView(R.id.header_background)
    View background;
    @BindView(R.id.header_image)
    ImageView headerImage;
    @BindView(R.id.zone_desc)
    TextView desc;
    @BindView(R.id.zone_icon)
    ImageView badge;
    @BindView(R.id.zone_header)
    RelativeLayout headerContainer;
    @BindView(R.id.btn_play)
    View btnPlay;

    public BrandHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_header, this);
        ButterKnife.bind(this);
    }

    public void bindStyle(Album album, BrandStyle style) {
        // Returns before any image load starts if the host Activity is finishing or destroyed; the
        // isDestroyed check needs API 17.
        Context context = headerImage.getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    ((Activity) context).isDestroyed()) {
                return;
            }
        }
        // 宽高比例
        final int bannerHeight = (int) (1f * AppUtils.getScreenWidth() / style.getBanner_image_width() * style.getBanner_image_height());
        // Existing params are edited in place; new RelativeLayout params are made only when none
        // are set yet.
        if (headerContainer.getLayoutParams() != null) {
            headerContainer.getLayoutParams().height = bannerHeight;
        } else {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
            headerContainer.setLayoutParams(lp);
        }

        ImageLoader.load(style.getBanner_image_url(), headerImage);

        ImageLoader.load(style.getBrand_image_url(), badge);

        Glide.with(getContext())
                .load(style.getBanner_bg_image_url())
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null) {
                            // The bitmap keeps its own width but is stretched to bannerHeight.
                            // REPEAT across and CLAMP down then tile it over the full header
                            // width. bannerHeight is final so this callback can capture it.
                            Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                                    bitmap,
                                    bitmap.getWidth(),
                                    bannerHeight,
                                    true);
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), resizedBitmap);
                            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                            background.setBackgroundDrawable(drawable);
                        }
                    }

                });


        // Joins the lines with newlines and leaves none at the end, so {"a","b"} becomes "a\nb". A
        // null intro_text keeps the old text, but the colors below are still applied.
        if (style.getIntro_text() != null) {
            String text = "";
            for (int i = 0; i < style.getIntro_text().length; i++) {
                text += style.getIntro_text()[i] + (i == style.getIntro_text().length - 1 ? "" : "\n");
            }
            desc.setText(text);
        }
        desc.setTextColor(AppUtils.parseHexColor(style.getIntro_color()));

        setBackgroundColor(AppUtils.parseHexColor(style.getBg_color()));

        // The listener is replaced on every bindStyle and captures the album passed in this time.
        btnPlay.setOnClickListener(v -> onPlayClick(album, v));

    }

    void onPlayClick(Album album, View v) {
        AppUtils.disableViewShort(v);
        if (AppUtils.isNetworkUsable(AppContext.getApplication())) {
            AppUtils.disableViewShort(v);
            PlayerLauncher.playAlbumFrom(getContext(), album, "banner", "品牌专区:" + album.getName());
            Analytics.trackEvent("brand", "direct.click");
        } else if (AppUtils.isMobileNetworkUsable(getContext())) {
            // The confirmation dialog is shown only for an Activity context; otherwise the click
            // does nothing.
            if (getContext() instanceof Activity) {
                new UnlockDialog(getContext(), "请确认您是家长", "非 WiFi 播放将产生流量费用！",
                        view -> playAlbum(album, view)).show();
            }
        } else {
            // When neither network check passes, a TextHolder with this label is posted on the
            // default EventBus for a subscriber to handle.
            EventBus.getDefault().post(new TextHolder("视频"));
        }
    }

    final void playAlbum(Album album, View v) {
        // Releases the current player before starting; the direct path in onPlayClick does not do
        // this.
        PlayerLauncher.releasePlayer();
        PlayerLauncher.playAlbumFrom(getContext(), album, "banner", "品牌专区:" + album.getName());
        Analytics.trackEvent("brand", "direct.click");
    }
}
