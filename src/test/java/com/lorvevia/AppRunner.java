package com.lorvevia;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.m3456.ui.activity.MainUIActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the host does: the manifest's launcher, then each activity it starts in turn. */
public final class AppRunner {
    public final List<Activity> reached = new ArrayList<>();

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the app from its launcher on Wi-Fi and returns the home, dropping what the start left behind. */
    public static Activity home() throws Exception {
        onWifi();
        Activity home = new AppRunner().follow(launcherIntent(), 5, MainUIActivity.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops what the start left behind
        }
        return home;
    }

    /** Scrolls the home's grid to the item at the position, once the server's lists fill it, and returns its view. */
    public static View homeItem(Activity home, int position) throws InterruptedException {
        RecyclerView grid = home.findViewById(R.id.rv_main);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() > position, 20));
        grid.scrollToPosition(position);
        assertTrue(waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return grid.getLayoutManager().findViewByPosition(position) != null;
        }, 5));
        return grid.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the intent's activity, lets the main looper run the app's timers and follows what it starts. */
    public Activity follow(Intent intent, int seconds, Class<?> stopAt) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity current = null;
        for (int hop = 0; hop < 10 && intent != null; hop++) {
            ComponentName cn = intent.resolveActivity(app.getPackageManager());
            Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            current = c.get();
            reached.add(current);
            if (cls == stopAt) {
                ShadowLooper.idleMainLooper();
                return current;
            }
            intent = null;
            for (int ms = 0; ms < seconds * 1000 && intent == null; ms += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return current;
    }

    /**
     * Runs the main looper, in real time too, until the condition holds or the seconds pass (three
     * times over, for a loaded machine).
     */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 3000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Puts the device on a connected Wi-Fi network, as the app's API caching expects. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** The texts a user sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
