/*
 * Starts crash monitoring: it queues submission of crash files saved under exceptionPath on the
 * event thread, installs MonitorCrashHandler as the default uncaught-exception handler wrapping
 * whatever handler was there, then registers ActivityWatcher on the application context.
 */
package com.telvovan.appmonitor.monitor.exception;

import android.app.Application;
import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.model.CommonInfo;

public class ExceptionMonitor {

    public final static String exceptionPath = CommonInfo.APP_CACHE_PATH + "/appmonitor//exception/";

    public static void start() {
        Log.d("AppMonitor", "ExceptionMonitor start");
        // 每次启动时在后台提交已保存的崩溃信息
        EventThread.post(new Runnable() {
            @Override
            public void run() {
                SubmitHistoryInfo.submitCrashInfo(Monitor.getContext(), exceptionPath);
            }
        });
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips wrapping when our handler is already the default, so a second start does not chain
        // it to itself.
        if (!(previousHandler instanceof MonitorCrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new MonitorCrashHandler(previousHandler));
        }
        // The cast throws ClassCastException unless Monitor.getContext returns an Application.
        ActivityWatcher.register((Application)Monitor.getContext());
    }
}
