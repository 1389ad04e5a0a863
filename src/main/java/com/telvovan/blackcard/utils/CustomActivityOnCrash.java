/*
 * Replaces the default uncaught-exception handler: a crash opens an error activity in a new task,
 * finishes every tracked activity and ends the process. The stack trace, the page to restart into
 * and the details flag travel as intent extras, and the public getters read them back on the error
 * page.
 */
package com.telvovan.blackcard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.telvovan.libcore.utils.ActivityLifeManager;
import com.telvovan.libcore.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理：未捕获的异常打开错误页（可重启到指定页面、可查看错误详情），然后结束进程
 */
public final class CustomActivityOnCrash {
    /**
     * These extra keys are shared by errorIntent and the readers below, so both sides must change
     * together.
     */
    private static final String EXTRA_RESTART_ACTIVITY_CLASS = "extra_restart_activity_class";
    private static final String EXTRA_SHOW_ERROR_DETAILS = "extra_show_error_details";
    private static final String EXTRA_STACK_TRACE = "extra_stack_trace";

    private CustomActivityOnCrash() {
    }

    /**
     * Installs the handler: an uncaught exception opens errorActivity instead of the system's
     * crash dialog. A crash inside errorActivity itself goes on to the previous handler.
     */
    public static void install(final Context context, final Class<? extends Activity> errorActivity,
                               final Class<? extends Activity> restartActivity, final boolean showErrorDetails) {
        // The handler keeps only the application context, not the context passed in.
        final Context appContext = context.getApplicationContext();
        // The previous handler is saved before it is replaced, so a crash on the error page itself
        // can still reach it.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // If the error page is already on top, opening it again would repeat the crash, so
                // the earlier handler takes over; when there is none, the method simply returns.
                if (errorActivity.equals(ActivityLifeManager.getInstance().getTopActivityClass())) {
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                    return;
                }
                LogUtil.errorWithTag("CustomActivityOnCrash", throwable.toString());
                // NEW_TASK is required to start an activity from the application context, and the
                // request reaches the system before the process is killed below.
                appContext.startActivity(errorIntent(appContext, errorActivity, restartActivity, showErrorDetails, throwable));
                ActivityLifeManager.getInstance().finishAll();
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        });
    }

    /** The intent that opens the error page for this throwable. */
    static Intent errorIntent(Context context, Class<? extends Activity> errorActivity,
                              Class<? extends Activity> restartActivity, boolean showErrorDetails, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        // printStackTrace writes the full trace as text, causes included, which is what the error
        // page shows.
        throwable.printStackTrace(new PrintWriter(stackTrace));
        return new Intent(context, errorActivity)
                .putExtra(EXTRA_RESTART_ACTIVITY_CLASS, restartActivity)
                .putExtra(EXTRA_SHOW_ERROR_DETAILS, showErrorDetails)
                .putExtra(EXTRA_STACK_TRACE, stackTrace.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static Class<?> getRestartActivityClass(Intent intent) {
        // The class was stored as a Serializable extra; a missing extra gives null.
        return (Class<?>) intent.getSerializableExtra(EXTRA_RESTART_ACTIVITY_CLASS);
    }

    public static boolean isShowErrorDetails(Intent intent) {
        return intent.getBooleanExtra(EXTRA_SHOW_ERROR_DETAILS, false);
    }

    /** Version, date, device and the stack trace, as shown on the error page. */
    public static String getErrorDetails(Context context, Intent intent) {
        String versionName;
        try {
            // Any failure in the lookup gives Unknown, so the error page still builds.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "Unknown";
        }
        // Locale.US keeps the date digits ASCII on any device locale; a missing trace appears as
        // the text null.
        return "Build version: " + versionName + "\n"
                + "Current date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n\n"
                + "Stack trace:\n" + intent.getStringExtra(EXTRA_STACK_TRACE);
    }
}
