/*
 * Drives the player's share layer under Robolectric and checks what each share button hands to the
 * sharing SDK classes. The stub server starts once for the class, and Host.install runs before
 * each test. openShareLayer opens the player from the home, makes sure the controls show and taps
 * share, which leaves the share layer visible. Each test keeps the SDK's last request from before
 * its tap and compares by reference afterwards, so a request left by an earlier test is never
 * taken for one made by this tap.
 */
package com.lorvevia.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.lorvevia.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the playing video from the player's share button. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The title and link the assertions expect the share to carry; they must agree with what the
     * stub server returns for the video the player opens.
     */
    private static final String TITLE = "快乐儿歌 第1集";
    private static final String LINK = "http://share.example/video/101";

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class; the return value is not needed here because this class never
        // changes the server's state.
        StubServer.start();
    }

    @Before
    public void host() {
        // Runs before each test, so every test starts from the same Host setup.
        Host.install();
    }

    @Test
    public void wechatShareCarriesTheVideosTitleAndLink() throws Exception {
        Activity player = openShareLayer();
        // Kept so the await below ends only once a new request object replaces this one; an
        // identity check is enough because each send leaves a new request.
        Object before = WXAPIFactory.getLastRequest();

        player.findViewById(R.id.share_wechat).performClick();
        // The video's picture is fetched first, as the message's thumbnail.
        assertTrue(Host.await(player, () -> WXAPIFactory.getLastRequest() != before, 10));
        // The cast assumes the last request is the message sent by the share_wechat tap.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        // The scene must be the session scene, not another target the request type allows.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(TITLE, req.message.title);
        // The link travels inside the message's media object, which must be a web page object.
        assertEquals(LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void qqShareNeedsTheQqClient() throws Exception {
        Activity player = openShareLayer();
        // The reference from before the tap; assertSame and assertNotSame compare against it.
        Bundle before = Tencent.getLastShareParams();

        player.findViewById(R.id.share_qq).performClick();
        // With no client package installed, the tap only shows this toast.
        assertEquals("您的设备上没有安装QQ客户端，无法进行分享", ShadowToast.getTextOfLatestToast());
        // Same object as before the tap, so no share parameters were sent.
        assertSame(before, Tencent.getLastShareParams());

        // A PackageInfo with the client's package name, added to the shadow package manager, makes
        // the client count as installed for the app's check.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // The condition never holds, so this call only lets the given time pass; its result is
        // ignored.
        Host.await(player, () -> false, 1); // the button is disabled for a moment after a tap
        player.findViewById(R.id.share_qq).performClick();
        assertNotSame(before, Tencent.getLastShareParams());
        assertEquals(TITLE, Tencent.getLastShareParams().getString("title"));
        assertEquals(LINK, Tencent.getLastShareParams().getString("targetUrl"));
        // After a share that was sent, the share layer is hidden again.
        assertEquals(View.GONE, player.findViewById(R.id.share_layer).getVisibility());
    }

    /** Plays the first video of the home's first album, shows the controls and taps share. */
    private static Activity openShareLayer() throws Exception {
        Activity player = Host.openPlayerFromHome();
        // The condition never holds, so this only lets two seconds pass while the player starts.
        Host.await(player, () -> false, 2);
        // The controls may already be showing after the player opens; the touch area is tapped
        // only when the top bar is not shown.
        if (!player.findViewById(R.id.video_player_top_bar).isShown()) {
            player.findViewById(R.id.video_view_touch).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the controls fade in
        }
        View share = player.findViewById(R.id.video_player_share);
        // The share button must be visible before the tap, otherwise the click below would prove
        // nothing about the real screen.
        assertTrue(share.isShown());
        share.performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.share_layer).getVisibility());
        return player;
    }
}
