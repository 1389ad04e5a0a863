/*
 * Starts FloatWindowService with an explicit intent; any exception from startService is caught and
 * dropped, so callers get no sign of failure.
 */
package com.zalbelor.skymonitoring.utils;

import android.content.Context;
import android.content.Intent;

import com.zalbelor.skymonitoring.floatwindow.FloatWindowService;

public class FloatWindowUtil {
    /**
     * 启动Service的工具
     */
    public static void startFloatWindow(Context context) {
        try {
            context.startService(new Intent(context, FloatWindowService.class));
        } catch (Exception e) {
        }
    }
}
