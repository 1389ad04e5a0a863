/*
 * Caches, once, whether the app's FLAG_DEBUGGABLE bit is set; later calls keep the first result.
 */
package com.telvovan.libcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * desc   : 承载一些App相关的共用数据
 */

public class ApplicationUtils {

    private static Boolean isDebuggable = null;

    public static void initDebuggable(Context context) {
        if (isDebuggable == null) {
            isDebuggable = (context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }
}
