/*
 * Declares account endpoints as Retrofit calls: a logout POST with no body, a form-encoded
 * third-party login, and a WeChat access-token GET with app_id and code queries. The login's type,
 * key and extra_info fields travel as a FormBody, so the signing interceptors include them in the
 * signature. The seven void methods carry no HTTP annotation.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.data.WXRespData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Simple retrofit usage
 */
public interface UserAPI {


    /**
     * 登出
     *
     * @return 成功 / 失败
     */
    @POST("mine/logout")
    Call<ApiResponse<Void>> logout();


    /**
     * 第三方登录
     * @return user信息和token
     */
    @FormUrlEncoded
    @POST("mine/login_by_third_party_account")
    Call<ApiResponse<User>> loginThirdParty(@Field("type") int type,
                                            @Field("key") String key,
                                            @Field("extra_info") String extra_info);

    /**
     * 请求微信access_token
     */
    @GET("wechat/access_token")
    Call<ApiResponse<WXRespData>> getWechatAccessToken(@Query("app_id") String app_id,
                                                       @Query("code") String code);

    void refreshSession();

    void resetSession();

    void clearLocalUserData();

    void clearUserCache();

    void notifyLoginChanged();

    void notifyLogoutComplete();

    void cancelPendingRequests();
}
