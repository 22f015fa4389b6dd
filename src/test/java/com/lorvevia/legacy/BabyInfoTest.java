/*
 * Drives the baby-info screen under Robolectric and checks what it uploads. With no current
 * device, the test launches QueryActivity through its static start, builds the recorded intent
 * into an activity, sets the year and month pickers with synthetic taps, picks the girl option and
 * clicks the root to submit. It then polls the stub server's posted "devices" bodies for the
 * newest one that has a birthday, and checks its date, gender code and device key.
 */
package com.lorvevia.legacy;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.ui.phone.activity.QueryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyInfoTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Starts the stub backend once, before any test in the class runs.
        StubServer.start();
    }

    @Test
    public void submittingTheBabyInfoSendsTheChosenBirthdayAndGenderToTheServer() throws Exception {
        AppRunner.onWifi();
        Device.setCurrent(null);
        QueryActivity.start("video.home");
        // QueryActivity.start only asks for a launch, which Robolectric records instead of
        // running, so the test takes the intent from the application's shadow and builds the
        // activity itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity query = Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
        // Runs posted work and layout so the pickers have a real width and height, which tap needs
        // to place its touches.
        Legacy.frames();

        // two years back, then March: taps above the middle row go back one, below go on one
        View year = query.findViewById(R.id.year);
        View month = query.findViewById(R.id.month);
        tap(year, true);
        tap(year, true);
        // The check below expects March whatever the current month is, which holds only if twelve
        // back taps reach January from any starting month; the two forward taps then move January
        // to March.
        for (int i = 0; i < 12; i++) {
            tap(month, true);
        }
        tap(month, false);
        tap(month, false);
        query.findViewById(R.id.text_girl).performClick();
        // tapping outside the card submits and closes
        query.findViewById(R.id.root).performClick();
        assertTrue(query.isFinishing());

        // The handle from StubServer.start() is used to read what the app posted.
        StubServer server = StubServer.start();
        // The upload runs off the test thread, so the test polls with AppRunner.waitFor (limit 10)
        // until a device body with a birthday shows up.
        assertTrue("the server gets the baby info", AppRunner.waitFor(() -> withBirthday(server.posted("devices")) != null, 10));
        JsonObject sent = withBirthday(server.posted("devices"));
        Calendar birthday = Calendar.getInstance();
        // The birthday is sent in seconds, so it is multiplied by 1000 to get Calendar
        // milliseconds.
        birthday.setTimeInMillis(sent.get("birthday").getAsLong() * 1000);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, birthday.get(Calendar.MONTH));
        assertEquals(1, birthday.get(Calendar.DAY_OF_MONTH));
        // "2" is the gender code that results from clicking text_girl.
        assertEquals("2", sent.get("gender").getAsString());
        assertEquals(Device.getDefault().getDevice_key(), sent.get("device_key").getAsString());
    }

    /**
     * Returns the newest posted body that has a birthday member, or null if none does, including
     * when the list is empty. For posted = [{device_key}, {birthday, gender}] the scan starts at
     * index 1 and returns it.
     */
    private static JsonObject withBirthday(List<JsonElement> posted) {
        for (int i = posted.size() - 1; i >= 0; i--) {
            if (posted.get(i).getAsJsonObject().has("birthday")) {
                return posted.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** A finger tap on a picker's top row (back one) or bottom row (on one). */
    private static void tap(View picker, boolean top) {
        assertNotNull(picker);
        // The touch goes two pixels inside the top or bottom edge so it stays within the picker;
        // for a height of 300 a bottom tap lands at y = 298.
        float y = top ? 2 : picker.getHeight() - 2;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, y, 0);
        // The up event uses the same point and is stamped 50 ms after the down, so the pair is a
        // short press at one spot.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, picker.getWidth() / 2f, y, 0);
        picker.dispatchTouchEvent(down);
        picker.dispatchTouchEvent(up);
        // Events from MotionEvent.obtain come from a pool and are returned with recycle once they
        // have been dispatched.
        down.recycle();
        up.recycle();
    }
}
