/*
 * Names each new thread "skymonitoring-" plus the given name, e.g. "Sampler" gives
 * "skymonitoring-Sampler".
 */
package com.zalbelor.skymonitoring.internal;

import java.util.concurrent.ThreadFactory;

/**
 * Names the monitor's worker threads after their job.
 */
public class FpsSingleThreadFactory implements ThreadFactory {
    private final String name;

    public FpsSingleThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "skymonitoring-" + name);
    }
}
