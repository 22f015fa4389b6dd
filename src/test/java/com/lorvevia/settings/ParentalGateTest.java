/*
 * Checks that the home's settings button opens the parental gate and that only the right product
 * starts the settings screen; a wrong answer starts nothing, keeps the gate open and shows an
 * error tip.
 */
package com.lorvevia.settings;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.ui.activity.SettingLandscapeActivity;
import com.lorvevia.m3456.view.UnlockDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParentalGateTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void theHomeSettingsButtonOpensSettingsOnlyAfterTheRightAnswer() throws Exception {
        Activity home = AppRunner.home();
        UnlockDialog gate = SettingsPath.openGate(home);
        // The error tip is hidden until a wrong answer is given.
        assertEquals(View.GONE, gate.findViewById(R.id.tip_container).getVisibility());

        int answer = SettingsPath.rightAnswer(gate);
        // answer − 1 always differs from the answer and keeps its number of digits, except at 10,
        // where it would drop to 9, so 11 is typed instead.
        SettingsPath.type(gate, answer == 10 ? 11 : answer - 1);
        assertNull("a wrong answer opens nothing", SettingsPath.nextStarted());
        assertTrue(gate.isShowing());
        assertEquals(View.VISIBLE, gate.findViewById(R.id.tip_container).getVisibility());
        assertEquals("回答错误，请重新计算", ((TextView) gate.findViewById(R.id.tip_text)).getText().toString());

        // The question is read again rather than reusing answer, so the test holds whether or not
        // the gate changes the question after a miss.
        SettingsPath.type(gate, SettingsPath.rightAnswer(gate));
        assertFalse(gate.isShowing());
        Activity settings = SettingsPath.open(SettingsPath.nextStarted());
        assertEquals(SettingLandscapeActivity.class, settings.getClass());
    }
}
