/*
 * Turns connectivity-change broadcasts into NetworkEvent posts on the default EventBus. While
 * connected, each broadcast is reported, with type 1 for Wi-Fi, 0 for mobile and 2 for anything
 * else. A disconnect is reported once and not again until a connection is seen. A static flag
 * shared by all receiver instances tracks this.
 */
package com.lorvevia.m3456.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Starts true so that the first disconnect seen after launch is posted.
     */
    private static boolean lastConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                try {
                    // If this call fails, networkInfo stays null, and the code below handles that
                    // as disconnected.
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    Log.e("NetworkReceiver", "getActiveNetworkInfo failed.");
                }
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        EventBus.getDefault().post(new NetworkEvent(true, 1));
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        EventBus.getDefault().post(new NetworkEvent(true, 0));
                    } else {
                        EventBus.getDefault().post(new NetworkEvent(true, 2));
                    }
                    lastConnected = true;
                } else {
                    // Two no-network broadcasts in a row post only one (false, -1) event.
                    if (lastConnected) {
                        EventBus.getDefault().post(new NetworkEvent(false, -1));
                        lastConnected = false;
                    }
                }
                break;
        }
    }
}
