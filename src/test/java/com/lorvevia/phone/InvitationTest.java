/*
 * Tests the VIP invitation screen. post acts as another phone, sending form-encoded POSTs with a
 * Device-Key header to the stub server under api/v1/. openFromVipFloat reaches VipInviteActivity
 * through the home screen's VIP float. An invitation code is the hex of String.hashCode of a
 * device key, both for friends and for this device's own id. The tests cover accepting a friend's
 * code, refusing an empty code and the own code, and redeeming a month after three accepted
 * invitations.
 */
package com.lorvevia.phone;

import android.view.View;
import android.widget.EditText;

import com.lorvevia.AppContext;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.MainActivity;
import com.lorvevia.app.ui.phone.activity.VipInviteActivity;
import com.lorvevia.m3456.ui.phone.fragment.VipExchangeHistoryActivity;
import com.lorvevia.m3456.util.DeviceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        // Kept across tests so each can read posted bodies and the request log.
        server = StubServer.start();
    }

    /** Another phone talks to the server: binds itself, or enters an invitation code. */
    private static void post(String path, String deviceKey, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "api/v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The header identifies the calling phone to the server; the form body may repeat the key.
        c.setRequestProperty("Device-Key", deviceKey);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the stream completes the request body before the response code is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test right away.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Opens the invitation screen as the VIP float of the video tab opens it. */
    private static VipInviteActivity openFromVipFloat() throws Exception {
        MainActivity home = Phone.openHome();
        View vipFloat = home.findViewById(R.id.iv_float_vip);
        // The float becomes visible only after loading, so the test waits for it before clicking.
        assertTrue(AppRunner.waitFor(() -> vipFloat.getVisibility() == View.VISIBLE, 10));
        vipFloat.performClick();
        return Phone.open(Phone.nextStarted(), VipInviteActivity.class);
    }

    @Test
    public void aFriendsInvitationCodeIsAcceptedByTheServer() throws Exception {
        post("devices", "friend-phone", "device_key=friend-phone");
        // The friend's code uses the same derivation as ownCode below: hex of the key's
        // String.hashCode.
        String friendsCode = Integer.toHexString("friend-phone".hashCode());
        // The activation count before the tap, so the new body sits at index accepted.
        int accepted = server.posted("vip_activations").size();

        VipInviteActivity invite = openFromVipFloat();
        Phone.tapText(invite, "输入邀请码");
        ((EditText) invite.findViewById(R.id.et_invitation_code)).setText(friendsCode);
        Phone.tapText(invite, "提交");

        View success = invite.findViewById(R.id.ll_success);
        assertTrue(AppRunner.waitFor(() -> success.getVisibility() == View.VISIBLE, 10));
        assertEquals(accepted + 1, server.posted("vip_activations").size());
        assertEquals(friendsCode, server.posted("vip_activations").get(accepted).getAsJsonObject()
                .get("invitation_code").getAsString());
        assertTrue(AppSettings.getInstance(AppContext.getApplication()).isInvitationAccepted());
    }

    @Test
    public void anEmptyCodeIsNotSentAndTheOwnCodeIsRefused() throws Exception {
        int requests = server.requests().size();
        VipInviteActivity invite = openFromVipFloat();
        Phone.tapText(invite, "输入邀请码");
        EditText input = invite.findViewById(R.id.et_invitation_code);

        // A whitespace-only code is refused on the device with a toast; the request count at the
        // end shows it was never sent.
        input.setText("  ");
        Phone.tapText(invite, "提交");
        assertEquals("请输入邀请码~", ShadowToast.getTextOfLatestToast());

        String ownCode = Integer.toHexString(DeviceUtils.getDeviceId(AppContext.getApplication()).hashCode());
        input.setText(ownCode);
        Thread.sleep(600);
        Phone.tapText(invite, "提交");
        assertTrue(AppRunner.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()), 10));
        // After the refusal, the code entry area stays visible.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_enter_invitation_code).getVisibility());
        assertFalse(AppSettings.getInstance(AppContext.getApplication()).isInvitationAccepted());
        // Counts the activation requests made since the test started: exactly one means the blank
        // submit sent nothing and the own code was sent and refused.
        long activations = server.requests().subList(requests, server.requests().size()).stream()
                .filter(r -> r.endsWith("vips/activate")).count();
        assertEquals(1, activations);
    }

    @Test
    public void threeAcceptedInvitationsRedeemAVipMonthShownInTheHistory() throws Exception {
        String ownCode = Integer.toHexString(DeviceUtils.getDeviceId(AppContext.getApplication()).hashCode());
        VipInviteActivity invite = openFromVipFloat();
        assertTrue(AppRunner.waitFor(() -> Phone.shows(invite, ownCode), 10));
        View exchange = invite.findViewById(R.id.tv_exchange);
        // With no accepted invitations yet, the exchange button is disabled.
        assertFalse(exchange.isEnabled());

        // Three other phones each register and then activate with this device's code.
        for (int i = 0; i < 3; i++) {
            post("devices", "friend-" + i, "device_key=friend-" + i);
            post("vips/activate", "friend-" + i, "invitation_code=" + ownCode);
        }
        // The screen is opened again so it shows the redeemable month the server now reports.
        VipInviteActivity again = openFromVipFloat();
        assertTrue(AppRunner.waitFor(() -> Phone.shows(again, "可兑换：1个月会员"), 10));
        again.findViewById(R.id.tv_exchange).performClick();
        assertTrue(AppRunner.waitFor(() -> "领取成功~".equals(ShadowToast.getTextOfLatestToast()), 10));
        // Redeeming stores a VIP end time in the app settings.
        assertTrue(AppSettings.getInstance(AppContext.getApplication()).hasVipEndTime());

        again.findViewById(R.id.tv_vip_receive_history).performClick();
        VipExchangeHistoryActivity history = Phone.open(Phone.nextStarted(), VipExchangeHistoryActivity.class);
        assertTrue(AppRunner.waitFor(() -> Phone.shows(history, "1个月"), 10));
    }
}
