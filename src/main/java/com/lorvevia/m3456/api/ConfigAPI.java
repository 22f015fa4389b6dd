/*
 * Retrofit declarations for the app_configs endpoint. Each call selects one kind of config through
 * the types query value and decodes the result into its own model array. Every call sends
 * Cache-Control: public, max-age=28800, which accepts stored responses up to eight hours old.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.AppConfig;
import com.lorvevia.m3456.data.AppUpgradeObj;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.data.BrandEntranceItem;
import com.lorvevia.m3456.data.ImageSchema;
import com.lorvevia.m3456.data.PromotionConfig;

import io.reactivex.Flowable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ConfigAPI {
    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_banner")
    Call<ApiResponse<Banner[]>> banners();

    /**
     * Sends the same request as banners, returned as a Flowable instead of a Call.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_banner")
    Flowable<ApiResponse<Banner[]>> reqBanners();

    /**
     * This is the only call here whose types value comes from the caller. The result is still
     * decoded as Banner[], whatever types asks for.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs")
    Call<ApiResponse<Banner[]>> promotions(@Query("types") String types);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_app_home")
    Call<ApiResponse<PromotionConfig[]>> homePromotion();

    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_app_setting")
    Call<ApiResponse<PromotionConfig[]>> promotionAppConfigs();

    /**
     * The annotation order differs from the others; Retrofit reads both annotations the same way.
     */
    @GET("app_configs?types=mass_items")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<AppConfig[]>> appConfig();

    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_app_cache")
    Call<ApiResponse<PromotionConfig[]>> cachePromotion();

    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs?types=image_schema")
    Call<ApiResponse<ImageSchema[]>> imageSchema();

    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs?types=app_upgrade")
    Call<ApiResponse<AppUpgradeObj[]>> appUpgrade();

    // 品牌入口配置
    @Headers("Cache-Control: public, max-age=28800")
    @GET("app_configs?types=brand_area")
    Call<ApiResponse<BrandEntranceItem[]>> getBrandEntrances();
}
