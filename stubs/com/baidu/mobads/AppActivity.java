/*
 * Stand-in for the Baidu mobile ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own failure callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.baidu.mobads;

import android.app.Activity;

/**
 * The SDK's landing-page activity. Only its action bar theme setting is used, and no landing page
 * is ever opened because no ad is ever shown.
 */
public class AppActivity extends Activity {
    private static ActionBarColorTheme actionBarColorTheme = ActionBarColorTheme.ACTION_BAR_COFFEE_THEME;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        actionBarColorTheme = theme;
    }

    public enum ActionBarColorTheme {
        ACTION_BAR_COFFEE_THEME
    }
}
