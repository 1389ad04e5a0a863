package com.telvovan.appmonitor.monitor.report;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;

final class CustomReport$1 implements Runnable {
    String title;
    String content;
    Throwable throwable;

    @Override
    public void run() {
        // The save runs before the submission of reportPath, on whichever thread executes this.
        CustomReport.saveReport(title, content, throwable);
        SubmitHistoryInfo.submitReportInfo(Monitor.getContext(), CustomReport.reportPath);
    }
}
