/*
 * Static helpers built on the system connectivity and Wi-Fi services. One reports whether any
 * network is connected, one turns the Wi-Fi RSSI into one of five words, and one shows that word
 * in a long toast.
 */
package com.garnolio.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

/**
 * Network and Wi-Fi signal checks.
 */
public class NetworkState {
    private static final String[] SIGNAL_LEVELS = {"Poor", "Fair", "Good", "Very good", "Excellent"};

    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the system returns null, so having no connection reads as false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * "NONE" when Wi-Fi is off or not connected, else a word for the signal level, "Poor" the
     * weakest.
     */
    public static String getWifiSignalStatus(Context context) {
        // The Wi-Fi service is taken from the application context, not from the context passed in.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!wifiManager.isWifiEnabled() || wifiNetwork == null || !wifiNetwork.isConnected()) {
            return "NONE";
        }
        // With five levels, calculateSignalLevel returns 0 to 4, which always indexes inside
        // SIGNAL_LEVELS. For example, the strongest signals give 4, "Excellent".
        int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), SIGNAL_LEVELS.length);
        return SIGNAL_LEVELS[level];
    }

    public static void checkWifiStrength(Context context) {
        Toast.makeText(context, "Wifi signal: " + getWifiSignalStatus(context), Toast.LENGTH_LONG).show();
    }
}
