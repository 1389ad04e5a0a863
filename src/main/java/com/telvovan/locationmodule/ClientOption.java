/*
 * Wraps exactly one of two location SDK option objects. Each constructor sets one field and leaves
 * the other null, so callers must check which getter returns a non-null value.
 */
package com.telvovan.locationmodule;

import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.LocationClientOption;

public class ClientOption {

    private LocationClientOption baiduOption;
    private AMapLocationClientOption amapOption;

    public ClientOption(LocationClientOption baiduOption) {
        this.baiduOption = baiduOption;
    }

    public ClientOption(AMapLocationClientOption amapOption) {
        this.amapOption = amapOption;
    }

    public LocationClientOption getBaiduOption() {
        return baiduOption;
    }

    public AMapLocationClientOption getAmapOption() {
        return amapOption;
    }
}
