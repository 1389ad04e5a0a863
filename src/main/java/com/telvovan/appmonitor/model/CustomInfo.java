/*
 * Supplies fallback host-app values: empty user, product and vid strings, the TEST environment,
 * and a block threshold of 3000, which a subclass can override.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.common.Constants;

/**
 * 此类需要使用者继承实现
 */
public class CustomInfo implements ICustomInfo {

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getProductName() {
        return "";
    }

    @Override
    public Constants.ENV getAppEnvironment() {
        return Constants.ENV.TEST;
    }

    @Override
    public String getVid() {
        return "";
    }

    @Override
    public long getBlockThreshold() {
        return 3000;
    }

}
