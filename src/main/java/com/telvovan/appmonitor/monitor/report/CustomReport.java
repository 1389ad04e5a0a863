/*
 * Builds a report from a title, content and optional throwable, and saves it through InfoWriter.
 * The saved text is a JSON header, a separator line, and then the stack traces of the throwable
 * and of each cause in turn. The whole text is capped by MonitorUtil.truncate. report() runs this
 * on EventThread by posting a SaveAndSubmitTask. That task saves first and then passes reportPath
 * to SubmitHistoryInfo.submitReportInfo, so the new report is written before the submit step runs.
 * The header draws on shared state in CommonInfo, Monitor's custom info and the current page from
 * ActivityWatcher.
 */
package com.telvovan.appmonitor.monitor.report;

import android.text.TextUtils;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.ReportWriterInfo;
import com.telvovan.appmonitor.monitor.exception.ActivityWatcher;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;

public class CustomReport {
    /**
     * Directory handed to the submit step. It is built from CommonInfo.APP_CACHE_PATH when this
     * class is initialized, so a later change to that value is not seen here.
     */
    public static final String reportPath = CommonInfo.APP_CACHE_PATH + "/appmonitor//report/";

    /**
     * Saves a report (title, content and the throwable's stack) and uploads the saved reports, on
     * the monitor's event thread.
     */
    public static void report(String title, String content, Throwable throwable) {
        // The arguments travel as fields of the task, so the caller returns at once and the slow
        // work runs on the event thread.
        SaveAndSubmitTask task = new SaveAndSubmitTask();
        task.title = title;
        task.content = content;
        task.throwable = throwable;
        EventThread.post(task);
    }

    /**
     * 生成异常报告并通过InfoWriter保存
     */
    static void saveReport(String title, String content, Throwable throwable) {
        // The layout is: the JSON line, then a line of dashes, then the stack traces only when a
        // throwable is given.
        StringBuilder result = new StringBuilder();
        String report = buildReportJson(title, content, throwable);
        result.append(report).append("\n");
        result.append("--------------------").append("\n");
        if (throwable != null) {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            // Walks the cause chain from the first cause downward and prints each one's trace
            // after the top-level trace, all into the same writer.
            Throwable t = throwable.getCause();
            while (t != null) {
                t.printStackTrace(printWriter);
                t = t.getCause();
            }
            String exception = writer.toString();
            result.append(exception);
            try {
                printWriter.close();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Despite its name, this holds the full report text. It is cut to at most 1,048,576 bytes
        // before it is wrapped for InfoWriter.
        String fileName = result.toString();
        String monitorText = MonitorUtil.truncate(fileName);
        ReportWriterInfo info = new ReportWriterInfo(monitorText);
        InfoWriter.save(info);
    }

    /**
     * Collects the header fields into a map and serializes it with GsonConvert. Fields that depend
     * on the throwable become empty strings when it is null.
     */
    private static String buildReportJson(String title, String content, Throwable throwable) {
        Map<String, Object> collectActionInfo = new HashMap<>();
        collectActionInfo.put("appStartTime", CommonInfo.startTimeFormat);
        collectActionInfo.put("happenTime", MonitorUtil.formatNow());
        collectActionInfo.put("useTime", MonitorUtil.getUseTime());
        collectActionInfo.put("userId", Monitor.getCustomInfo().getUserId());
        collectActionInfo.put("issuePage", ActivityWatcher.currentPage());
        collectActionInfo.put("vid", Monitor.getCustomInfo().getVid());
        String description = throwable == null ? "" : throwable.getLocalizedMessage();
        collectActionInfo.put("description", description);
        collectActionInfo.put("symbolId", MonitorUtil.getAppMonitorMeta());
        collectActionInfo.put("networkStatus", NetworkUtil.getNetworkStatus());
        collectActionInfo.put("version", CommonInfo.version);
        // Keeps only the part after the last dot. For example, "java.lang.IllegalStateException"
        // becomes "IllegalStateException".
        String name = throwable == null ? "" : throwable.getClass().getName();
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            name = name.substring(name.lastIndexOf(".") + 1);
        }
        collectActionInfo.put("type", name);
        collectActionInfo.put("title", title);
        // A null content is stored as an empty string, so the "content" key always has a string
        // value.
        content = content == null ? "" : content;
        collectActionInfo.put("content", content);
        return GsonConvert.toJson(collectActionInfo);
    }

    /**
     * Carries the arguments of one report() call. Its run() always saves before it submits.
     */
    static final class SaveAndSubmitTask implements Runnable {
        String title;
        String content;
        Throwable throwable;

        @Override
        public void run() {
            CustomReport.saveReport(title, content, throwable);
            SubmitHistoryInfo.submitReportInfo(Monitor.getContext(), CustomReport.reportPath);
        }
    }
}
