/*
 * Small working replacement for the ActivityRouter library, which is not served. A link such as
 * "duduerge://album/123?from=banner" is resolved against the activities of this package that the
 * manifest declares for it: PackageManager.queryIntentActivities with ACTION_VIEW and the link's
 * Uri, restricted to this package, so each target activity needs an intent filter (VIEW, DEFAULT,
 * BROWSABLE) with the link's scheme and host (and a path prefix if hosts are shared).
 *
 * The resolved intent carries the raw link in KEY_RAW_URL and every query parameter as a string
 * extra. Path parameters are named by the optional activity meta-data ROUTE_META_DATA, whose value
 * is one or more patterns separated by commas, each "host/segment/:name/..." matched against the
 * link's host and path: with "album/:albumId" the link "duduerge://album/123" gives the extra
 * albumId=123. When an activity declares patterns, only links matching one of them resolve to it.
 */
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Routers {
    /** Intent extra holding the link the activity was opened with. */
    public static final String KEY_RAW_URL = "router_raw_url";
    /** Activity meta-data naming the path parameters: "host/segment/:name", comma separated. */
    public static final String ROUTE_META_DATA = "com.github.mzule.activityrouter.route";

    private static final String TAG = "Routers";

    private Routers() {
    }

    /**
     * Starts the activity the link resolves to. Returns false when nothing matches or the start
     * fails.
     */
    public static boolean open(Context context, String url) {
        Intent intent = resolve(context, url);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open " + url, e);
            return false;
        }
    }

    /**
     * The explicit intent for the link, or null when no activity of this package handles it.
     */
    public static Intent resolve(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return null;
        }
        Intent query = new Intent(Intent.ACTION_VIEW, uri);
        query.addCategory(Intent.CATEGORY_DEFAULT);
        query.setPackage(context.getPackageName());
        List<ResolveInfo> matches;
        try {
            matches = context.getPackageManager().queryIntentActivities(query,
                    PackageManager.GET_META_DATA);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot query activities for " + url, e);
            return null;
        }
        if (matches == null) {
            return null;
        }
        for (ResolveInfo match : matches) {
            ActivityInfo activity = match.activityInfo;
            if (activity == null) {
                continue;
            }
            Bundle pathParameters = new Bundle();
            if (!matchesRoutes(activity, uri, pathParameters)) {
                continue;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setComponent(new ComponentName(activity.packageName, activity.name));
            intent.putExtras(pathParameters);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            intent.putExtra(KEY_RAW_URL, url);
            return intent;
        }
        return null;
    }

    /**
     * True when the activity declares no patterns, or one of them matches; the named path
     * parameters of the matching pattern are put into out.
     */
    private static boolean matchesRoutes(ActivityInfo activity, Uri uri, Bundle out) {
        String routes = activity.metaData != null ? activity.metaData.getString(ROUTE_META_DATA) : null;
        if (TextUtils.isEmpty(routes)) {
            return true;
        }
        List<String> linkSegments = new ArrayList<>();
        if (!TextUtils.isEmpty(uri.getHost())) {
            linkSegments.add(uri.getHost());
        }
        linkSegments.addAll(uri.getPathSegments());
        for (String route : routes.split(",")) {
            String[] patternSegments = route.trim().split("/");
            if (patternSegments.length != linkSegments.size()) {
                continue;
            }
            Bundle found = new Bundle();
            boolean matched = true;
            for (int i = 0; i < patternSegments.length && matched; i++) {
                String pattern = patternSegments[i];
                String segment = linkSegments.get(i);
                if (pattern.startsWith(":") && pattern.length() > 1) {
                    found.putString(pattern.substring(1), segment);
                } else {
                    matched = pattern.equals(segment);
                }
            }
            if (matched) {
                out.putAll(found);
                return true;
            }
        }
        return false;
    }
}
