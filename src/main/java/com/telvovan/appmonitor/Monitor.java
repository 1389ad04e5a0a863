/*
 * Starts the monitoring library from an EntryParam, but only when the param has a context and the
 * code runs in the main process. init keeps the application context, custom info and rule filter
 * in static fields. It then fills the static CommonInfo fields with device and app details, queues
 * a composite upload on the event thread and starts each monitor whose switch is on. getCustomInfo
 * and getRuleFilter create default implementations on first use when none was set.
 */
package com.telvovan.appmonitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.http.UploadUtil;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.CustomInfo;
import com.telvovan.appmonitor.model.EntryParam;
import com.telvovan.appmonitor.model.ICustomInfo;
import com.telvovan.appmonitor.model.IRuleFilter;
import com.telvovan.appmonitor.model.RuleFilter;
import com.telvovan.appmonitor.monitor.anr.ANRMonitor;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;
import com.telvovan.appmonitor.monitor.network.NetworkMonitor;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.appmonitor.utils.MonitorUtil;

public class Monitor {
    private static Context context = null;
    private static ICustomInfo customInfo = null;
    private static IRuleFilter ruleFilter = null;

    public static void init(@NonNull EntryParam param) {
        // Nothing is stored in other processes or without a context, so getContext keeps returning
        // null there.
        if (param.getContext() == null || !MonitorUtil.isMainProcess(param.getContext())) {
            return;
        }
        context = param.getContext().getApplicationContext();

        // Both are assigned before startMonitors because collectCommonInfo reads customInfo
        // directly.
        customInfo = param.getCustomInfo();
        ruleFilter = param.getRuleFilter();

        startMonitors(param);
    }

    private static void startMonitors(EntryParam param) {
        // CommonInfo is filled before the upload is queued, so the task handed to the event thread
        // sees the fields already set.
        collectCommonInfo();
        scheduleUpload();

        if (param.isExceptionSwitch()) {
            ExceptionMonitor.start();
        }
        if (param.isNetErrorSwitch()) {
            NetworkMonitor.start();
        }
        if (param.isAnrSwitch()) {
            ANRMonitor.start();
        }
        if (param.isBlockSwitch()) {
            BlockMonitor.start();
        }
    }

    @SuppressLint("MissingPermission")
    private static void collectCommonInfo() {
        CommonInfo.deviceType = MonitorUtil.getDeviceModel();
        CommonInfo.systemVersion = MonitorUtil.getOsVersion();
        CommonInfo.cpu = MonitorUtil.getCpuAbi();
        // Without storage permission the disk sizes are recorded as the string "0" rather than
        // left unset.
        if (MonitorUtil.hasStoragePermissions()) {
            CommonInfo.usedDisk = MonitorUtil.getExternalUsedSize();
            CommonInfo.totalDisk = MonitorUtil.getExternalTotalSize();
        } else {
            CommonInfo.usedDisk = "0";
            CommonInfo.totalDisk = "0";
        }
        CommonInfo.isRoot = "0";
        CommonInfo.productName = customInfo.getProductName();
        CommonInfo.progress = MonitorUtil.getCurrentProcessName();
        CommonInfo.version = MonitorUtil.getAppVersionName();
        CommonInfo.projectId = MonitorUtil.getPackageName2();
        CommonInfo.appEnvironment = MonitorUtil.envName(customInfo.getAppEnvironment());
        CommonInfo.startTime = System.currentTimeMillis();
        CommonInfo.startTimeFormat = MonitorUtil.formatNow();
        CommonInfo.APP_CACHE_PATH = FileUtil.getExternalCachePath();
        CommonInfo.deviceID = MonitorUtil.getDeviceId();
    }

    private static void scheduleUpload() {
        // EventThread.post runs the task at once when called on the event thread and otherwise
        // queues it there.
        EventThread.post(new Runnable() {
            @Override
            public void run() {
                UploadUtil.uploadCompositeInfo2();
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static ICustomInfo getCustomInfo() {
        // Lazily creates a default CustomInfo when init left the field null; the second check
        // inside the lock stops two threads from both creating one.
        if (customInfo == null) {
            synchronized (ICustomInfo.class) {
                if (customInfo == null) {
                    customInfo = new CustomInfo();
                }
            }
        }
        return customInfo;
    }

    public static IRuleFilter getRuleFilter() {
        if (ruleFilter == null) {
            synchronized (IRuleFilter.class) {
                if (ruleFilter == null) {
                    ruleFilter = new RuleFilter();
                }
            }
        }
        return ruleFilter;
    }

}
