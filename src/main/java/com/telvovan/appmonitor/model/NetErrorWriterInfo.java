/*
 * Wraps a network-error report string so the writer stores it under NetworkMonitor.netErrorPath
 * with the "network_" prefix; flushString returns the text as given.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.network.NetworkMonitor;

public class NetErrorWriterInfo implements IWriterInfo {

    private String content;

    public NetErrorWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return NetworkMonitor.netErrorPath;
    }

    @Override
    public String getFileName() {
        return "network_";
    }

    @Override
    public String flushString() {
        return content;
    }

}
