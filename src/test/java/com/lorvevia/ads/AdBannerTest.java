/*
 * Tests the player's banner area, ad_container. The first test puts the device in group D of
 * ABTestManager.dudAdTypeTest on the stub server and marks a returning user. It then reaches the
 * player as a user does and expects a promotion image fetched from the server, whose click starts
 * an activity carrying the link in its url extra. The second test moves the settings across each
 * gate of the SDK banner, one at a time, counting the AdView children the player adds. After each
 * test the served groups are put back and the current Device is cleared.
 */
package com.lorvevia.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobads.AdView;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.AlbumLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The banner under the player, for a device whose VIP has expired (as every test's has). */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /**
     * Kept so tests can change the groups the server hands out and read back the request paths it
     * received.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void host() {
        // Puts the device on Wi-Fi, forgets the views already given surfaces and makes every media
        // source a 2 s clip, so each test starts from the same host.
        Host.install();
    }

    @After
    public void cleanUp() throws Exception {
        // Puts the catalogue's own grayscale_ab_test groups back on the server, so the group set
        // by a test is not handed to the next test's device binding.
        Groups.restore(server);
        Device.setCurrent(null); // the device bound with these groups is not left to later tests
    }

    @Test
    public void promotionBannerShowsUnderThePlayerAndOpensItsLink() throws Exception {
        // The group has to be on the server before openPlayerFromHome launches the app, because
        // the groups arrive with the device binding.
        Groups.put(server, ABTestManager.dudAdTypeTest, "D");
        // A returning user: more videos watched than the server's threshold (mass_items: 3).
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setPlayCount(10);

        Activity player = Host.openPlayerFromHome();
        ViewGroup banner = player.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The drawable arrives later, so the looper runs, with surfaces handed to video views,
        // until it is set; 10 seconds here means up to 30 s of real time, as waitFor triples them.
        assertTrue(Host.await(player, () -> promotion(banner) != null && promotion(banner).getDrawable() != null, 10));
        assertTrue(server.requests().contains("/img/promo_player.png"));

        promotion(banner).performClick();
        // nextStarted pops the intent the click started; the link travels in its url extra.
        assertEquals("http://www.kids-app.example/home/cooperate", Host.nextStarted().getStringExtra("url"));
    }

    @Test
    public void sdkBannerIsAskedForOnlyAboveTheUsageThresholdOnWifiAndOutsideTheClickCooldown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance(app);
        // What the server's ad config (ConfigAPI.appConfig) sets: 3 videos, 300 s after a click.
        settings.setBaiduBannerShowLimit(3);
        settings.setBaiduBannerClickTimespan(300);
        List<VideoModel> videos = new ArrayList<>();
        // The videos come from the stub server through the callback; the wait below runs the
        // looper until they have arrived.
        AlbumLoader.getInstance().loadAlbumVideos(0, 20, 1, videos::addAll);
        assertTrue(AppRunner.waitFor(() -> !videos.isEmpty(), 10));

        // A play count of 3 equals the limit of 3, which is not enough; the count must be above
        // the limit, as the 4 below shows.
        settings.setPlayCount(3);
        assertEquals(0, sdkBanners(play(videos.get(0))));

        settings.setPlayCount(4);
        // With a count of 4 the usage gate passes, so only mobile data holds the banner back here.
        onMobileData();
        assertEquals(0, sdkBanners(play(videos.get(0))));

        AppRunner.onWifi();
        // A click 60 s ago is still inside the 300 s cooldown.
        settings.setLastAdClickTime(System.currentTimeMillis() - 60 * 1000L);
        assertEquals(0, sdkBanners(play(videos.get(0))));

        // At 301 s the 300 s cooldown is over and every gate passes, so exactly one AdView is
        // expected.
        settings.setLastAdClickTime(System.currentTimeMillis() - 301 * 1000L);
        Activity player = play(videos.get(0));
        assertEquals(1, sdkBanners(player));
        // The SDK stand-in fills nothing: the banner stays empty.
        AppRunner.waitFor(() -> false, 1);
        assertEquals(0, sdkBanner(player).getChildCount());

        // Before the configured start time no banner is asked for at all.
        settings.setBaiduBannerShowStartSeconds((int) (System.currentTimeMillis() / 1000) + 3600);
        // The start time is 3600 s ahead in epoch seconds; the whole container is expected to be
        // hidden, not just left without an AdView.
        player = play(videos.get(0));
        assertEquals(View.GONE, player.findViewById(R.id.ad_container).getVisibility());
        assertEquals(0, sdkBanners(player));
    }

    private static Activity play(VideoModel video) throws Exception {
        // PlayerLauncher only starts the intent; Host.open builds that activity through setup.
        // Each call therefore gives a new player that reads the settings as they stand now.
        PlayerLauncher.playVideo(RuntimeEnvironment.getApplication(), video);
        return Host.open(Host.nextStarted());
    }

    private static int sdkBanners(Activity player) {
        // Yields only 0 or 1, because sdkBanner stops at the first AdView child.
        return sdkBanner(player) == null ? 0 : 1;
    }

    private static AdView sdkBanner(Activity player) {
        ViewGroup banner = player.findViewById(R.id.ad_container);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof AdView) {
                return (AdView) banner.getChildAt(i);
            }
        }
        return null;
    }

    /** The banner's image (ad_container also holds the pause ad's box, rl_ad_container). */
    private static ImageView promotion(ViewGroup banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ImageView) {
                return (ImageView) banner.getChildAt(i);
            }
        }
        return null;
    }

    private static void onMobileData() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The Wi-Fi entry is cleared as well, so a lookup by network type also finds no Wi-Fi, not
        // only the active-network query.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
    }
}
