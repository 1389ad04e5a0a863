/*
 * Runs background tasks one at a time on a single thread named EventThread, which is kept only
 * while dispatched tasks are pending. dispatch counts tasks under the class lock and creates a
 * single-thread executor on demand. When the last pending task finishes, the executor is shut down
 * and both static references are cleared, so the next dispatch builds a new executor and thread.
 */
package com.telvovan.appmonitor.common;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventThread extends Thread {
    private static EventThread thread;
    private static ExecutorService executor;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Storing the new thread here is what lets isEventThread recognise it.
            thread = new EventThread(r);
            thread.setName("EventThread");
            thread.setDaemon(currentThread().isDaemon());
            return thread;
        }
    };
    private static int taskCount = 0;

    private EventThread(Runnable r) {
        super(r);
    }

    public static boolean isEventThread() {
        return currentThread() == thread;
    }

    public static void post(Runnable task) {
        // Inline runs skip the queue and are not counted in taskCount.
        if (isEventThread()) {
            task.run();
        } else {
            dispatch(task);
        }
    }

    public static void dispatch(final Runnable task) {
        ExecutorService ex;

        synchronized (EventThread.class) {
            taskCount++;
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(threadFactory);
            }
            ex = executor;
        }
        ex.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        task.run();
                    } catch (Exception e) {
                        // Catching here keeps one failing task from disturbing the count update
                        // below.
                        ThrowableExtension.printStackTrace(e);
                    }
                } finally {
                    // shut the executor down once the last pending task is done
                    synchronized (EventThread.class) {
                        // Example: two dispatched tasks raise the count to 2; it drops to 1 after
                        // the first finishes and to 0 after the second, which tears the executor
                        // down.
                        taskCount--;
                        if (taskCount == 0) {
                            executor.shutdown();
                            executor = null;
                            thread = null;
                        }
                    }
                }
            }
        });
    }
}
