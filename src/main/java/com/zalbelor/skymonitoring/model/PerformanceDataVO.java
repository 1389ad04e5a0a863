/*
 * Carries a list of performance samples with one DevicePropertyBean, the object passed as the
 * @Body of ApiService.savePerformanceData. Each PerformanceDataBean stamps its own record time and
 * device id when it is built, and its metric and page fields wait for setters.
 */
package com.zalbelor.skymonitoring.model;

import com.zalbelor.corelib.utils.CUtils;
import com.zalbelor.skymonitoring.utils.Util;

import java.util.List;

public class PerformanceDataVO {

    private DevicePropertyBean deviceProperty;
    /**
     * Stored by reference as given; null until setPerformanceData is called.
     */
    private List<PerformanceDataBean> performanceData;

    public DevicePropertyBean getDeviceProperty() {
        return deviceProperty;
    }

    public void setDeviceProperty(DevicePropertyBean deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    public List<PerformanceDataBean> getPerformanceData() {
        return performanceData;
    }

    public void setPerformanceData(List<PerformanceDataBean> performanceData) {
        this.performanceData = performanceData;
    }

    public static class PerformanceDataBean {

        /**
         * The metrics are strings. AndroidMonitor.getCpuUsage and getMemoryUsage return
         * percentages formatted to two decimals, a form these fields take directly.
         */
        private String cpu;
        private String fps;
        private String memory;
        /**
         * The three warning page fields start null; the FPS one is spelled warnningFpsPage, and
         * its getter and setter use the same spelling.
         */
        private String warningCpuPage;
        private String warningMemoryPage;
        private String warnningFpsPage;
        /**
         * Second-precision local time of construction, not of the moment the sample is sent.
         */
        private String recordTime = Util.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        /**
         * Computed at construction through Util.getDeviceUuid with CUtils.getContext();
         * setDeviceUUID overrides it.
         */
        private String deviceUUID = Util.getDeviceUuid(CUtils.getContext());

        public String getWarnningFpsPage() {
            return warnningFpsPage;
        }

        public void setWarnningFpsPage(String warnningFpsPage) {
            this.warnningFpsPage = warnningFpsPage;
        }

        public String getWarningMemoryPage() {
            return warningMemoryPage;
        }

        public void setWarningMemoryPage(String warningMemoryPage) {
            this.warningMemoryPage = warningMemoryPage;
        }

        public String getWarningCpuPage() {
            return warningCpuPage;
        }

        public void setWarningCpuPage(String warningCpuPage) {
            this.warningCpuPage = warningCpuPage;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public String getDeviceUUID() {
            return deviceUUID;
        }

        public void setDeviceUUID(String deviceUUID) {
            this.deviceUUID = deviceUUID;
        }

        public String getCpu() {
            return cpu;
        }

        public void setCpu(String cpu) {
            this.cpu = cpu;
        }

        public String getFps() {
            return fps;
        }

        public void setFps(String fps) {
            this.fps = fps;
        }

        public String getMemory() {
            return memory;
        }

        public void setMemory(String memory) {
            this.memory = memory;
        }
    }
}
