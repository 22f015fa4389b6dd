/*
 * One album tile in a brand zone: a thumbnail, a title, and a rounded background tinted from the
 * album's first brand style. bindAlbum hides the tile when the album or that style is null;
 * otherwise it fills the tile and sets the click handler. onItemClick plays at once when
 * AppUtils.isNetworkUsable is true, asks for parental confirmation on mobile network, and
 * otherwise posts a TextHolder on the EventBus. playAlbum is the path taken after confirmation.
 */
package com.lorvevia.m3456.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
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

public class BrandVideoItem extends RelativeLayout {

    @BindView(R.id.bg)
    public View bg;
    @BindView(R.id.item_iv_play_list_image)
    public RoundedImageView mVideoImg;
    @BindView(R.id.item_tv_play_list_title)
    public TextView mVideoName;

    public BrandVideoItem(Context context) {
        super(context);
        initView();
    }

    public BrandVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BrandVideoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_video_item, this);
        ButterKnife.bind(this);
    }

    public void bindAlbum(Album album) {
        // INVISIBLE, not GONE, so the empty tile still takes up its space in the row.
        if (album == null || album.getFitstBrandStyle() == null) {
            setVisibility(INVISIBLE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // Uses the title, and falls back to the name when the title is null or empty.
        if (TextUtils.isEmpty(album.getTitle())) {
            mVideoName.setText(album.getName());
        } else {
            mVideoName.setText(album.getTitle());
        }

        mVideoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(album.getImage_url(), mVideoImg);

        BrandStyle style = album.getFitstBrandStyle();
        mVideoName.setTextColor(AppUtils.parseHexColor(style.getAlbum_title_color()));
        // Drawables loaded from a resource share one constant state. A fresh copy plus mutate lets
        // this tint change only this tile, not every other user of bg_blue_round.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_blue_round);
        Drawable.ConstantState constantState = drawable.getConstantState();
        Drawable wrapDrawable = DrawableCompat.wrap(constantState == null ? drawable : constantState.newDrawable())
                .mutate();
        // Bounds come from the original drawable's intrinsic size.
        wrapDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        DrawableCompat.setTint(wrapDrawable, AppUtils.parseHexColor(style.getAlbum_border_color()));
        bg.setBackgroundDrawable(wrapDrawable);
        this.setOnClickListener(v -> onItemClick(album, v));
    }

    final void onItemClick(Album album, View v) {
        if (AppUtils.isNetworkUsable(AppContext.getApplication())) {
            AppUtils.disableViewShort(v);
            PlayerLauncher.playAlbumFrom(getContext(), album, "banner", "品牌专区:" + album.getName());
            Analytics.trackEventWithValue("brand", "album.click", album.getName(), 1L);
        } else if (AppUtils.isMobileNetworkUsable(getContext())) {
            if (getContext() instanceof Activity) {
                // The dialog is shown only for an Activity context. Its callback passes the
                // clicked tile v along with the dialog's view, so playAlbum disables the tile.
                new UnlockDialog(getContext(), "请确认您是家长", "非 WiFi 播放将产生流量费用！",
                        view -> playAlbum(v, album, view)).show();
            }
        } else {
            EventBus.getDefault().post(new TextHolder("视频"));
        }
    }

    /**
     * anchorView is the tile that was clicked; it is the view disabled here, not the dialog's view
     * v.
     */
    final void playAlbum(View anchorView, Album album, View v) {
        PlayerLauncher.releasePlayer();
        AppUtils.disableViewShort(anchorView);
        PlayerLauncher.playAlbumFrom(getContext(), album, "banner", "品牌专区:" + album.getName());
        Analytics.trackEventWithValue("brand", "album.click", album.getName(), 1L);
    }

}
