/*
 * Detects a stalled main thread from a background loop. Each round records the tick counter, posts
 * a runnable that increments it to the main looper, and sleeps for the timeout. If the tick has
 * not moved on waking, the main thread missed a whole interval, so the loop builds an ANRError,
 * hands it to the listener and ends. An interrupt during sleep also ends the loop, and stalls seen
 * while a debugger is attached are skipped rather than reported.
 */
package com.telvovan.appmonitor.monitor.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ANRWatchDog extends Thread {

    public interface ANRListener {
        /**
         * Called when an ANR is detected.
         *
         * @param error The "error" that represents the ANR.
         */
        void onAppNotResponding(ANRError error);
    }

    public interface InterruptionListener {
        /**
         * This listener is called if the ANRWatchDog has been interrupted.
         *
         * @param exception The origin {@link InterruptedException}.
         */
        void onInterrupted(InterruptedException exception);
    }

    /**
     * Used when no listener is set: it rethrows the error on the watchdog thread.
     */
    private static final ANRListener DEFAULT_ANR_LISTENER = new ANRListener() {
        @Override
        public void onAppNotResponding(ANRError error) {
            throw error;
        }
    };

    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException exception) {
            Log.d("AppMonitor", "ANRWatchdog InfoWriter : " + exception.getMessage());
        }
    };

    private ANRListener anrListener = DEFAULT_ANR_LISTENER;
    private InterruptionListener interruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeoutInterval;
    private String threadName = "";
    private boolean logThreadsWithName = false;
    private boolean ignoreDebugger = false;

    /**
     * Written by the main thread through tickRunnable and read by the watchdog thread, hence
     * volatile.
     */
    private volatile int tick = 0;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps instead of overflowing: at Integer.MAX_VALUE - 1 the next value is
            // MAX_VALUE % MAX_VALUE = 0.
            tick = (tick + 1) % Integer.MAX_VALUE;
        }
    };

    /**
     * 每过TIMEOUT时利用Runnable往主线程的handler发消息
     * @param timeoutInterval Interval in milliseconds between two checks of the UI thread.
     */
    ANRWatchDog(int timeoutInterval) {
        super();
        this.timeoutInterval = timeoutInterval;
    }

    ANRWatchDog() {
        // Defaults to a 5000 millisecond check interval.
        this(5000);
    }

    ANRWatchDog setANRListener(ANRListener listener) {
        // Passing null restores the rethrowing default instead of leaving no listener.
        if (listener == null) {
            this.anrListener = DEFAULT_ANR_LISTENER;
        } else {
            this.anrListener = listener;
        }
        return this;
    }

    ANRWatchDog setReportMainThreadOnly() {
        // A null thread name makes run() build the error with ANRError.NewMainOnly().
        threadName = null;
        return this;
    }

    @Override
    public void run() {
        setName("|ANR-WatchDog|");

        int lastTick;
        // Remembers the stalled tick already logged under a debugger, so the message prints once
        // per stall rather than every round.
        int lastIgnored = -1;
        while (!isInterrupted()) {
            lastTick = tick;
            handler.post(tickRunnable);
            try {
                Thread.sleep(timeoutInterval);
            } catch (InterruptedException e) {
                interruptionListener.onInterrupted(e);
                return;
            }

            // If the main thread has not handled tickRunnable while the timeout interval, trigger ANR
            if (tick == lastTick) {
                if (!ignoreDebugger && Debug.isDebuggerConnected()) {
                    if (tick != lastIgnored)
                        Log.d("AppMonitor", "ANRWatchdog An ANR was detected but ignored because the debugger is"
                                + " connected (you can prevent this with setIgnoreDebugger(true))");
                    lastIgnored = tick;
                    // Skips reporting; the next round posts a fresh runnable and checks again.
                    continue;
                }

                ANRError error;
                if (null != threadName) {
                    error = ANRError.New(threadName, logThreadsWithName);
                } else {
                    error = ANRError.NewMainOnly();
                }
                anrListener.onAppNotResponding(error);
                // Stops after the first report, so one watchdog reports at most one ANR.
                return;
            }
        }
    }
}
