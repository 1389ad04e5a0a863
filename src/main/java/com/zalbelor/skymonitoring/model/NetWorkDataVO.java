/*
 * Carries a batch of network log entries with one DevicePropertyBean, the object passed as the
 * @Body of ApiService.saveNetWorkData. Each NetworkLogDataBean records one request and its
 * response entirely as strings. The start and end times default to the moment the bean is built,
 * and every other field starts null.
 */
package com.zalbelor.skymonitoring.model;

import com.zalbelor.skymonitoring.utils.Util;

import java.util.List;

public class NetWorkDataVO {

    private DevicePropertyBean deviceProperty;
    /**
     * The setter stores the list reference as given, so later changes the caller makes to that
     * list show here; null until set.
     */
    private List<NetworkLogDataBean> networkLogData;

    public DevicePropertyBean getDeviceProperty() {
        return deviceProperty;
    }

    public void setDeviceProperty(DevicePropertyBean deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    public List<NetworkLogDataBean> getNetworkLogData() {
        return networkLogData;
    }

    public void setNetworkLogData(List<NetworkLogDataBean> networkLogData) {
        this.networkLogData = networkLogData;
    }

    /**
     * Static nested, built on its own and added to the list handed to setNetworkLogData.
     */
    public static class NetworkLogDataBean {

        /**
         * Holds response content as text; the setter accepts any string and nothing here checks
         * that it parses.
         */
        private String receiveJSON;
        /**
         * Unlike the crash and performance beans, this device id has no default and stays null
         * until setDeviceUUID is called; it is a separate field from uuid below.
         */
        private String deviceUUID;
        private String uuid;
        /**
         * Start and end both read the clock at construction with the same second-precision
         * pattern. A bean whose setters are never called therefore reports two equal times, or
         * times one second apart if a second boundary falls between the reads.
         */
        private String startDateString = Util.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        private String endDateString = Util.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        private String requestRULString;
        private String relativeURLString;
        /**
         * Timeout, expected content length and status code are kept as strings, so a caller
         * formats numbers before setting them and a reader parses them back; nothing here rejects
         * non-numeric text.
         */
        private String requestTimeoutInterval;
        /**
         * Request headers are flattened into one string, as the response headers are in
         * responseAllHeaderFields; the layout is whatever the caller writes.
         */
        private String requestAllHTTPHeaderFields;
        private String requestHTTPBody;
        private String responseMIMEType;
        private String responseExpectedContentLength;
        private String responseTextEncodingName;
        private String responseSuggestedFileName;
        private String responseStatusCode;
        private String responseAllHeaderFields;
        /**
         * A string, not a boolean, so any text or null can be stored; the getter is named
         * getIsSuccess to match the field.
         */
        private String isSuccess;

        public String getReceiveJSON() {
            return receiveJSON;
        }

        public void setReceiveJSON(String receiveJSON) {
            this.receiveJSON = receiveJSON;
        }

        public String getDeviceUUID() {
            return deviceUUID;
        }

        public void setDeviceUUID(String deviceUUID) {
            this.deviceUUID = deviceUUID;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getStartDateString() {
            return startDateString;
        }

        public void setStartDateString(String startDateString) {
            this.startDateString = startDateString;
        }

        public String getEndDateString() {
            return endDateString;
        }

        public void setEndDateString(String endDateString) {
            this.endDateString = endDateString;
        }

        public String getRequestRULString() {
            return requestRULString;
        }

        public void setRequestRULString(String requestRULString) {
            this.requestRULString = requestRULString;
        }

        public String getRelativeURLString() {
            return relativeURLString;
        }

        public void setRelativeURLString(String relativeURLString) {
            this.relativeURLString = relativeURLString;
        }

        public String getRequestTimeoutInterval() {
            return requestTimeoutInterval;
        }

        public void setRequestTimeoutInterval(String requestTimeoutInterval) {
            this.requestTimeoutInterval = requestTimeoutInterval;
        }

        public String getRequestAllHTTPHeaderFields() {
            return requestAllHTTPHeaderFields;
        }

        public void setRequestAllHTTPHeaderFields(String requestAllHTTPHeaderFields) {
            this.requestAllHTTPHeaderFields = requestAllHTTPHeaderFields;
        }

        public String getRequestHTTPBody() {
            return requestHTTPBody;
        }

        public void setRequestHTTPBody(String requestHTTPBody) {
            this.requestHTTPBody = requestHTTPBody;
        }

        public String getResponseMIMEType() {
            return responseMIMEType;
        }

        public void setResponseMIMEType(String responseMIMEType) {
            this.responseMIMEType = responseMIMEType;
        }

        public String getResponseExpectedContentLength() {
            return responseExpectedContentLength;
        }

        public void setResponseExpectedContentLength(String responseExpectedContentLength) {
            this.responseExpectedContentLength = responseExpectedContentLength;
        }

        public String getResponseTextEncodingName() {
            return responseTextEncodingName;
        }

        public void setResponseTextEncodingName(String responseTextEncodingName) {
            this.responseTextEncodingName = responseTextEncodingName;
        }

        public String getResponseSuggestedFileName() {
            return responseSuggestedFileName;
        }

        public void setResponseSuggestedFileName(String responseSuggestedFileName) {
            this.responseSuggestedFileName = responseSuggestedFileName;
        }

        public String getResponseStatusCode() {
            return responseStatusCode;
        }

        public void setResponseStatusCode(String responseStatusCode) {
            this.responseStatusCode = responseStatusCode;
        }

        public String getResponseAllHeaderFields() {
            return responseAllHeaderFields;
        }

        public void setResponseAllHeaderFields(String responseAllHeaderFields) {
            this.responseAllHeaderFields = responseAllHeaderFields;
        }

        public String getIsSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(String isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
