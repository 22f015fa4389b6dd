/*
 * Shows the user a short id made from the device id, and a VIP end date. The date is the server
 * time plus two durations: one from the stored market VIP privilege for the current channel, and
 * one from a VIP end time kept in AppSettings.
 */
package com.lorvevia.app.ui.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.PrivilegeObj;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.DateUtils;
import com.lorvevia.m3456.util.DeviceUtils;
import com.lorvevia.m3456.util.Md5Utils;
import com.lorvevia.m3456.util.PrivilegeStore;

import java.util.Iterator;

public class VipDetailActivity extends BaseActivity {

    private TextView userIdView;
    private TextView endTimeView;
    private long endTimeOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        setTitleRes(R.string.title_privilege_vip);
        setBackButton(true);

        userIdView = (TextView) findViewById(R.id.tv_user_id);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        String deviceId = DeviceUtils.getDeviceId(AppContext.getApplication());
        // The label is the first 10 hex characters of the device id's MD5; with no device id or no
        // digest, the view keeps its layout text.
        if (!TextUtils.isEmpty(deviceId)) {
            String md5 = Md5Utils.toHexString(Md5Utils.md5OfString(deviceId));
            if (!TextUtils.isEmpty(md5)) {
                userIdView.setText(md5.substring(0, 10));
            }
        }
        showEndTime();
    }

    /**
     * Server time is in seconds and grantEndTime in milliseconds. Example: server 1000 s and grant
     * end 5,000,000 ms give an offset of 4,000,000. A stored VIP end of 2000 s adds (2000 - 1000)
     * × 1000, so the offset becomes 5,000,000 and the shown time is 6,000,000 ms. With no current
     * device, nothing is shown.
     */
    private void showEndTime() {
        Device device = Device.getCurrent();
        if (device != null) {
            if (!PrivilegeStore.getInstance().isExpired("key_market_vip")) {
                PrivilegeObj obj = PrivilegeStore.getInstance().load("key_market_vip");
                if (obj != null) {
                    Iterator it = obj.infos.iterator();
                    PrivilegeObj.Info info = null;
                    // When several infos match the channel, the last match wins, because each one
                    // overwrites the offset.
                    while (it.hasNext()) {
                        info = (PrivilegeObj.Info) it.next();
                        if (TextUtils.equals(info.channel, ChannelUtils.getChannel())) {
                            endTimeOffset = info.grantEndTime - (device.getServer_time() * 1000L);
                        }
                    }
                }
            }
            // This adds to the privilege offset rather than replacing it, so the two durations add
            // up; with neither source, the offset stays 0 and today's server date is shown.
            if (AppSettings.getInstance(AppContext.getApplication()).hasVipEndTime()) {
                endTimeOffset += (AppSettings.getInstance(AppContext.getApplication()).getVipEndTime() - device.getServer_time()) * 1000L;
            }
            long time = device.getServer_time() * 1000L + endTimeOffset;
            endTimeView.setText(DateUtils.formatTime(time, "yyyy年MM月dd日"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("vip.detail", "view");
    }
}
