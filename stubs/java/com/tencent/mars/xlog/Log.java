// Stand-in for Tencent Mars xlog (not served): its Log writes to the Android log.
package com.tencent.mars.xlog;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
