/*
 * Groups the stored log entries, as NetWorkDataVO.NetworkLogDataBean items, under one request url;
 * it has setters only.
 */
package com.zalbelor.skymonitoring.model;

import java.util.List;

/**
 * The stored network log of one URL.
 */
public class NetInfoListBean {
    private String url;
    private List<NetWorkDataVO.NetworkLogDataBean> networkLogDataBean;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNetworkLogDataBean(List<NetWorkDataVO.NetworkLogDataBean> networkLogDataBean) {
        this.networkLogDataBean = networkLogDataBean;
    }
}
