/*
 * Clicks each home banner and follows what it starts. An album link opens AlbumActivity, while a
 * brand-typed album link hands over from the album page to BrandActivity or, for an album without
 * brand style, on to VideoAlbumActivity. An http link opens WebActivity, and a link of an unknown
 * scheme ends in an UpgradeDialog. Tests that need another link rewrite that banner's url in the
 * served app_configs before opening the home, and the @After step serves the catalogue entry again
 * so the next test sees the default banners.
 */
package com.lorvevia.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.BrandActivity;
import com.lorvevia.app.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.ui.activity.AlbumActivity;
import com.lorvevia.m3456.ui.activity.MainUIActivity;
import com.lorvevia.m3456.ui.adapter.CategoryVideoAdapter;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.phone.WebActivity;
import com.lorvevia.m3456.view.UpgradeDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's banners: album route, brand route, web page, and a link this version cannot open. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @After
    public void restore() throws Exception {
        Home.restore("app_configs");
    }

    @Test
    public void theAlbumBannerOpensThatAlbumOnTheLandscapeAlbumPage() throws Exception {
        MainUIActivity home = Home.open();   // left banner: duduerge://album/?albumId=2
        home.findViewById(R.id.iv_banner_big).performClick();

        Intent intent = Home.nextStarted();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        // The albumId travels as a string extra, and ALBUM_SOURCE records that the album was
        // opened from a banner.
        assertEquals("2", intent.getStringExtra("albumId"));
        assertEquals("banner", intent.getStringExtra("ALBUM_SOURCE"));
        Activity page = Home.launch(intent);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The album's videos arrive asynchronously, so the test waits for the adapter to exist and
        // hold five items before reading the title and the first video.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5, 10));
        assertEquals("数字儿歌", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("数字儿歌 第1集", ((CategoryVideoAdapter) list.getAdapter()).getData().get(0).getName());
    }

    @Test
    public void aBrandAlbumLinkOpensTheBrandPageWithTheBrandsAlbums() throws Exception {
        Home.serveBannerLink("left", "duduerge://album/?albumId=6&type=brand");
        MainUIActivity home = Home.open();
        home.findViewById(R.id.iv_banner_big).performClick();

        // Launching the intent the banner started builds AlbumActivity; with type=brand it
        // finishes itself and starts the brand page, which is the next started intent.
        Activity albumPage = Home.launch(Home.nextStarted());
        assertTrue("the album page hands over to the brand page", albumPage.isFinishing());
        Intent intent = Home.nextStarted();
        assertEquals(BrandActivity.class.getName(), intent.getComponent().getClassName());
        Activity brand = Home.launch(intent);
        // The brand page counts as loaded once its network progress bar is GONE.
        assertTrue(AppRunner.waitFor(() -> brand.findViewById(R.id.pbar_network_error_loading).getVisibility() == View.GONE, 10));

        // The root background must be a ColorDrawable, otherwise the cast throws instead of the
        // comparison failing.
        assertEquals(0xFFFFE4B5, ((ColorDrawable) brand.findViewById(R.id.root).getBackground()).getColor());
        List<String> names = new ArrayList<>();
        // BaseListAdapter is used raw, so each item is cast to Album to read its name, in adapter
        // order.
        for (Object album : ((BaseListAdapter) ((RecyclerView) brand.findViewById(R.id.recyclerview)).getAdapter()).getItems()) {
            names.add(((Album) album).getName());
        }
        assertEquals(Arrays.asList("快乐儿歌", "数字儿歌", "动物儿歌"), names);
        assertEquals("品牌专区", ((TextView) brand.findViewById(R.id.zone_desc)).getText().toString());
    }

    @Test
    public void aBrandLinkToAnAlbumWithoutBrandStyleFallsBackToItsAlbumRoute() throws Exception {
        Home.serveBannerLink("left", "duduerge://album/?albumId=2&type=brand");
        MainUIActivity home = Home.open();
        home.findViewById(R.id.iv_banner_big).performClick();
        // The first launch is the album page, which starts the brand page; that page has to be
        // launched too before it can finish and start the album route.
        Home.launch(Home.nextStarted());
        Activity brand = Home.launch(Home.nextStarted());
        assertTrue(AppRunner.waitFor(brand::isFinishing, 10));

        // exampleapp://album/2: the route names its path segment albumId
        Intent intent = Home.nextStarted();
        assertEquals(VideoAlbumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("albumId"));
    }

    @Test
    public void theWebBannerOpensItsPageInTheAppsBrowser() throws Exception {
        MainUIActivity home = Home.open();   // right-top banner: an http page
        home.findViewById(R.id.iv_banner_left).performClick();

        Intent intent = Home.nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The WebView is found by searching the window's decor view rather than by id;
        // Robolectric's shadow records the URL last loaded into it.
        WebView page = webViewOf(Home.launch(intent).getWindow().getDecorView());
        assertEquals("http://www.kids-app.example/home/about-app", shadowOf(page).getLastLoadedUrl());
    }

    private static WebView webViewOf(View v) {
        // Depth-first search: a view that is itself a WebView is returned, otherwise each child of
        // a ViewGroup is searched in order and the first hit wins; null means the tree holds no
        // WebView.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webViewOf(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aLinkOfAnUnknownKindAsksTheServerAndOffersTheUpgrade() throws Exception {
        JsonObject configs = Home.configsWithBannerLink("right-bottom", "weixin://dl/officialaccounts");
        configs.getAsJsonArray("app_upgrade").get(0).getAsJsonObject().addProperty("android_upgrade_version", "10123");
        // The configs need two edits, the banner link and the upgrade entry, so they are put
        // directly instead of through serveBannerLink.
        StubServer.start().put("app_configs", configs);
        MainUIActivity home = Home.open();
        home.findViewById(R.id.iv_banner_right).performClick();

        // The dialog does not appear at the click itself, so the test polls until the latest
        // dialog is an UpgradeDialog, then checks that it is showing and what its message says.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog, 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前版本不支持查看此内容，请升级到最新版本吧~",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
    }
}
