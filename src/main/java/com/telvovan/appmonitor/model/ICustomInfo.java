package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.common.Constants;

/**
 * What the app tells the monitor about itself and its user; CustomInfo is the default.
 */
public interface ICustomInfo {
    String getUserId();

    String getProductName();

    Constants.ENV getAppEnvironment();

    String getVid();

    /** Main-thread dispatches longer than this many milliseconds are reported as blocks. */
    long getBlockThreshold();
}
