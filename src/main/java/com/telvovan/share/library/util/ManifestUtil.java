/*
 * Reads values from the application's manifest meta-data. It returns an empty string when the
 * bundle, the key or the package info is missing.
 */
package com.telvovan.share.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class ManifestUtil {

    public static String getWeixinAppId(Context context) {
        return getMetaData(context, "WEIXIN_APPID");
    }

    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // Non-string values are turned into text, so integer meta-data 42 comes back as "42".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
