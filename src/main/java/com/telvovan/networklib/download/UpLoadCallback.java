package com.telvovan.networklib.download;

/**
 * Told the progress of an upload: percent done, bytes per second, and whether it is finished.
 */
public interface UpLoadCallback {
    void onProgress(Object tag, int progress, long networkSpeed, boolean done);
}
