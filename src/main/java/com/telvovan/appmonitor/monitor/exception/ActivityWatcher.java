/*
 * Keeps one activity lifecycle callback, registered only on API 14 or later, and exposes its
 * current page.
 */
package com.telvovan.appmonitor.monitor.exception;

import android.app.Application;
import android.os.Build;

public class ActivityWatcher {

    private static ActivityLifecycleCallback lifecycleCallback;

    static void register(Application application) {
        if (Build.VERSION.SDK_INT >= 14) {
            lifecycleCallback = new ActivityLifecycleCallback();
            application.registerActivityLifecycleCallbacks(lifecycleCallback);
        }
    }

    public static String currentPage() {
        // Empty when register was never called or the API is below 14.
        return lifecycleCallback == null ? "" : lifecycleCallback.currentPage();
    }
}
