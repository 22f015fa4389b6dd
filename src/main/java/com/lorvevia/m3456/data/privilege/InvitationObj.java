/*
 * Serializable holder for invitation and redemption data that Gson fills from JSON. Annotated
 * fields read the key named in their annotation, while code and type read keys equal to their
 * field names.
 */
package com.lorvevia.m3456.data.privilege;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvitationObj implements Serializable {

    public String code;
    public String type;
    @SerializedName("device_id")
    public String deviceId;
    /**
     * Boxed Long, so a missing key leaves null, whereas the int counters below default to 0.
     */
    @SerializedName("expiration_time")
    public Long expirationTime;

    @SerializedName("invitation_code")
    public String invitationCode;
    @SerializedName("invitation_expiration_time")
    public Long invitationExpiredTime;
    @SerializedName("redeemed_device_count")
    public int redeemedDeviceCount;
    @SerializedName("redeemed_device_count_yearly")
    public int redeemedDeviceCountYearly;
    @SerializedName("month_redeem_device_count")
    public int unitDeviceCountExchangVip;
    @SerializedName("invited_device_count")
    public int invitedDeviceCount;
}
