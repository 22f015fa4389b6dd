/*
 * Robolectric tests of the upgrade check that a tap on the home screen's right banner sets off,
 * run against a local stub server. Each case sets android_upgrade_version on the first app_upgrade
 * entry of the served app_configs, starts the home screen, clears the HTTP cache and taps the
 * banner. It then polls for one of two outcomes: an UpgradeDialog whose OK button leads to a
 * request for the APK, or only a latest-version toast. The server is started once for the class,
 * so each test's config change is written back after it.
 */
package com.lorvevia.settings;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.view.UpgradeDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home's right-bottom banner links to a route this version lacks, which asks the server for an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @After
    public void restoreConfigs() throws Exception {
        // Runs after each test so that the version one case served does not carry into the next.
        StubServer.start().put("app_configs", originalConfigs());
    }

    private static JsonObject originalConfigs() throws Exception {
        return StubServer.catalogue().getAsJsonObject("app_configs");
    }

    /** Serves this upgrade version and taps the banner on a freshly started home. */
    private static Activity tapUnsupportedBanner(String version) throws Exception {
        JsonObject configs = originalConfigs();
        configs.getAsJsonArray("app_upgrade").get(0).getAsJsonObject().addProperty("android_upgrade_version", version);
        StubServer.start().put("app_configs", configs);
        Activity home = AppRunner.home();
        // Upgrade replies are cached for hours; each case starts from the server's answer.
        ((OkHttpClient) RetrofitAdapter.getInstance().callFactory()).cache().evictAll();
        // A click before the listener is attached would do nothing, so the poll waits for both the
        // view and its listener.
        assertTrue("banners are shown",
                AppRunner.waitFor(() -> home.findViewById(R.id.iv_banner_right) != null
                        && home.findViewById(R.id.iv_banner_right).hasOnClickListeners(), 10));
        home.findViewById(R.id.iv_banner_right).performClick();
        return home;
    }

    @Test
    public void aNewerVersionShowsTheUpgradeDialogWhoseButtonDownloadsTheApk() throws Exception {
        // 10123 is one above 10122, which the other case serves as the installed version, so this
        // reply counts as newer.
        tapUnsupportedBanner("10123");
        // getLatestDialog is null or some other dialog until the upgrade reply arrives, and
        // instanceof is false for both, so the poll keeps waiting.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog, 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前版本不支持查看此内容，请升级到最新版本吧~",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        StubServer server = StubServer.start();
        // The download is seen only as a request for the APK path in the stub server's log.
        assertTrue("the APK is fetched", AppRunner.waitFor(() -> server.requests().contains("/media/app.apk"), 10));
    }

    @Test
    public void theSameVersionShowsNoDialogOnlyTheLatestVersionHint() throws Exception {
        tapUnsupportedBanner("10122");
        // The constant is on the left of equals because latestToastText gives null until a toast
        // with the hint view appears.
        assertTrue(AppRunner.waitFor(() -> "已经是最新版了".equals(latestToastText()), 10));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    /**
     * Null when there is no toast yet, when the toast has no custom view, or when that view lacks
     * text_hint.
     */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.text_hint);
        return text == null ? null : text.getText().toString();
    }
}
