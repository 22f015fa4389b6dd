package com.lorvevia.m3456.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The daily cap on GDT banners in the player. Every GDT banner received is counted for the day
 * (onGdtAdReceived); once the count reaches the daily maximum from the server config
 * (AppSettings.getGdtDailyMaxDisplayCount, 0 = no cap) isGdtBlocked is true and AdManager shows
 * the Baidu banner instead. refresh starts a new count when the day has changed. The day
 * (yyyyMMdd) and the count are kept in the "cooperation_ads" preferences.
 */
public class CooperationClickHandler {
    private static final String PREFS = "cooperation_ads";
    private static final String KEY_DAY = "gdt_day";
    private static final String KEY_COUNT = "gdt_count";

    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Resets the count when it belongs to an earlier day.
     */
    public static synchronized void refresh() {
        String day = today();
        if (!day.equals(prefs().getString(KEY_DAY, ""))) {
            prefs().edit().putString(KEY_DAY, day).putInt(KEY_COUNT, 0).apply();
        }
    }

    public static synchronized void onGdtAdReceived() {
        refresh();
        prefs().edit().putInt(KEY_COUNT, prefs().getInt(KEY_COUNT, 0) + 1).apply();
    }

    public static synchronized boolean isGdtBlocked() {
        int max = AppSettings.getInstance(AppContext.getApplication()).getGdtDailyMaxDisplayCount();
        if (max <= 0) {
            return false;
        }
        return today().equals(prefs().getString(KEY_DAY, "")) && prefs().getInt(KEY_COUNT, 0) >= max;
    }
}
