/*
 * Holds process-wide static metadata about the device and app, which monitors and records read
 * directly, such as version and startTimeFormat.
 */
package com.telvovan.appmonitor.model;

public class CommonInfo {

    public static String deviceType = null;
    public static String deviceID = null;
    public static String systemVersion = null;
    public static String version = null;
    public static String productName = null;
    public static String terminal = "2";
    public static Long startTime = null;
    public static String startTimeFormat = null;
    public static String totalDisk = null;
    public static String usedDisk = null;
    public static String appEnvironment = null;
    public static String cpu = null;
    public static String isRoot = null;
    public static String progress = null;
    public static String projectId = null;
    /**
     * Read when path constants such as ANRMonitor.anrPath are initialized, so it must be assigned
     * before those classes load.
     */
    public static String APP_CACHE_PATH = "";
}
