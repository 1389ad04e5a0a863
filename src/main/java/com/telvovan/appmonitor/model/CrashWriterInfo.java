/*
 * Wraps an exception report string so the writer stores it under ExceptionMonitor.exceptionPath
 * with the "crash_" prefix; flushString returns the text unchanged.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;

public class CrashWriterInfo implements IWriterInfo {

    private String content;

    public CrashWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return ExceptionMonitor.exceptionPath;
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
