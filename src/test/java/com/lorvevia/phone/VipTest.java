/*
 * Robolectric tests of the phone build's VIP offer, payment and detail screens, run against one
 * stub server shared by the whole class. Before each test, the PrivilegeStore singleton is reset
 * and setup waits until the device knows the server time. Each test then seeds the
 * "key_market_vip" privilege for the current channel, sometimes marks the first run, and opens
 * screens through the Phone helpers or Robolectric directly. The assertions check whether the
 * offer opens, when the privilege stops counting as expired, the grant's end time, the records
 * posted to "vips" and the end dates the detail screen shows.
 */
package com.lorvevia.phone;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lorvevia.AppContext;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.MainActivity;
import com.lorvevia.app.ui.phone.activity.MarketActivityActivity;
import com.lorvevia.app.ui.phone.activity.PayActivity;
import com.lorvevia.app.ui.phone.activity.VipApplyActivity;
import com.lorvevia.app.ui.phone.activity.VipDetailActivity;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.PrivilegeObj;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.PrivilegeStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * One day in milliseconds. The long literal keeps 30 * DAY (2,592,000,000) from overflowing
     * int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Started once and shared by every test, so counts of posted records are read relative to what
     * earlier tests left behind.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    /** PrivilegeStore keeps the preferences of the app it was first made in: each test gets its own. */
    @Before
    public void freshStore() throws Exception {
        // Setting the static field to null makes the next getInstance build a new store.
        Field f = PrivilegeStore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AppRunner.onWifi();
        // Later tests compute expected dates from the server time, so setup fails unless it
        // arrives within the wait.
        assertTrue(AppRunner.waitFor(() -> Device.getCurrent().getServer_time() > 0, 10));
    }

    /** The offer of the channel, running from a day ago for 30 days, as splash stores it from privileges.json. */
    private static void offerRunningNow() {
        PrivilegeObj obj = new PrivilegeObj();
        obj.key = "key_market_vip";
        PrivilegeObj.Info info = new PrivilegeObj.Info();
        info.channel = ChannelUtils.getChannel();
        // The window runs from one day ago to 29 days ahead, so the current time falls inside it.
        info.startTime = System.currentTimeMillis() - DAY;
        info.endTime = info.startTime + 30 * DAY;
        obj.infos.add(info);
        PrivilegeStore.getInstance().save(obj, false);
    }

    /** AppUtils.checkAndMarkFirstRun has marked this install's first run. */
    private static void firstRun() {
        AppSettings.getInstance(AppContext.getApplication()).setFirstRunState(1);
    }

    @Test
    public void theFirstRunOfferClosesAndGrantsTheVipForTheOffersLength() throws Exception {
        offerRunningNow();
        firstRun();
        // Taken before the tap because the server is shared; the test later waits for exactly one
        // more posted record.
        int submitted = server.posted("vips").size();

        Phone.openHome();
        // On a first run with a running offer, the home must start the offer screen; open fails if
        // any other activity was started.
        MarketActivityActivity offer = Phone.open(Phone.nextStarted(), MarketActivityActivity.class);
        // Before the tap, the privilege must still count as expired.
        assertTrue(PrivilegeStore.getInstance().isExpired("key_market_vip"));
        long before = System.currentTimeMillis();
        offer.findViewById(R.id.iv_get_vip).performClick();

        assertTrue(offer.isFinishing());
        assertFalse(PrivilegeStore.getInstance().isExpired("key_market_vip"));
        PrivilegeObj.Info info = PrivilegeStore.getInstance().load("key_market_vip").infos.get(0);
        assertTrue(info.granted);
        // The end time must lie 30 days past a moment between the tap and now, i.e. 30 days from
        // the grant.
        assertTrue(info.grantEndTime >= before + 30 * DAY && info.grantEndTime <= System.currentTimeMillis() + 30 * DAY);
        assertTrue(AppRunner.waitFor(() -> server.posted("vips").size() == submitted + 1, 10));
        List<JsonElement> vips = server.posted("vips");
        // The newest posted record, the one this tap produced, carries status "1".
        assertEquals("1", vips.get(vips.size() - 1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void backDoesNotCloseTheOfferButATapBesideItGrantsToo() throws Exception {
        offerRunningNow();
        // Built directly rather than through the home, so no first-run mark is needed here.
        MarketActivityActivity offer = Robolectric.buildActivity(MarketActivityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivityActivity.class)).setup().get();
        // Back leaves the offer open and grants nothing.
        offer.onBackPressed();
        assertFalse(offer.isFinishing());
        assertTrue(PrivilegeStore.getInstance().isExpired("key_market_vip"));

        // A tap on the root layout grants the VIP and closes the offer, like the button.
        offer.findViewById(R.id.rl_market_root).performClick();
        assertTrue(offer.isFinishing());
        assertFalse(PrivilegeStore.getInstance().isExpired("key_market_vip"));
    }

    @Test
    public void noOfferOutsideItsWindowOrAfterTheFirstRunOrOnceGranted() throws Exception {
        PrivilegeObj obj = new PrivilegeObj();
        obj.key = "key_market_vip";
        PrivilegeObj.Info info = new PrivilegeObj.Info();
        info.channel = ChannelUtils.getChannel();
        // The start is one day ahead, so the offer window has not begun and the home must start
        // nothing.
        info.startTime = System.currentTimeMillis() + DAY;
        info.endTime = info.startTime + 30 * DAY;
        obj.infos.add(info);
        PrivilegeStore.getInstance().save(obj, true);
        firstRun();
        Phone.openHome();
        assertNull(Phone.nextStarted());

        offerRunningNow();
        PrivilegeStore.getInstance().save(obj, true);
        // The start moves back to one day ago while the end stays 31 days ahead, so the window is
        // running; only granted = true keeps the offer away.
        obj.infos.get(0).startTime = System.currentTimeMillis() - DAY;
        obj.infos.get(0).granted = true;
        PrivilegeStore.getInstance().save(obj, true);
        Phone.openHome();
        assertNull(Phone.nextStarted());

        obj.infos.get(0).granted = false;
        PrivilegeStore.getInstance().save(obj, true);
        // The window is running and nothing is granted, but the first-run state is -1 rather than
        // 1, so no offer is expected.
        AppSettings.getInstance(AppContext.getApplication()).setFirstRunState(-1);
        Phone.openHome();
        assertNull(Phone.nextStarted());
    }

    @Test
    public void applyingForVipEndsInThePaymentFailureAfterTenSeconds() throws Exception {
        offerRunningNow();
        VipApplyActivity apply = Robolectric.buildActivity(VipApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipApplyActivity.class)).setup().get();
        apply.findViewById(R.id.tv_open_vip).performClick();
        PayActivity pay = Phone.open(Phone.nextStarted(), PayActivity.class);
        pay.findViewById(R.id.ll_wechat_pay).performClick();
        // The WeChat pay tap shows a waiting dialog.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        // Still showing after 9 seconds and gone by 11, so the failure lands between the two.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(wait.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(wait.isShowing());
        assertEquals("支付失败，未知错误！", ShadowToast.getTextOfLatestToast());
        // A failed payment grants nothing.
        assertTrue(PrivilegeStore.getInstance().isExpired("key_market_vip"));
    }

    @Test
    public void vipDetailShowsTheGrantedEndDate() throws Exception {
        offerRunningNow();
        long start = System.currentTimeMillis();
        PrivilegeStore.getInstance().grant("key_market_vip", start);
        // Read back from the store rather than computed, so the test holds whatever length grant
        // applies.
        long end = PrivilegeStore.getInstance().load("key_market_vip").infos.get(0).grantEndTime;

        VipDetailActivity detail = Robolectric.buildActivity(VipDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class)).setup().get();
        String shown = ((TextView) detail.findViewById(R.id.tv_end_time)).getText().toString();
        // The expected date is formatted with the same year/month/day pattern the screen is
        // expected to use.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(end)), shown);
    }

    @Test
    public void vipDetailAddsTheRedeemedVipTimeToTheGrant() throws Exception {
        long serverTime = Device.getCurrent().getServer_time();
        // The expiry is set in seconds: serverTime + 3,456,000 (40 * DAY / 1000), which shows the
        // server time is in seconds too.
        AppSettings.getInstance(AppContext.getApplication()).setVipExpirationTime(serverTime + 40 * DAY / 1000);

        VipDetailActivity detail = Robolectric.buildActivity(VipDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class)).setup().get();
        String shown = ((TextView) detail.findViewById(R.id.tv_end_time)).getText().toString();
        // Converted back to milliseconds: no offer is seeded in this test, so the shown date is
        // exactly 40 days past the server time.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(serverTime * 1000 + 40 * DAY)), shown);
    }
}
