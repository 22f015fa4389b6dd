/*
 * Sends page views and events to the EasyTracker tracker and mirrors events to TCAgent. Every
 * tracker category is prefixed with a version name. Each tracking call also records its category
 * or page as the current page. isEnabled returns true, so the tracker branch runs on every call.
 */
package com.lorvevia.m3456.util;

import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.tendcloud.tenddata.TCAgent;
import com.lorvevia.AppContext;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

  private static String currentPage;
  private static String appVersion;

  /**
   * Gates only the tracker calls; the TCAgent calls in the event methods run before and outside
   * it.
   */
  static boolean isEnabled() {
      return true;
  }

  public static void trackPageView(String videoCategory) {
    if(isEnabled()) {
        setCurrentPage(videoCategory);
        String ver = getVersionName();
        // Sets the custom dimension to version/page, e.g. "1.1.22/home" for a channel that gets no
        // ".test" suffix.
        getTracker().set("&cd",ver + "/" + videoCategory);
        getTracker().send(MapBuilder.createAppView().build());
    }
  }

  public static void trackEvent(String category, String action) {
      Log.d(Analytics.class.getSimpleName(), getVersionName() + " : " + category + " : "  + action);
      TCAgent.onEvent(AppContext.getApplication(), category + "#" + action);
    if (isEnabled()) {
      setCurrentPage(category);
      getTracker().send(MapBuilder.createEvent(getVersionName() + "/" + category, action, null, null)
              .build());
    }
  }

  /**
   * Same as trackEventWithValue: the event with a label and a numeric value.
   */
  public static void trackEvent(String category, String action, String label, long value) {
    trackEventWithValue(category, action, label, value);
  }

  /**
   * Same as trackPageView.
   */
  public static void trackPage(String page) {
    trackPageView(page);
  }

  /**
   * TCAgent receives the value as a map key with count 1, e.g. value 5 becomes {"5":1}. The
   * tracker receives it as the numeric event value.
   */
  public static void trackEventWithValue(String category, String action, String label, long value) {

        Map<String,Long> d = new HashMap<String,Long>();
        d.put(String.valueOf(value),Long.valueOf(1));
        TCAgent.onEvent(AppContext.getApplication(), category + "#" + action, label, d);
    if (isEnabled()) {

      setCurrentPage(category);
        Log.d(Analytics.class.getSimpleName(), getVersionName() + " : " + getCurrentPage() + " : "  + action + ":" + label + ":" + value);
      getTracker().send(MapBuilder.createEvent(getVersionName() + "/" + category, action, label, value).build());
    }
  }

  private static Tracker getTracker() {
    return EasyTracker.getInstance(AppContext.getApplication());
  }

  /**
   * Rebuilt on every call, overwriting the static field. "1.1.22.release" loses
   * ".debug"/".release" to give "1.1.22", and one channel value adds ".test".
   */
  private static String getVersionName() {
      appVersion = "1.1.22.release";
      appVersion = appVersion.replace(".debug","");
      appVersion = appVersion.replace(".release","");
      if ("qihu".equals(ChannelUtils.getChannel())) {
          appVersion += ".test";
      }

    return appVersion;
  }

  public static String getCurrentPage() {
    return currentPage;
  }

  public static void setCurrentPage(String currentPage) {
    Analytics.currentPage = currentPage;
  }

}
