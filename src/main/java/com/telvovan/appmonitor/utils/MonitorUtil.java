/*
 * Static helpers the monitor uses to describe the app and device. They cover permissions,
 * environment names, timestamps, an MD5-hashed device id, process and package details, manifest
 * meta-data, size-capped report text, and external storage figures. Most of them read
 * Monitor.getContext() or CommonInfo. On failure they return an empty string, "0" or false instead
 * of throwing.
 */
package com.telvovan.appmonitor.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.Constants;
import com.telvovan.appmonitor.model.CommonInfo;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MonitorUtil {
    /**
     * True only when both read and write external storage are granted.
     */
    public static boolean hasStoragePermissions() {
        return hasPermission(Monitor.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(Monitor.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 判断是否有权限，默认是false
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    /**
     * A null or unrecognized env falls back to "test", the same as TEST.
     */
    public static String envName(Constants.ENV env) {
        String envName;
        if (env == Constants.ENV.TEST) {
            envName = "test";
        } else if (env == Constants.ENV.PRE) {
            envName = "pre";
        } else if (env == Constants.ENV.PROD) {
            envName = "prod";
        } else {
            envName = "test";
        }
        return envName;
    }

    public static String formatNow() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time zone is the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);// 设置日期格式
        return sdf.format(new Date());
    }

    public static String getUseTime() {
        long startTime = CommonInfo.startTime;
        long now = System.currentTimeMillis();
        // Whole seconds since CommonInfo.startTime, cut down by integer division. For example,
        // 2,500 ms gives "2".
        return String.valueOf((now - startTime) / 1000);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * A non-static inner filter. It accepts only names from "cpu0" to "cpu9", so "cpu10" and
     * "cpufreq" are rejected.
     */
    class CpuFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by a single digit number
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String deviceId = "";
        String ANDROID_ID = Settings.Secure.getString(
                Monitor.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String SERIAL = Build.SERIAL;
        // Joins ANDROID_ID and SERIAL, treating a missing part as empty. When both are missing, it
        // hashes "default_user" instead.
        deviceId = (TextUtils.isEmpty(ANDROID_ID) ? "" : ANDROID_ID)
                + (TextUtils.isEmpty(SERIAL) ? "" : SERIAL);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "default_user";
        }
        return MD5Util.md5(deviceId);
    }

    /**
     * 获得当前进程的名字
     * <p>
     * 比如说"com.example.helloworld"
     *
     * @return 进程名
     */
    public static String getCurrentProcessName() {
        ActivityManager activityManager = ((ActivityManager) Monitor
                .getContext().getSystemService(Context.ACTIVITY_SERVICE));
        // Returns an empty string when there is no activity manager or process list, or when no
        // entry matches this pid.
        if (activityManager == null) return "";

        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                .getRunningAppProcesses();
        if (processInfos == null || processInfos.size() == 0) return "";

        int pid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo runningApp : processInfos) {
            if (runningApp.pid == pid) {
                if (runningApp.processName != null) {
                    return runningApp.processName;
                }
            }
        }
        return "";
    }

    /**
     * 获取App的版本名
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            final PackageInfo packageInfo = Monitor.getContext()
                    .getPackageManager()
                    .getPackageInfo(Monitor.getContext().getPackageName(), 0);
            if (null == packageInfo) {
                return "";
            }

            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * get app's packageName
     */
    public static String getPackageName2() {
        return Monitor.getContext().getPackageName();
    }

    /**
     * Reads the "APP_MONITOR" string from the application's manifest meta-data. A missing
     * meta-data bundle throws, and that is caught and returns "". A missing key returns null.
     */
    public static String getAppMonitorMeta() {
        try {
            ApplicationInfo ai = Monitor.getContext()
                    .getPackageManager()
                    .getApplicationInfo(Monitor.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString("APP_MONITOR");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String truncate(String exception) {
        byte[] bytes = exception.getBytes();
        // The limit is checked in bytes and the cut is shortened until its byte length fits.
        // 400,000 three-byte chars (1,200,000 bytes) are cut to at most 1,048,576 bytes.
        if (bytes.length > 1048576) {
            // 多字节字符时字节数会大于字符数
            int end = Math.min(exception.length(), 1048576);
            // Each pass scales end by limit/len. For example, 1,000,000 three-byte chars give
            // 3,000,000 bytes, so end becomes 1,000,000*1,048,576/3,000,000 = 349,525. That is
            // 1,048,575 bytes, so the loop stops. The long cast keeps end*1,048,576 from
            // overflowing int.
            int len;
            while ((len = exception.substring(0, end).getBytes().length) > 1048576) {
                end = (int) ((long) end * 1048576 / len);
            }
            // Drops a trailing high surrogate so the cut never leaves half of a surrogate pair.
            if (end > 0 && Character.isHighSurrogate(exception.charAt(end - 1))) {
                end--;
            }
            return exception.substring(0, end);
        } else {
            return exception;
        }
    }

    /**
     * Converts a millisecond string to seconds with two decimals. For example, "1234" becomes
     * 1.234 and then "1.23". Null or non-numeric input is caught and gives "".
     */
    public static String formatSeconds(String milliSecond) {
        String ret = "";
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        try {
            BigDecimal bigDecimal = new BigDecimal(milliSecond);
            BigDecimal divide = bigDecimal
                    .divide(BigDecimal.valueOf(1000));
            ret = df.format(divide);//返回的是String类型的
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取[外储]磁盘总大小
     */
    public static String getExternalTotalSize() {
        // Total external storage in megabytes, from block count times block size. For example,
        // 1,000,000 blocks of 4,096 bytes give 4,096,000,000 bytes, which is "3906". It returns
        // "0" when storage is not mounted or the query fails.
        String ret = "0";
        if (isExternalStorageMounted()) {
            try {
                File dir = Environment.getExternalStorageDirectory();// 获取外部存储目录即 SDCard
                StatFs fs = new StatFs(dir.getPath());
                long blockSize = fs.getBlockSize();
                long blockCount = fs.getBlockCount();
                long total = blockCount * blockSize;
                ret = String.valueOf(total / 1024 / 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取[外储]磁盘已使用大小
     */
    public static String getExternalUsedSize() {
        String ret = "0";
        if (isExternalStorageMounted()) {
            try {
                File dir = Environment.getExternalStorageDirectory();// 获取外部存储目录即 SDCard
                StatFs fs = new StatFs(dir.getPath());
                long blockSize = fs.getBlockSize();
                long availableBlocks = fs.getAvailableBlocks();
                long blockCount = fs.getBlockCount();
                // Used blocks are total blocks minus available blocks. The result is scaled to
                // megabytes the same way as the total.
                long usedTotalSize = (blockCount - availableBlocks) * blockSize;
                ret = String.valueOf(usedTotalSize / 1024 / 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * The main process is the one named exactly after the package, so a process such as
     * "package:remote" gives false. When this pid is not in the list, the name stays "" and the
     * result is false.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) return false;

        // 判断当前进程是否是主进程
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        String mainProcessName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String currentProcessName = "";
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info :
                    processInfos) {
                if (info.pid == pid) {
                    currentProcessName = info.processName;
                    break;
                }
            }
            return currentProcessName.equals(mainProcessName);
        }
        return false;
    }
}
