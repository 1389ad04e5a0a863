package com.telvovan.appmonitor.model;

/**
 * Decides which requests the network monitor leaves unrecorded.
 */
public interface IRuleFilter {
    boolean isIgnoreNetIntercept(String url);
}
