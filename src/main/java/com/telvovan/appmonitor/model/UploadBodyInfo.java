/*
 * Pairs a device bean and a product bean into the description of a zipped report; both beans take
 * every value from CommonInfo's static fields.
 */
package com.telvovan.appmonitor.model;

/**
 * The description sent beside each zipped report: the device and the product, from CommonInfo.
 */
public class UploadBodyInfo {
    private DeviceBean device;
    private ProductBean product;

    public UploadBodyInfo(DeviceBean device, ProductBean product) {
        this.device = device;
        this.product = product;
    }

    /**
     * The field initializers run when the bean is constructed, so it holds the CommonInfo values
     * of that moment; a later change in CommonInfo does not reach a bean built earlier.
     */
    public static class DeviceBean {
        private String deviceType = CommonInfo.deviceType;
        private String deviceID = CommonInfo.deviceID;
        private String systemVersion = CommonInfo.systemVersion;
        private String cpu = CommonInfo.cpu;
        private String totalDisk = CommonInfo.totalDisk;
        private String usedDisk = CommonInfo.usedDisk;
        private String isRoot = CommonInfo.isRoot;
    }

    /**
     * Copied at construction like DeviceBean; the field process is filled from
     * CommonInfo.progress.
     */
    public static class ProductBean {
        private String productName = CommonInfo.productName;
        private String version = CommonInfo.version;
        private String projectId = CommonInfo.projectId;
        private String env = CommonInfo.appEnvironment;
        private String terminal = CommonInfo.terminal;
        private String process = CommonInfo.progress;
        private String startTime = CommonInfo.startTimeFormat;
    }
}
