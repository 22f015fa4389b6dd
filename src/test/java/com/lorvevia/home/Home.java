package com.lorvevia.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.ui.activity.MainUIActivity;
import com.lorvevia.m3456.ui.adapter.HomeAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landscape home as the start reaches it, and what its clicks open. */
final class Home {
    private Home() {
    }

    /** Starts the app from its launcher and waits until the home has shown the server's lists. */
    static MainUIActivity open() throws Exception {
        forgetCachedReplies();
        MainUIActivity home = (MainUIActivity) AppRunner.home();
        assertTrue("the home lists arrive", AppRunner.waitFor(() -> adapter(home).getData() != null, 20));
        settle();
        return home;
    }

    static RecyclerView grid(Activity home) {
        return home.findViewById(R.id.rv_main);
    }

    static HomeAdapter<?> adapter(Activity home) {
        return (HomeAdapter<?>) grid(home).getAdapter();
    }

    /** Lets the main looper run posted work and layout passes. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the system would. */
    static Activity launch(Intent intent) {
        assertNotNull("an activity was started", intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The names on the category tab bar, top to bottom. */
    static List<String> tabNames(Activity home) {
        ViewGroup tabs = home.findViewById(R.id.ll_category);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    static View tab(Activity home, String name) {
        ViewGroup tabs = home.findViewById(R.id.ll_category);
        return tabs.getChildAt(tabNames(home).indexOf(name));
    }

    /** A selected tab shows its name in white on the selection shape. */
    static boolean tabSelected(Activity home, String name) {
        TextView label = tab(home, name).findViewById(R.id.tv_name);
        return label.getCurrentTextColor() == home.getResources().getColor(R.color.white);
    }

    /** The app configs of data.json with this link on the banner at the position (left, right-top, right-bottom). */
    static JsonObject configsWithBannerLink(String position, String url) throws Exception {
        JsonObject configs = StubServer.catalogue().getAsJsonObject("app_configs");
        configs.getAsJsonArray("promotion_banner").forEach(b -> {
            if (position.equals(b.getAsJsonObject().get("position").getAsString())) {
                b.getAsJsonObject().addProperty("url", url);
            }
        });
        return configs;
    }

    static void serveBannerLink(String position, String url) throws Exception {
        StubServer.start().put("app_configs", configsWithBannerLink(position, url));
    }

    /**
     * Drops the catalogue replies the app's HTTP clients have cached (for hours) in this process,
     * so the next screen shows what the server now serves. The clients share one cache directory
     * with the app's own calls, so a clash with one of them is retried.
     */
    static void forgetCachedReplies() throws Exception {
        for (Retrofit retrofit : new Retrofit[]{RetrofitAdapter.getRxInstance(), RetrofitAdapter.getInstance()}) {
            for (int attempt = 1; ; attempt++) {
                try {
                    ((OkHttpClient) retrofit.callFactory()).cache().evictAll();
                    break;
                } catch (IOException e) {
                    if (attempt == 10) {
                        throw e;
                    }
                    Thread.sleep(50);
                }
            }
        }
    }

    /** Puts the catalogue entry back as data.json has it. */
    static void restore(String key) throws Exception {
        StubServer.start().put(key, StubServer.catalogue().get(key));
    }
}
