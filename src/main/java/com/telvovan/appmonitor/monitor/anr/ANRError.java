/*
 * Builds an Error whose stack trace is the main thread's current stack, so a stalled main thread
 * can be reported like a crash. New also chains the stacks of other threads whose names start with
 * a prefix as nested causes; NewMainOnly reports the main thread alone.
 */
package com.telvovan.appmonitor.monitor.anr;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The report of a stalled main thread: its stack is this error's stack trace; with New, the stacks
 * of the other threads named with the prefix follow as causes.
 */
public class ANRError extends Error {

    private ANRError(String message, StackTraceElement[] stack, Throwable cause) {
        super(message, cause);
        setStackTrace(stack);
    }

    /**
     * Returning this skips capturing the creating thread's stack, which the constructor replaces
     * with setStackTrace anyway.
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }

    static ANRError New(String threadPrefix, boolean logThreadsWithoutStackTrace) {
        Thread main = Looper.getMainLooper().getThread();
        List<Map.Entry<Thread, StackTraceElement[]>> others = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            // The main thread is left out even when its name matches the prefix, and a thread with
            // an empty stack is kept only when logThreadsWithoutStackTrace is true.
            if (thread != main && thread.getName().startsWith(threadPrefix)
                    && (logThreadsWithoutStackTrace || entry.getValue().length > 0)) {
                others.add(entry);
            }
        }
        Throwable cause = null;
        // Each error wraps the previous one as its cause, so the last collected thread ends up
        // outermost: with threads A then B, main's cause is B and B's cause is A.
        for (Map.Entry<Thread, StackTraceElement[]> entry : others) {
            cause = new ANRError(entry.getKey().getName() + " (state = " + entry.getKey().getState() + ")",
                    entry.getValue(), cause);
        }
        return new ANRError("Application Not Responding: " + main.getName(), main.getStackTrace(), cause);
    }

    static ANRError NewMainOnly() {
        Thread main = Looper.getMainLooper().getThread();
        return new ANRError("Application Not Responding: " + main.getName(), main.getStackTrace(), null);
    }
}
