/*
 * Catches uncaught exceptions, writes a crash report, then hands the exception to the handler that
 * was the default before it. The report is a JSON map of app, user, page and network details, a
 * separator line, and the stack traces of the exception and its causes, saved through InfoWriter
 * as a CrashWriterInfo. It then saves recent network records from DBManager as a NetListWriterInfo
 * tagged TYPE_EXCEPTION. crashInfo is reused, being cleared before each report.
 */
package com.telvovan.appmonitor.monitor.exception;

import android.text.TextUtils;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.CrashWriterInfo;
import com.telvovan.appmonitor.model.NetListWriterInfo;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class MonitorCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previousHandler; // 之前的默认UncaughtException处理类
    private Map<String, String> crashInfo = new HashMap<>();  // 用来存储设备信息和异常信息

    MonitorCrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null exception or a null stack trace skips the report but is still forwarded.
        if (ex != null && ex.getStackTrace() != null) {
            try {
                saveCrashReport(ex);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            previousHandler.uncaughtException(thread, ex);
        } else {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashReport(Throwable ex) {
        collectCrashInfo(ex);
        StringBuilder sb = new StringBuilder();
        sb.append(GsonConvert.toJsonMap(crashInfo)).append("\n");
        sb.append("--------------------").append("\n");

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Prints the full trace of ex, then the loop appends a separate trace for each cause in
        // turn until getCause returns null.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        sb.append(writer.toString());

        try {
            printWriter.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String crashData = MonitorUtil.truncate(sb.toString());
        InfoWriter.save(new CrashWriterInfo(crashData));

        // The network records queried with "5" are saved in their own file, beside the crash text.
        String netInfo = GsonConvert.toJsonList(DBManager.getInstance().queryNetListInfo("5"));
        InfoWriter.save(new NetListWriterInfo(netInfo, NetListWriterInfo.TYPE_EXCEPTION));
    }

    /**
     * 收集异常的基本信息、用户自定义信息和系统信息
     *
     */
    private void collectCrashInfo(Throwable ex) {
        // The map is a field, so entries from an earlier crash must be removed first.
        crashInfo.clear();
        crashInfo.put("appStartTime", CommonInfo.startTimeFormat);
        crashInfo.put("happenTime", MonitorUtil.formatNow());
        crashInfo.put("useTime", MonitorUtil.getUseTime());
        crashInfo.put("userId", Monitor.getCustomInfo().getUserId());
        crashInfo.put("issuePage", ActivityWatcher.currentPage());
        crashInfo.put("vid", Monitor.getCustomInfo().getVid());
        crashInfo.put("description", ex.getLocalizedMessage());
        crashInfo.put("symbolId", MonitorUtil.getAppMonitorMeta());
        crashInfo.put("networkStatus", NetworkUtil.getNetworkStatus());
        crashInfo.put("version", CommonInfo.version);
        // Keeps only the simple name after the last dot, e.g. "java.lang.IllegalStateException"
        // becomes "IllegalStateException" and "a.b.Outer$Inner" becomes "Outer$Inner".
        String ex_cn = ex.getClass().getName();
        if (!TextUtils.isEmpty(ex_cn) && ex_cn.contains(".")) {
            ex_cn = ex_cn.substring(ex_cn.lastIndexOf(".") + 1);
        }
        crashInfo.put("type", ex_cn);
    }
}
