package com.lorvevia.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.m3456.ui.activity.MainUIActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app under Robolectric: an engine behind android.media.MediaPlayer that
 * knows every source as a 2 s clip, and a surface for each video view once it is on screen
 * (TextureView never gets one here). Also the way a user reaches the player: home, album, tile.
 */
final class Host {
    static final int CLIP_MS = 2000;
    private static final Set<View> surfaced = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

    private Host() {
    }

    static void install() {
        AppRunner.onWifi();
        surfaced.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    /** Runs the main looper, handing surfaces to new video views, until the condition holds. */
    static boolean await(Activity activity, BooleanSupplier condition, int seconds) throws InterruptedException {
        return AppRunner.waitFor(() -> {
            giveSurfaces(activity.getWindow().getDecorView());
            return condition.getAsBoolean();
        }, seconds);
    }

    private static void giveSurfaces(View v) {
        if (v instanceof VideoViewProxy && v.getWindowToken() != null && surfaced.add(v)) {
            ((VideoViewProxy) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** From the launcher to the home, the first recommended album and its first video tile. */
    static Activity openPlayerFromHome() throws Exception {
        Activity home = new AppRunner().follow(AppRunner.launcherIntent(), 5, MainUIActivity.class);
        Intent[] albumPage = new Intent[1];
        AppRunner.waitFor(() -> {
            home.findViewById(R.id.item_1).performClick(); // does nothing until the albums are in
            return (albumPage[0] = nextStarted()) != null;
        }, 10);
        Activity album = open(albumPage[0]);
        RecyclerView tiles = album.findViewById(R.id.recyclerview);
        AppRunner.waitFor(() -> tiles.getChildCount() > 0, 10);
        tiles.getChildAt(0).performClick();
        return open(nextStarted());
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
