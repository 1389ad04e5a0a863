/*
 * Creates single-thread executors whose thread comes from FpsSingleThreadFactory with the given
 * name; one such executor, named File-IO, is built when the class loads.
 */
package com.zalbelor.skymonitoring.utils;

import com.zalbelor.skymonitoring.internal.FpsSingleThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FpsMonitor {
    private static final Executor fileIoExecutor = createSingleThreadExecutor("File-IO");

    public static Executor createSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(new FpsSingleThreadFactory(name));
    }


}
