/*
 * Static helpers that read device and package details from a Context: a hashed device identifier,
 * the app's label and version name, and a date string built from epoch milliseconds. None of them
 * keeps state between calls.
 */
package com.zalbelor.skymonitoring.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class Util {
    public static String getDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null identifier into the text "null", so hashCode below
        // always has a string to work on.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The Android ID hash fills the high 64 bits, and the device-id and SIM-serial hashes are
        // packed into the low 64; stripping the dashes leaves 32 hex characters.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString().replace("-", "");
    }

    //获取手机应用的名字
    public static String getAppName(Context context) {

        // Stays null when the package lookup throws, so callers can receive null.
        String appName = null;

        try {
            int labelRes = context.getPackageManager()

                    .getPackageInfo(context.getPackageName(), 0)

                    .applicationInfo.labelRes;

            appName = context.getResources().getString(labelRes);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return appName;

    }

    //格式化日期
    public static String formatDate(String patternStr,long pTime){
        Format formatter = new SimpleDateFormat(patternStr);
        // The long is boxed and read as milliseconds since the epoch, then formatted in the
        // default time zone and locale.
        return formatter.format(pTime);
    }

    //获取手机应用的版本号
    public static String getAppVersionName(Context context) {
        // The empty string is returned when any exception occurs during the lookup.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
