/*
 * Reads the current network type and SIM operator name from system services obtained through the
 * App instance, and falls back to "none" or "" when a service or connection is missing.
 */
package com.teltenex.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.teltenex.client.application.App;

/**
 * Network facts for AppInfo.
 */
public class NetworkUtil {
    /**
     * "WIFI", "MOBILE", ... or "none" without a connected network.
     */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // still returns "none" and not null.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    public static String getSimOperatorName() {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimOperatorName();
    }
}
