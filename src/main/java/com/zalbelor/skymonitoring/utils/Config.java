/*
 * Holds two process-wide static settings: an enable flag starting false and an empty server
 * address.
 */
package com.zalbelor.skymonitoring.utils;

public final class Config {

    /**
     * 是否开启使用SDK
     */
    public static boolean enabled = false;

    /**
     * 上传地址
     */
    public static String serverUrl = "";
}
