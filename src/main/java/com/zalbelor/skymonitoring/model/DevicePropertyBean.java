package com.zalbelor.skymonitoring.model;

import android.os.Build;

import com.zalbelor.corelib.utils.CUtils;
import com.zalbelor.skymonitoring.utils.Util;

/**
 * The device and app that every upload describes, read when it is made.
 */
public class DevicePropertyBean {
    private String deviceUuid = Util.getDeviceUuid(CUtils.getContext());
    private String deviceType = Build.MODEL;
    private String systemVersion = Build.VERSION.RELEASE;
    private String platform = "Android";
    private String appName = Util.getAppName(CUtils.getContext());
    private String appVersion = Util.getAppVersionName(CUtils.getContext());
    private String packageName = CUtils.getContext().getPackageName();
}
