package com.telvovan.appmonitor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvovan.appmonitor.Monitor;

/**
 * The network the device is on when a report is made.
 */
public class NetworkUtil {
    /**
     * Returns NONE when there is no connectivity service, no active network or no connection; WIFI
     * for Wi-Fi; for any other type the platform's subtype name, such as LTE on a mobile network.
     */
    public static String getNetworkStatus() {
        ConnectivityManager manager = (ConnectivityManager) Monitor.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
    }
}
