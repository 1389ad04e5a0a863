/*
 * Wraps a custom report string so the writer stores it under CustomReport.reportPath with the
 * "report_" file-name prefix; flushString returns the text unchanged.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.report.CustomReport;

public class ReportWriterInfo implements IWriterInfo {

    private String content;

    public ReportWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return CustomReport.reportPath;
    }

    @Override
    public String getFileName() {
        return "report_";
    }

    @Override
    public String flushString() {
        return content;
    }
}
