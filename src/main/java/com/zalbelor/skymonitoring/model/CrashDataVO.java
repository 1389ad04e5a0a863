/*
 * Bundles one crash report: a DevicePropertyBean next to a CrashDataBean, the object passed as the
 * @Body of ApiService.saveCrashData. The bean fills its device id, three timestamps and the device
 * model when it is constructed. The crash-specific text is left to setters.
 */
package com.zalbelor.skymonitoring.model;

import android.os.Build;

import com.zalbelor.corelib.utils.CUtils;
import com.zalbelor.skymonitoring.utils.Util;

public class CrashDataVO {

    private DevicePropertyBean deviceProperty;
    /**
     * Null until setCrashData is called; the outer object never creates a CrashDataBean itself.
     */
    private CrashDataBean crashData;

    public DevicePropertyBean getDeviceProperty() {
        return deviceProperty;
    }

    public void setDeviceProperty(DevicePropertyBean deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    public CrashDataBean getCrashData() {
        return crashData;
    }

    public void setCrashData(CrashDataBean crashData) {
        this.crashData = crashData;
    }

    /**
     * Static nested, so a bean can be built on its own and attached later with setCrashData.
     */
    public static class CrashDataBean {

        /**
         * crashQueue, bundleName, bundleVersion, crashDescription and crashThread have no default
         * and stay null unless their setters are called.
         */
        private String crashQueue;
        /**
         * Computed during construction by calling Util.getDeviceUuid with CUtils.getContext(), so
         * every new bean runs that lookup; setDeviceUuid replaces the value.
         */
        private String deviceUuid = Util.getDeviceUuid(CUtils.getContext());
        /**
         * crashTime, reportTime and useTime each read the clock separately at construction,
         * formatted as year-month-day and 24-hour time to the second. They match unless a second
         * boundary falls between the reads, and each keeps its construction time unless its setter
         * is called.
         */
        private String crashTime = Util.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        private String reportTime = Util.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        private String bundleName;
        private String bundleVersion;
        private String useTime = Util.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        /**
         * The model string Android reports, read once at construction.
         */
        private String deviceType = Build.MODEL;
        private String crashDescription;
        private String crashThread;

        public String getCrashQueue() {
            return crashQueue;
        }

        public void setCrashQueue(String crashQueue) {
            this.crashQueue = crashQueue;
        }

        public String getDeviceUuid() {
            return deviceUuid;
        }

        public void setDeviceUuid(String deviceUuid) {
            this.deviceUuid = deviceUuid;
        }

        public String getCrashTime() {
            return crashTime;
        }

        public void setCrashTime(String crashTime) {
            this.crashTime = crashTime;
        }

        public String getReportTime() {
            return reportTime;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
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

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getCrashDescription() {
            return crashDescription;
        }

        public void setCrashDescription(String crashDescription) {
            this.crashDescription = crashDescription;
        }

        public String getCrashThread() {
            return crashThread;
        }

        public void setCrashThread(String crashThread) {
            this.crashThread = crashThread;
        }
    }
}
