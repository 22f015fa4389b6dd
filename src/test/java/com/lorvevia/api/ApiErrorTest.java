/*
 * Checks the ApiErrorMessage that BaseApiListener hands to onApiFailure when the server refuses a
 * call and when it does not answer. It also checks how StatsUploader's stored log entries fare
 * when an upload fails offline or online, and that an earlier answer is returned offline.
 * server.setUnreachable switches the stub server off for a test and is reset after each one.
 * offline() rewrites the shadow connectivity state, and listener() stores the failure in a
 * one-element array so the test thread can wait on it.
 */
package com.lorvevia.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.DeviceAPI;
import com.lorvevia.m3456.api.PrivilegeAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.util.StatsUploader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What BaseApiListener reports when a call fails, and what the uploads then keep. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorTest {
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @After
    public void backendBack() throws Exception {
        // Resets after every test, so a test that cut the server off does not leave later tests
        // without answers.
        server.setUnreachable(false);
    }

    @Test
    public void aRefusedCallReportsTheServersStatusAndMessage() throws Exception {
        AppRunner.onWifi();
        // A one-element array lets the anonymous listener write the result that the waiting lambda
        // reads.
        ApiErrorMessage[] error = new ApiErrorMessage[1];
        RetrofitAdapter.getInstance().create(PrivilegeAPI.class).acceptInvitation("no-such-code")
                .enqueue(listener(error));

        assertTrue(AppRunner.waitFor(() -> error[0] != null, 10));
        // The server's status and message pass through to the listener unchanged.
        assertEquals(400, error[0].getCode());
        assertEquals("邀请码无效", error[0].getMessage());
    }

    @Test
    public void anUnansweredCallReportsANetworkError() throws Exception {
        AppRunner.onWifi();
        // Cut off before the call is queued, so the call gets no answer at all.
        server.setUnreachable(true);
        ApiErrorMessage[] error = new ApiErrorMessage[1];
        RetrofitAdapter.getInstance().create(DeviceAPI.class).logs("{}").enqueue(listener(error));

        assertTrue(AppRunner.waitFor(() -> error[0] != null, 10));
        // With no answer there is no HTTP status, so the code is 0 and the message is the app's
        // own network-error string.
        assertEquals(0, error[0].getCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_network_error),
                error[0].getMessage());
    }

    @Test
    public void failedLogUploadsAreKeptOfflineAndDroppedOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance(app);
        // Stores one log entry for the uploads below to send.
        StatsUploader.logEvent("download", "video", "click");
        // Stays cut off for the rest of this test, so both uploads below fail.
        server.setUnreachable(true);

        offline();
        // uploadStats returns true here although the call will fail; the outcome shows only in the
        // stored entries.
        assertTrue(StatsUploader.uploadStats());
        // Waits for the failed call and delivers its callback on the main looper before the store
        // is checked.
        assertTrue(UploadTimer.awaitCalls(10));
        // Offline, a failed upload keeps the entries for a later try.
        assertFalse(settings.getLogEntries().isEmpty());

        // Back online while the server is still cut off: the same failure now drops the entries.
        AppRunner.onWifi();
        assertTrue(StatsUploader.uploadStats());
        assertTrue(UploadTimer.awaitCalls(10));
        assertTrue(settings.getLogEntries().isEmpty());
    }

    @Test
    public void offlineAnEarlierAnswerComesFromTheCache() throws Exception {
        AppRunner.onWifi();
        VideoAPI videos = RetrofitAdapter.getInstance().create(VideoAPI.class);
        // The first answer is fetched online; its first section's URL is what the offline call
        // must repeat.
        String url = videos.getIqiyiPlayInfo(101).execute().body().getData().getSections()[0].getUrl();

        offline();
        server.setUnreachable(true);
        // Offline and with the server cut off, the same call returns the same URL, so the answer
        // comes from a cache.
        assertEquals(url, videos.getIqiyiPlayInfo(101).execute().body().getData().getSections()[0].getUrl());
    }

    /**
     * Marks both WIFI and MOBILE disconnected and clears the active network, so code that checks
     * the active network sees none.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * The listener ignores success and records only the failure in error[0].
     */
    private static <T> BaseApiListener<T> listener(ApiErrorMessage[] error) {
        return new BaseApiListener<T>() {
            @Override
            protected void onApiSuccess(T data) {
            }

            @Override
            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                error[0] = apiErrorMessage;
            }
        };
    }
}
