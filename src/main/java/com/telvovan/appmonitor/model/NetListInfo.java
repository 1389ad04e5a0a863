/*
 * Holds one network request and response record as plain strings, with a getter and setter for
 * each field. The constructor stamps each record with context from the moment it is created: the
 * user id from the current custom info, the elapsed use time, the network status and the app
 * version from CommonInfo. Every other field starts as null until a caller sets it. A record
 * therefore reflects the state at creation, not the state when it is later stored or serialized.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

public class NetListInfo {

    /**
     * Field initializers run before the constructor body, so Monitor.getCustomInfo() must be
     * non-null whenever a record is built; a later change of user does not update existing
     * records.
     */
    private String userId = Monitor.getCustomInfo().getUserId();
    private String useTime;
    private String networkStatus;
    private String version;
    private String startDateString;
    private String endDateString;
    private String responseTime;
    private String requestURLString;
    private String relativeURLString;
    /**
     * All values, including timeouts, lengths and status codes, are kept as strings, so callers
     * convert numbers before setting them.
     */
    private String requestTimeoutInterval;
    private String requestHTTPMethod;
    private String requestAllHTTPHeaderFields;
    private String requestHTTPBody;
    private String responseMIMEType;
    private String responseExpectedContentLength;
    private String responseTextEncodingName;
    private String responseSuggestedFilename;
    private String responseStatusCode;
    private String responseAllHeaderFields;
    private String receiveJSON;

    public NetListInfo() {
        // Captured once here; a later change in use time or network state leaves this record as it
        // was.
        this.useTime = MonitorUtil.getUseTime();
        this.networkStatus = NetworkUtil.getNetworkStatus();
        // Copies whatever CommonInfo.version holds at this moment; if it has not been assigned
        // yet, this record keeps null.
        this.version = CommonInfo.version;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Replaces the value taken from custom info at construction.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getRequestURLString() {
        return requestURLString;
    }

    public void setRequestURLString(String requestURLString) {
        this.requestURLString = requestURLString;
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

    public String getRequestHTTPMethod() {
        return requestHTTPMethod;
    }

    public void setRequestHTTPMethod(String requestHTTPMethod) {
        this.requestHTTPMethod = requestHTTPMethod;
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

    public String getResponseSuggestedFilename() {
        return responseSuggestedFilename;
    }

    public void setResponseSuggestedFilename(String responseSuggestedFilename) {
        this.responseSuggestedFilename = responseSuggestedFilename;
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

    public String getReceiveJSON() {
        return receiveJSON;
    }

    public void setReceiveJSON(String receiveJSON) {
        this.receiveJSON = receiveJSON;
    }
}
