package com.lorvevia.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.MainActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** What the phone tests do as a user: open screens the way the host does, find texts, tap, answer the parental gate. */
final class Phone {
    private Phone() {
    }

    /**
     * ButterKnife's @OnClick listeners share one static switch that a tap turns off until the main
     * looper runs; a test that ends before that leaves it off for the next one.
     */
    static void enableButterKnifeClicks() throws Exception {
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    /** Starts the phone home as the host starts a declared activity: by its Intent. */
    static MainActivity openHome() {
        AppRunner.onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the activity the intent names, as the host does when the app starts it. */
    static <T extends Activity> T open(Intent intent, Class<T> expected) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (cls != expected) {
            throw new AssertionError("started " + cls.getName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first shown TextView under root whose text is exactly text, or null. */
    static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** Taps the view, or the nearest ancestor that takes taps. */
    static void tap(View v) {
        View target = v;
        while (target != null && !target.hasOnClickListeners() && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            throw new AssertionError("nothing takes a tap at " + v);
        }
        target.performClick();
    }

    static void tapText(Activity activity, String text) throws InterruptedException {
        AppRunner.waitFor(() -> shows(activity, text), 10);
        TextView v = find(activity, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName()
                    + ": " + AppRunner.visibleTexts(activity));
        }
        tap(v);
    }

    /** Answers the parental gate that is showing (a × b = ?) on its key pad. */
    static void answerGate() {
        Dialog gate = ShadowDialog.getLatestDialog();
        View root = gate.getWindow().getDecorView();
        Matcher m = Pattern.compile("(\\d+) × (\\d+)").matcher(findQuestion(root));
        if (!m.find()) {
            throw new AssertionError("no question on the gate");
        }
        String answer = String.valueOf(Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2)));
        int[] keys = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3, R.id.btn_bg_4,
                R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};
        for (char c : answer.toCharArray()) {
            root.findViewById(keys[c - '0']).performClick();
        }
    }

    private static String findQuestion(View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains("×")) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String q = findQuestion(((ViewGroup) v).getChildAt(i));
                if (q != null) {
                    return q;
                }
            }
        }
        return null;
    }
}
