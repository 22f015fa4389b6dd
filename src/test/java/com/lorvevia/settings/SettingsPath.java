package com.lorvevia.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.view.UnlockDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way a parent reaches the settings: the home's settings button, then the parental gate. */
final class SettingsPath {
    private static final int[] KEYS = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3, R.id.btn_bg_4,
            R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};

    private SettingsPath() {
    }

    /** Taps the home's settings button and returns the gate it shows. */
    static UnlockDialog openGate(Activity home) {
        home.findViewById(R.id.ll_setting).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the settings button shows the parental gate", dialog instanceof UnlockDialog);
        assertTrue(dialog.isShowing());
        return (UnlockDialog) dialog;
    }

    /** The product asked by the gate, read from its question "a × b = ?". */
    static int rightAnswer(Dialog gate) {
        String question = ((TextView) gate.findViewById(R.id.unlock_question)).getText().toString();
        Matcher m = Pattern.compile("(\\d+) × (\\d+)").matcher(question);
        assertTrue(question, m.find());
        return Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
    }

    /** Types the number on the gate's keypad. */
    static void type(Dialog gate, int number) {
        for (char c : String.valueOf(number).toCharArray()) {
            gate.findViewById(KEYS[c - '0']).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Home, gate, right answer, then the settings screen the gate opens. */
    static Activity landscapeSettings() throws Exception {
        UnlockDialog gate = openGate(AppRunner.home());
        type(gate, rightAnswer(gate));
        return open(nextStarted());
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        assertNotNull("an activity was started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The text view showing exactly this text on the dialog's window, e.g. a ListDialog row. */
    static TextView textOn(Dialog dialog, String text) {
        TextView found = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" on the dialog", found);
        return found;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
