package com.lorvevia.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.google.gson.JsonArray;
import com.lorvevia.app.ui.phone.activity.IqiyiVideoActivity;
import com.lorvevia.m3456.ui.activity.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The iqiyi videos (album 5) through the open-API chain in the player, and the partner page. */
@RunWith(RobolectricTestRunner.class)
public class IqiyiSourceTest {
    private String base;

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Before
    public void host() {
        AppRunner.onWifi();
        PlayerHost.install();
        base = System.getProperty(StubServer.BASE_PROPERTY);
    }

    @After
    public void cleanUp() throws Exception {
        PlayerHost.dropDatabase();
    }

    @Test
    public void homeTileOfAVideoWithAnIqiyiFileIdPlaysTheSourceTheChainResolved() throws Exception {
        StubServer server = StubServer.start();
        JsonArray videos = StubServer.catalogue().getAsJsonArray("videos");
        videos.get(0).getAsJsonObject().addProperty("iqiyi_fileid", "iq101"); // video 101, the first video tile
        server.put("videos", videos);
        try {
            Activity home = AppRunner.home();
            // after the 2 header columns and the 4 album items
            AppRunner.homeItem(home, 2 + 4).performClick();
            Activity player = PlayerHost.open(() -> { });

            assertTrue(PlayerHost.awaitSources(player, 1));
            assertEquals(base + "media/iqiyi_iq101.wav", PlayerHost.sources().get(0));
            assertEquals("stub-iqiyi-token", AppSettings.getInstance(player).getIqiyiAccessToken());
        } finally {
            server.put("videos", StubServer.catalogue().get("videos"));
        }
    }

    @Test
    public void iqiyiTileOpensThePartnerPageWithTheServersHeaders() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("albumId", "5");
        Activity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        RecyclerView tiles = album.findViewById(R.id.recyclerview);
        assertTrue(AppRunner.waitFor(() -> tiles.getChildCount() > 0, 10));

        tiles.getChildAt(0).performClick();
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(IqiyiVideoActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(IqiyiVideoActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.WebView);

        assertTrue(AppRunner.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10));
        assertEquals(base + "media/video_141.wav", shadowOf(web).getLastLoadedUrl());
        assertEquals(base, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    }
}
