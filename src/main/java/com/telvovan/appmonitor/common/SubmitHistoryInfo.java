/*
 * Packs the files left in one directory into monitor_info.zip and hands the archive to UploadUtil,
 * with one method per monitor category. Each submit method needs storage permission, a non-empty
 * directory path and the main process. It then runs FileUtil.deleteZipFiles on its monitor's own
 * path, lists the directory, zips the listing and uploads only when zipping succeeds. The five
 * methods differ only in the monitor path passed to the cleanup and in the upload call. Any
 * Throwable from the cleanup, zipping or upload is caught and logged rather than passed to the
 * caller.
 */
package com.telvovan.appmonitor.common;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telvovan.appmonitor.http.UploadUtil;
import com.telvovan.appmonitor.monitor.anr.ANRMonitor;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;
import com.telvovan.appmonitor.monitor.network.NetworkMonitor;
import com.telvovan.appmonitor.monitor.report.CustomReport;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.ZipUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SubmitHistoryInfo {
    /**
     * zipName is used as a directory: its entries become the archive's inputs, and the archive is
     * written inside it.
     */
    public static void submitCrashInfo(Context context, String zipName) {
        Log.d("AppMonitor", "SubmitHistoryInfo submitCrashInfo start");

        if (!MonitorUtil.hasStoragePermissions()) {
            Log.d("AppMonitor", "SubmitHistoryInfo submitCrashInfo stop with no permission");
            return;
        }

        // An empty or null path stops before any file work.
        if (TextUtils.isEmpty(zipName)) {
            return;
        }
        // In any process other than the main one nothing is cleaned, zipped or uploaded.
        if (!isMainProcess(context)) {
            return;
        }

        try {
            // The cleanup runs before the listing, so anything it removes cannot end up among the
            // zipped files.
            FileUtil.deleteZipFiles(new File(ExceptionMonitor.exceptionPath));
            File[] files = listFiles(zipName);
            // A missing directory, a path that is not a directory and an empty directory all end
            // here without creating an archive.
            if (files == null || files.length == 0) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitCrashInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(files);
            Log.d("AppMonitor", "SubmitHistoryInfo submitCrashInfo fileList size = " + fileList.size());

            // The listing was taken before this file is created, so a newly made archive is not
            // among its own inputs; an existing one is kept and reused as the target.
            File finalFile = new File(zipName, "monitor_info.zip");
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }
            // The upload only happens when ZipUtil reports success; on failure the source files
            // are left as they are here.
            boolean zip = ZipUtil.zipFiles(fileList, finalFile);
            if (zip) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitCrashInfo zip success");
                UploadUtil.uploadCrashFile(finalFile);
            } else {
                Log.d("AppMonitor", "SubmitHistoryInfo submitCrashInfo zip fail");
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            Log.e("AppMonitor", "SubmitHistoryInfo submitCrashInfo error");
        }
        Log.d("AppMonitor", "SubmitHistoryInfo submitCrashInfo finish");
    }

    /**
     * Same steps as submitCrashInfo, cleaning NetworkMonitor.netErrorPath and uploading through
     * uploadNetErrorFile.
     */
    public static void submitNetErrorInfo(Context context, String zipName) {
        Log.d("AppMonitor", "SubmitHistoryInfo submitNerErrorInfo start");

        if (!MonitorUtil.hasStoragePermissions()) {
            Log.d("AppMonitor", "SubmitHistoryInfo submitNerErrorInfo stop with no permission");
            return;
        }

        if (TextUtils.isEmpty(zipName)) {
            return;
        }
        if (!isMainProcess(context)) {
            return;
        }
        try {
            FileUtil.deleteZipFiles(new File(NetworkMonitor.netErrorPath));
            File[] files = listFiles(zipName);
            // Null from listFiles and an empty array are treated alike.
            if (files == null || files.length == 0) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitNerErrorInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(files);
            Log.d("AppMonitor", "SubmitHistoryInfo submitNerErrorInfo fileList size = " + fileList.size());

            File finalFile = new File(zipName, "monitor_info.zip");
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }

            boolean zip = ZipUtil.zipFiles(fileList, finalFile);
            if (zip) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitNerErrorInfo zip success");
                UploadUtil.uploadNetErrorFile(finalFile);
            } else {
                Log.d("AppMonitor", "SubmitHistoryInfo submitNerErrorInfo zip fail");
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            Log.e("AppMonitor", "SubmitHistoryInfo submitNerErrorInfo error");
        }
        Log.d("AppMonitor", "SubmitHistoryInfo submitNerErrorInfo finish");
    }

    /**
     * Same steps again, for ANRMonitor.anrPath and uploadANRFile.
     */
    public static void submitANRInfo(Context context, String zipName) {
        Log.d("AppMonitor", "SubmitHistoryInfo submitANRInfo start");

        if (!MonitorUtil.hasStoragePermissions()) {
            Log.d("AppMonitor", "SubmitHistoryInfo submitANRInfo stop with no permission");
            return;
        }

        if (TextUtils.isEmpty(zipName)) {
            return;
        }
        if (!isMainProcess(context)) {
            return;
        }

        try {
            FileUtil.deleteZipFiles(new File(ANRMonitor.anrPath));
            File[] files = listFiles(zipName);
            if (files == null || files.length == 0) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitANRInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(files);
            Log.d("AppMonitor", "SubmitHistoryInfo submitANRInfo fileList size = " + fileList.size());

            // Every category uses the same archive name, so each call targets that one file name
            // within its own directory.
            File finalFile = new File(zipName, "monitor_info.zip");
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }

            boolean zip = ZipUtil.zipFiles(fileList, finalFile);
            if (zip) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitANRInfo zip success");
                UploadUtil.uploadANRFile(finalFile);
            } else {
                Log.d("AppMonitor", "SubmitHistoryInfo submitANRInfo zip fail");
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            Log.e("AppMonitor", "SubmitHistoryInfo submitANRInfo error");
        }
        Log.d("AppMonitor", "SubmitHistoryInfo submitANRInfo finish");
    }

    /**
     * Same steps, for BlockMonitor.blockPath and uploadBlockFile.
     */
    public static void submitBlockInfo(Context context, String zipName) {
        Log.d("AppMonitor", "SubmitHistoryInfo submitBlockInfo start");

        if (!MonitorUtil.hasStoragePermissions()) {
            Log.d("AppMonitor", "SubmitHistoryInfo submitBlockInfo stop with no permission");
            return;
        }

        if (TextUtils.isEmpty(zipName)) {
            return;
        }
        if (!isMainProcess(context)) {
            return;
        }

        try {
            FileUtil.deleteZipFiles(new File(BlockMonitor.blockPath));
            File[] files = listFiles(zipName);
            if (files == null || files.length == 0) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitBlockInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(files);
            Log.d("AppMonitor", "SubmitHistoryInfo submitBlockInfo fileList size = " + fileList.size());

            File finalFile = new File(zipName, "monitor_info.zip");
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }

            boolean zip = ZipUtil.zipFiles(fileList, finalFile);
            if (zip) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitBlockInfo zip success");
                UploadUtil.uploadBlockFile(finalFile);
            } else {
                Log.d("AppMonitor", "SubmitHistoryInfo submitBlockInfo zip fail");
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            Log.e("AppMonitor", "SubmitHistoryInfo submitBlockInfo error");
        }
        Log.d("AppMonitor", "SubmitHistoryInfo submitBlockInfo finish");
    }

    /**
     * Same steps, for CustomReport.reportPath and uploadReportFile.
     */
    public static void submitReportInfo(Context context, String zipName) {
        Log.d("AppMonitor", "SubmitHistoryInfo submitReportInfo start");

        if (!MonitorUtil.hasStoragePermissions()) {
            Log.d("AppMonitor", "SubmitHistoryInfo submitReportInfo stop with no permission");
            return;
        }

        if (TextUtils.isEmpty(zipName)) {
            return;
        }
        if (!isMainProcess(context)) {
            return;
        }

        try {
            // The cleaned path is the report monitor's, which need not be the directory being
            // zipped.
            FileUtil.deleteZipFiles(new File(CustomReport.reportPath));
            File[] files = listFiles(zipName);
            if (files == null || files.length == 0) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitReportInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(files);
            Log.d("AppMonitor", "SubmitHistoryInfo submitReportInfo fileList size = " + fileList.size());

            File finalFile = new File(zipName, "monitor_info.zip");
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }

            boolean zip = ZipUtil.zipFiles(fileList, finalFile);
            if (zip) {
                Log.d("AppMonitor", "SubmitHistoryInfo submitReportInfo zip success");
                UploadUtil.uploadReportFile(finalFile);
            } else {
                Log.d("AppMonitor", "SubmitHistoryInfo submitReportInfo zip fail");
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            Log.e("AppMonitor", "SubmitHistoryInfo submitReportInfo error");
        }
        Log.d("AppMonitor", "SubmitHistoryInfo submitReportInfo finish");
    }

    /**
     * Returns null for a missing path; File.listFiles also returns null for a non-directory or an
     * I/O error, and its array includes subdirectories.
     */
    private static File[] listFiles(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            return null;
        }
        return directory.listFiles();
    }

    /**
     * Finds this process's name by matching its pid in the running-process list and compares it
     * with the package name. A null context, a missing ActivityManager, a null list or no matching
     * pid all give false; in the last case processName stays empty and cannot equal a package
     * name. Example: a process named com.example.app:remote does not match the package
     * com.example.app, so the result is false.
     */
    private static boolean isMainProcess(Context context) {
        if (context != null) {
            String packageName = context.getPackageName();
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = mActivityManager.getRunningAppProcesses();
            if (appProcessInfoList != null) {
                String processName = "";
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
                if (processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
