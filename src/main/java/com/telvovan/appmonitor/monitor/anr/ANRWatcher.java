/*
 * Owns the in-process ANR watchdog as a lazily created singleton. The constructor sets the
 * watchdog to report the main thread only and installs a listener that turns an ANRError into a
 * saved report. The report holds the shared reportInfo map as JSON, a separator line and the
 * error's stack traces, truncated and stored as an ANR record, followed by the network list as a
 * companion record. start() launches the watchdog thread once, and because the watchdog stops
 * after its first report, this instance writes at most one ANR report.
 */
package com.telvovan.appmonitor.monitor.anr;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.ANRWriterInfo;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.NetListWriterInfo;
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

public class ANRWatcher {

    private ANRWatchDog watchDog;
    private boolean started;
    private Map<String, String> reportInfo;

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and class loading makes
     * that initialization thread-safe.
     */
    private static class SingletonInstance {
        private static final ANRWatcher INSTANCE = new ANRWatcher( );
    }

    public static ANRWatcher getInstance( ) {
        return ANRWatcher.SingletonInstance.INSTANCE;
    }

    private ANRWatcher() {
        started = false;
        reportInfo = new HashMap<>( );
        watchDog = new ANRWatchDog( );
        watchDog.setReportMainThreadOnly( );
        watchDog.setANRListener(new ANRWatchDog.ANRListener( ) {
            @Override
            public void onAppNotResponding(final ANRError error) {
                // Runs on the watchdog thread, not on the stalled main thread.
                Log.d("AppMonitor", "ANRWatchDog ANRListener onAppNotResponding : " + error.getLocalizedMessage( ));
                writeAnrReport(error);
            }
        });
    }

    public void start( ) {
        // Guards against starting the same Thread twice, which would throw
        // IllegalThreadStateException.
        if (!started) {
            started = true;
            watchDog.start( );
        }
    }

    private void writeAnrReport(ANRError error) {
        fillReportInfo( );
        StringBuilder content = new StringBuilder( );
        content.append(GsonConvert.toJsonMap(reportInfo)).append("\n");
        content.append("--------------------").append("\n");
        content.append(getStackTrace(error));
        String final_content = MonitorUtil.truncate(content.toString( ));
        InfoWriter.save(new ANRWriterInfo(final_content));
        content = new StringBuilder( );
        // Sent with TYPE_ANR so the network list lands in anrPath next to the report.
        content = content.append(GsonConvert.toJsonList(DBManager.getInstance( ).queryNetListInfo("5")));
        InfoWriter.save(new NetListWriterInfo(content.toString( ), NetListWriterInfo.TYPE_ANR));
    }

    private String getStackTrace(final Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder( );
        Writer writer = new StringWriter( );
        PrintWriter pw = new PrintWriter(writer);
        // Walks the cause chain, printing the throwable and then each cause into the same writer.
        for (Throwable cause = throwable; cause != null; cause = cause.getCause( )) {
            cause.printStackTrace(pw);
        }
        sb.append(writer.toString( ));
        try {
            pw.close( );
            writer.close( );
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return sb.toString( );
    }

    private void fillReportInfo( ) {
        // Rebuilt for each report; the keys match those written by ANRWatchObserver.
        reportInfo.clear( );
        reportInfo.put("appStartTime", CommonInfo.startTimeFormat);
        reportInfo.put("happenTime", MonitorUtil.formatNow( ));
        reportInfo.put("useTime", MonitorUtil.getUseTime( ));
        //获取用户相关的信息交给使用者自己去定义
        reportInfo.put("userId", Monitor.getCustomInfo( ).getUserId( ));
        reportInfo.put("issuePage", ActivityWatcher.currentPage( ));
        reportInfo.put("vid", Monitor.getCustomInfo( ).getVid( ));
        reportInfo.put("description", "App ANR happened...");
        //匹配平台meta id信息到symbolId
        reportInfo.put("symbolId", MonitorUtil.getAppMonitorMeta( ));
        reportInfo.put("networkStatus", NetworkUtil.getNetworkStatus( ));
        reportInfo.put("version", CommonInfo.version);
        reportInfo.put("type", "ANR");
    }

}
