/*
 * Wraps a finished ANR report string so the writer stores it under ANRMonitor.anrPath with the
 * "crash_" file-name prefix, returning the text unchanged.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.anr.ANRMonitor;

public class ANRWriterInfo implements IWriterInfo {

    private String content;

    public ANRWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return ANRMonitor.anrPath;
    }

    @Override
    public String getFileName() {
        return "crash_";
    }

    @Override
    public String flushString() {
        return content;
    }

}
