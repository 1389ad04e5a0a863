/*
 * Reports whether the device currently has a usable network. isNetworkAvailable gets
 * ConnectivityManager from the application context and returns true only when there is an active
 * NetworkInfo that reports itself available. It returns false if the service or the active network
 * is absent.
 */
package com.telvovan.networklib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_OFFLINE = 3;
    public static int TYPE_UNKNOWN = 4;
    private static int connectTimeoutMillis = 3000;

    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }
}
