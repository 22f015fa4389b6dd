/*
 * Retrofit declarations for VIP invitation, restore, redemption, activation and history calls.
 * invite, getVipInfo and exchangeVip all decode an InvitationObj. exchangedHistory is the only
 * call that decodes a List rather than a single object. No call here sends a Cache-Control header.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.VIPExchangeHistoryObj;
import com.lorvevia.m3456.data.privilege.InvitationObj;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface PrivilegeAPI {
    @GET("vips/invite")
    Call<ApiResponse<InvitationObj>> invite();

    @GET("vips/restore")
    Call<ApiResponse<InvitationObj>> getVipInfo();

    @GET("vips/redeem")
    Call<ApiResponse<InvitationObj>> exchangeVip();


    @FormUrlEncoded
    @POST("vips/activate")
    Call<ApiResponse<Void>> acceptInvitation(@Field("invitation_code") String invitation_code);

    @GET("vips/redeemed")
    Call<ApiResponse<List<VIPExchangeHistoryObj>>> exchangedHistory();

    @FormUrlEncoded
    @POST("vips")
    Call<ApiResponse<Void>> submitPrivilegeReceiveInfo(@Field("status") int status);
}
