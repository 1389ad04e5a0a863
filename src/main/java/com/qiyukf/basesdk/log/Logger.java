/*
 * Static logging front end: each call at or above the minimum level is written to logcat, prefixed
 * with the thread id, and is then passed to an optional LogWriter sink that init creates.
 */
package com.qiyukf.basesdk.log;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class Logger {

    private static LogWriter sink;
    /**
     * Defaults to DEBUG, so verbose messages are dropped until init lowers the level.
     */
    private static int minLevel = Log.DEBUG;

    public static LogWriter getSink() {
        return sink;
    }

    private static void write(int level, String tag, String message, Throwable throwable) {
        if (level >= minLevel) {
            // The timestamp is taken once, before printing, and handed to the sink.
            long timestamp = System.currentTimeMillis();
            Log.println(level, tag, Thread.currentThread().getId() + "/" + message + "\n" + Log.getStackTraceString(throwable));
            try {
                if (sink != null) {
                    sink.log(tag, timestamp, message, throwable);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void verbose(String tag, String message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        write(Log.DEBUG, tag, message, throwable);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void info(String tag, String message, Throwable throwable) {
        write(Log.INFO, tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        write(Log.WARN, tag, message, throwable);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }

    /**
     * Always sets the level, while an empty baseDir leaves the sink as it is. The first non-empty
     * baseDir creates the sink; later ones only change its base directory and ignore fdid and
     * compress.
     */
    public static void init(String baseDir, String fdid, int level, boolean compress) {
        minLevel = level;
        if (!TextUtils.isEmpty(baseDir)) {
            if (sink == null) {
                sink = new LogWriter(baseDir, fdid, compress);
            } else {
                sink.setBaseDir(baseDir);
            }
        }
    }
}
