/*
 * Request body for a cold-start upload: the device description plus the start's time and duration
 * as text; it has only setters.
 */
package com.zalbelor.skymonitoring.model;

/**
 * A cold start's length, with the device.
 */
public class AppStartDataVO {
    private DevicePropertyBean deviceProperty;
    private StartAppDataBean startAppData;

    public void setDeviceProperty(DevicePropertyBean deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    public void setStartAppData(StartAppDataBean startAppData) {
        this.startAppData = startAppData;
    }

    public static class StartAppDataBean {
        /**
         * Duration in milliseconds as text, while SplashTimeEvent.getDuriationTime gives a long.
         */
        private String duriationTime;
        private String startTime;

        public void setDuriationTime(String duriationTime) {
            this.duriationTime = duriationTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
