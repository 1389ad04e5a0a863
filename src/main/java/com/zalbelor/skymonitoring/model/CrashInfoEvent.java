/*
 * Holds one crash for upload: crashQueue, the thread, a description, and the bundle name, bundle
 * version and app name. Each field has a getter and a setter except appName, which can only be
 * set; nothing is checked, so any field may stay null.
 */
package com.zalbelor.skymonitoring.model;

/**
 * A crash as CrashHandler collects it for the upload.
 */
public class CrashInfoEvent {
    private String crashQueue;
    private String bundleName;
    private String bundleVersion;
    private String crashThread;
    private String crashDescription;
    /**
     * Set-only: no getter here reads it back.
     */
    private String appName;

    public String getCrashQueue() {
        return crashQueue;
    }

    public void setCrashQueue(String crashQueue) {
        this.crashQueue = crashQueue;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public String getCrashThread() {
        return crashThread;
    }

    public void setCrashThread(String crashThread) {
        this.crashThread = crashThread;
    }

    public String getCrashDescription() {
        return crashDescription;
    }

    public void setCrashDescription(String crashDescription) {
        this.crashDescription = crashDescription;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
