/*
 * Immutable record of one cold start; only the start time and costTime have getters, named after
 * the fields of AppStartDataVO.StartAppDataBean.
 */
package com.zalbelor.skymonitoring.model;

/**
 * One measured cold start: when it began and how many milliseconds it took.
 */
public class SplashTimeEvent {
    private final String time;
    private final String version;
    private final String appName;
    private final String packageName;
    private final long costTime;

    public SplashTimeEvent(String time, String version, String appName, String packageName, long costTime) {
        this.time = time;
        this.version = version;
        this.appName = appName;
        this.packageName = packageName;
        this.costTime = costTime;
    }

    /**
     * Returns costTime, the milliseconds, under the upload field's name.
     */
    public long getDuriationTime() {
        return costTime;
    }

    public String getStartTime() {
        return time;
    }
}
