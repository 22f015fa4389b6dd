/*
 * Static helpers that hand off to MainUIActivity.start or LandSplashActivity.start; the splash one
 * needs only a Context, the main UI one an Activity.
 */
package com.lorvevia.m3456.ui;

import android.app.Activity;
import android.content.Context;

import com.lorvevia.m3456.ui.activity.LandSplashActivity;
import com.lorvevia.m3456.ui.activity.MainUIActivity;

public class ActivityNavigator {
    public static void openMainUi(Activity activity) {
        MainUIActivity.start(activity);
    }

    public static void openLandSplash(Context context) {
        LandSplashActivity.start(context);
    }
}
