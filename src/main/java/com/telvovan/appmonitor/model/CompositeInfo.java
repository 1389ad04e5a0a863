/*
 * Holds the body sent by uploadCompositeInfo: product, platform, environment and device ID, plus a
 * list with one NetworkBean per URL. There are setters and no getters, so callers fill it field by
 * field before it is sent.
 */
package com.telvovan.appmonitor.model;

import java.util.List;

/**
 * The composite statistics upload: the app and device, and per URL the average response time (s)
 * and the number of requests.
 */
public class CompositeInfo {
    private String productName;
    private String platform;
    private String env;
    private String deviceId;
    private List<NetworkBean> network;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNetwork(List<NetworkBean> network) {
        this.network = network;
    }

    public static class NetworkBean {
        private String url;
        /**
         * Both statistics are strings, so any rounding or unit formatting is done by whoever calls
         * the setters.
         */
        private String responseTime;
        private String requestCount;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setResponseTime(String responseTime) {
            this.responseTime = responseTime;
        }

        public void setRequestCount(String requestCount) {
            this.requestCount = requestCount;
        }
    }
}
