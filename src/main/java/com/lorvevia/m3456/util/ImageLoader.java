/*
 * Loads remote images into ImageViews through Glide, and every public load method ends in display.
 * display may first rewrite the URL for a target size and format, using host-matched URL templates
 * held in the static schemas array. It skips views whose Activity is finishing or destroyed and
 * adds a Referer header from AppSettings. It then builds either a cross-fading drawable request or
 * a bitmap request with RGB_565 decoding and an optional placeholder. initSchemas reads the
 * schemas from cached JSON and then refreshes them from the config API, so no URL rewriting
 * happens until one of those has filled them.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.ImageSchema;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载工具类
 * 用Glide的实现
 */

public class ImageLoader {
    /**
     * Null until initSchemas or a successful fetch sets it. While it is null, or when no schema
     * lists the host, buildResizeUrl returns the URL unchanged.
     */
    private static ImageSchema[] schemas;

    /**
     * Zero size with an empty mode and format means no resize. The call goes through loadScaled to
     * the bitmap path with the default placeholder.
     */
    public static void load(String url, ImageView view) {
        loadScaled(url, view, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * isList is passed as display's resolution flag. True takes the cross-fading drawable path;
     * false takes the bitmap path with no placeholder, because isPlaceholder is false.
     */
    public static void loadWithMode(String url, boolean isList, ImageView view) {
        display(url, 0, 0, "", "", view, ImageView.ScaleType.CENTER_CROP, false, -1, isList);
    }

    public static void loadWithPlaceholder(String url, ImageView view, boolean isBitmap) {
        display(url, 0, 0, "", "", view, ImageView.ScaleType.CENTER_CROP, isBitmap, -1, false);
    }

    /**
     * The format is webp on API 18 and above and jpg below, and the mode is center_crop.
     */
    public static void loadResized(String url, int width, int height, ImageView view) {
        loadResizedFormat(url, width, height, "center_crop", Build.VERSION.SDK_INT >= 18 ? "webp" : "jpg", view, ImageView.ScaleType.CENTER_CROP);
    }

    public static void loadScaled(String url, ImageView view, ImageView.ScaleType scaleType) {
        loadResizedFormat(url, 0, 0, "", "", view, scaleType);
    }

    public static void loadScaledWithPlaceholder(String url, ImageView view, ImageView.ScaleType scaleType, boolean isBitmap) {
        display(url, 0, 0, "", "", view, scaleType, isBitmap, -1, false);
    }

    public static void loadResizedScaled(String url, int width, int height, ImageView view, ImageView.ScaleType scaleType) {
        loadResizedFormat(url, width, height, "center_crop", Build.VERSION.SDK_INT >= 18 ? "webp" : "jpg", view, scaleType);
    }

    /**
     * Always asks for a placeholder with no explicit id. display then uses the default image
     * unless width and height are equal and non-zero.
     */
    public static void loadResizedFormat(String url, int width, int height, String resize_mode, String fmt, ImageView view, ImageView.ScaleType scaleType) {
        display(url, width, height, resize_mode, fmt, view, scaleType, true, -1, false);
    }

    /**
     * resolution selects the path: true builds a cross-fading drawable request with no placeholder
     * and no decode format, false builds a bitmap request. An empty URL or a null view does
     * nothing.
     */
    public static void display(String url, int width, int height, String resize_mode, String fmt, ImageView view, ImageView.ScaleType scaleType, boolean isPlaceholder, int placeholderId, boolean resolution) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        // Rewriting needs both dimensions positive and both mode and format non-empty; otherwise
        // the URL is used as given.
        if (width > 0 && height > 0) {
            if (!TextUtils.isEmpty(resize_mode) && !TextUtils.isEmpty(fmt)) {
                url = buildResizeUrl(url, width, height, fmt, resize_mode);
            }
        }

        // 不对正在结束或已销毁的Activity发起加载
        Context context = view.getContext();
        if (context instanceof Activity) {
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (((Activity) context).isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                return;
            }
        }

        // Any exception in this block, such as a malformed string rejected by new URL, is logged
        // by the final catch and no load starts.
        try {
            // Read once per call and held as final so that the anonymous Headers object can use
            // it.
            final String referer = AppSettings.getInstance(AppContext.getApplication()).getReferer();
            GlideUrl glideUrl = new GlideUrl(new URL(url), new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // With no stored referer the header map is empty.
                    if (!TextUtils.isEmpty(referer)) {
                        headers.put("Referer", referer);
                    }
                    return headers;
                }
            });
            if (resolution) {
                DrawableRequestBuilder<GlideUrl> requestBuilders = Glide.with(view.getContext()).load(glideUrl).crossFade();

                switch (scaleType) {
                    case CENTER_CROP:
                        requestBuilders.centerCrop();
                        break;
                    case CENTER_INSIDE:
                        requestBuilders.fitCenter();
                        break;
                    // FIT_XY adds no transformation, and any scale type not listed is treated as
                    // CENTER_CROP.
                    case FIT_XY:
                        break;
                    default:
                        requestBuilders.centerCrop();
                        break;
                }
                requestBuilders.into(view);
            } else {
                BitmapTypeRequest<GlideUrl> builder = Glide.with(view.getContext()).load(glideUrl).asBitmap();
                // Holds the builder under its supertype so the switch can replace it with the
                // transformed builder, or keep it unchanged for FIT_XY.
                BitmapRequestBuilder<GlideUrl, Bitmap> requestBuilder = builder;
                switch (scaleType) {
                    case CENTER_CROP:
                        requestBuilder = builder.centerCrop();
                        break;
                    case CENTER_INSIDE:
                        requestBuilder = builder.fitCenter();
                        break;
                    case FIT_XY:
                        break;
                    default:
                        requestBuilder = builder.centerCrop();
                        break;
                }
                // RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory but
                // gives up alpha and some colour depth.
                requestBuilder = requestBuilder.format(DecodeFormat.PREFER_RGB_565);
                // With isPlaceholder false there is no placeholder. With isPlaceholder true and a
                // positive id, that id is used. With isPlaceholder true and no id,
                // default_video_image is used unless width equals height and is non-zero. For
                // example, loadResized at 200x200 gets no placeholder, while load at 0x0 gets the
                // default.
                if (!isPlaceholder || placeholderId > 0) {
                    if (isPlaceholder && placeholderId > 0) {
                        requestBuilder = requestBuilder.placeholder(placeholderId);
                    }
                } else {
                    // 宽高相同且不为0的图片不设置默认图
                    if (width != height || width == 0) {
                        requestBuilder = requestBuilder.placeholder(R.drawable.default_video_image);
                    }
                }
                requestBuilder.into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first schema that lists the URL's host and fills in its template. The whole
     * original URL, the width, the height and the format replace their placeholders. The resize
     * mode becomes the schema's center_crop value for "center_crop" and its no_crop value for
     * anything else. With no match, or on any exception, the original URL is returned.
     */
    public static String buildResizeUrl(String url, int width, int height, String fmt, String resize_mode) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            for (ImageSchema schema : schemas) {
                String[] hosts = schema.getHosts();
                for (String host1 : hosts) {
                    if (host.equals(host1)) {
                        String newUrl = schema.getSchema().replace("{_d_original_key_d_}", url).replace("{_d_width_d_}", String.valueOf(width)).replace("{_d_height_d_}", String.valueOf(height)).replace("{_d_format_d_}", fmt);
                        if ("center_crop".equals(resize_mode)) {
                            newUrl = newUrl.replace("{_d_resize_mode_d_}", schema.getResizeMode().getCenter_crop());
                        } else {
                            newUrl = newUrl.replace("{_d_resize_mode_d_}", schema.getResizeMode().getNo_crop());
                        }
                        return newUrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static void initSchemas() {
        // Runs only while schemas is null. The cached JSON gives values at once, and fetchSchemas
        // is called whether or not that JSON parsed.
        if (schemas == null) {
            try {
                String json = AppSettings.getInstance(AppContext.getApplication()).getImageSchemaJson();
                if (!TextUtils.isEmpty(json)) {
                    schemas = JsonUtils.fromJson2(json, ImageSchema[].class);
                }
            } catch (Exception e) {
            }
            fetchSchemas();
        }
    }

    public static void fetchSchemas() {
        // A successful response replaces schemas with the returned array, and a failure leaves the
        // current value.
        RetrofitAdapter.getInstance().create(ConfigAPI.class).imageSchema().enqueue(new BaseApiListener<ImageSchema[]>() {
            @Override
            protected void onApiSuccess(ImageSchema[] mods) {
                onSchemasLoaded(mods);
            }

            protected void onSchemasLoaded(ImageSchema[] model) {
                schemas = model;
            }

            @Override
            protected void onApiFailure(ApiErrorMessage apiError) {
            }
        });
    }


}
