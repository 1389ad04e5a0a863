/*
 * Thin wrappers over android.util.Log. info, debug and error log under the BlackCard tag; the
 * other three use the caller's tag.
 */
package com.telvovan.libcore.utils;

import android.util.Log;

/**
 * 日志：默认标签 BlackCard
 */
public class LogUtil {
    private static final String TAG = "BlackCard";

    public static void info(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs at info level.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void errorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
