/*
 * Starts one background HandlerThread, AppMonitor-Network, when the class loads and binds a
 * Handler to its looper; instances are forbidden.
 */
package com.telvovan.appmonitor.monitor.network;

import android.os.Handler;
import android.os.HandlerThread;

public class SyncFactory {

    private static HandlerThreadWrapper handlerThread = new HandlerThreadWrapper(
        "Network");

    private SyncFactory() {
        throw new InstantiationError("Must not instantiate this class");
    }

    private static class HandlerThreadWrapper {
        private Handler handler = null;

        HandlerThreadWrapper(String name) {
            HandlerThread thread = new HandlerThread("AppMonitor-" + name);
            thread.start();
            // getLooper waits for the started thread to prepare its looper, so start must come
            // first.
            handler = new Handler(thread.getLooper());
        }
    }
}
