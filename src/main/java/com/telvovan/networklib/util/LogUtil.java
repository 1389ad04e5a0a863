/*
 * Thin wrappers over android Log that write every message under one fixed tag, with the caller's
 * tag prefixed as "TAG:msg". Setting the public enabled flag to false silences all three methods.
 */
package com.telvovan.networklib.util;

import android.util.Log;

public class LogUtil {
    public static boolean enabled = true;

    public static void logInfo(String msg) {
        if (enabled)
            Log.i("wdw", msg);
    }

    public static void logInfoWithTag(String TAG, String msg) {
        if (enabled)
            Log.i("wdw", new StringBuffer(TAG).append(":").append(msg).toString());
    }

    public static void logError(String TAG, String msg) {
        if (enabled)
            Log.e("wdw", new StringBuffer(TAG).append(":").append(msg).toString());
    }
}
