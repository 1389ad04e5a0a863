/*
 * Detects ANRs from the system side by watching /data/anr/ for files whose names contain "trace"
 * and that are closed after being opened for writing. Each such event goes to handleAnr, which
 * drops events within 10 seconds of the last handled one and then polls ActivityManager for a
 * process in the NOT_RESPONDING state. Only when that process is this app does writeAnrReport run.
 * It rebuilds the shared reportInfo map, appends the traces.txt contents and saves the truncated
 * text as an ANR record. It then saves the network list from DBManager as a companion network_
 * record.
 */
package com.telvovan.appmonitor.monitor.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Process;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 观察anr的发生：监听/data/anr/下trace文件的写入，读取trace文件内容后上报。
 * */
public class ANRWatchObserver {

    /**
     * Created in the constructor with the CLOSE_WRITE mask, so only files closed after being
     * opened for writing reach onEvent.
     */
    private FileObserver fileObserver;
    private boolean started;
    /**
     * Wall-clock time of the last handled event, used for the 10-second throttle.
     */
    private long lastHandleTime;
    private Map<String, String> reportInfo;

    private ANRWatchObserver() {
        fileObserver = null;
        started = false;
        lastHandleTime = 0L;
        reportInfo = new HashMap<>();
        fileObserver = new FileObserver("/data/anr/", FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                Log.d("AppMonitor", "ANRWatchObserver FileObserver onEvent : " + path);
                // The path is relative to the watched directory and can be null, hence the check
                // before matching on the name.
                if ((path != null) && ("/data/anr/" + path).contains("trace")) {
                    handleAnr( );
                }
            }
        };
    }

    private void handleAnr( ) {
        try {
            long now = System.currentTimeMillis( );
            if (now - lastHandleTime < 10000L) {
                Log.d("AppMonitor", "should not process ANR too Fre in 10000");
            } else {
                // Set before the wait, so trace events arriving while waitForErrorState polls are
                // dropped by the throttle.
                lastHandleTime = now;
                ActivityManager.ProcessErrorStateInfo processErrorStateInfo = this.waitForErrorState(10000L);
                if (null == processErrorStateInfo) {
                    Log.d("AppMonitor", "proc state is unvisiable");
                } else if (processErrorStateInfo.pid == Process.myPid()) {
                    Log.d("AppMonitor", "not mind proc : " + processErrorStateInfo.processName);
                    writeAnrReport("Found ANR in : " + processErrorStateInfo.processName
                            + ":\r\n " + processErrorStateInfo.longMsg + "\n\n");
                } else {
                    Log.d("AppMonitor", "found visiable anr , start to process");
                }
            }
        } catch (Throwable e) {
            // Catching Throwable keeps a failure here from escaping the FileObserver callback.
            ThrowableExtension.printStackTrace(e);
            Log.e("AppMonitor", "handle anr error  " + e.getMessage( ));
        }
    }

    private ActivityManager.ProcessErrorStateInfo waitForErrorState(long timeout) {

        // count rises once per poll, so the timeout bounds the number of polls, not milliseconds:
        // 10000 allows up to 10001 queries, and a negative timeout allows exactly one.
        long endTime = timeout < 0L ? 0L : timeout;
        int count = 0;
        ActivityManager activityManager = (ActivityManager) Monitor.getContext( ).getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            while (true) {
                Log.d("AppMonitor", "waiting!");
                List processErrorStateInfo = activityManager.getProcessesInErrorState( );
                if (null != processErrorStateInfo) {
                    Iterator iterator = processErrorStateInfo.iterator( );
                    while (iterator.hasNext( )) {
                        ActivityManager.ProcessErrorStateInfo error = (ActivityManager.ProcessErrorStateInfo) iterator.next( );
                        // Returns the first NOT_RESPONDING entry from any process; the caller
                        // compares its pid to decide whether it belongs to this app.
                        if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            Log.d("AppMonitor", "found : " + error.processName + " , " + error.shortMsg + " , " + error.longMsg);
                            return error;
                        }
                    }
                }
                if (count >= endTime) {
                    Log.d("AppMonitor", "end!");
                    return null;
                }
                count++;
            }
        }
        // Reached only when the activity service is unavailable.
        return null;
    }

    private void writeAnrReport(String reason) {
        fillReportInfo( );

        StringBuilder sb = new StringBuilder( );
        sb.append(GsonConvert.toJsonMap(reportInfo)).append("\n");
        sb.append("--------------------").append("\n");
        // Reads the system trace file directly; if it is missing or unreadable, readFile yields an
        // empty string and the report carries only the header.
        sb.append(readFile("/data/anr/traces.txt"));
        String content = MonitorUtil.truncate(sb.toString( ));

        InfoWriter.save(new ANRWriterInfo(content));

        // Saved as a second record of type TYPE_ANR, so it lands in anrPath alongside the report.
        content = GsonConvert.toJsonList(DBManager.getInstance( ).queryNetListInfo("5"));
        InfoWriter.save(new NetListWriterInfo(content, NetListWriterInfo.TYPE_ANR));
    }

    private String readFile(String path) {
        String targetString = "";
        File targetFile = new File(path);
        // A missing path or a directory gives an empty string instead of an error.
        if( !targetFile.isFile( ) ) {
            return targetString;
        }
        StringBuilder result = new StringBuilder( );
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(targetFile), "UTF-8"));
            String line = null;
            while ((line = bufferedReader.readLine( )) != null) {
                // stop after about 10 KB
                if (result.length( ) > 10 * 1024) {
                    break;
                }
                // The size check above runs before this append, so the result can exceed 10 KB by
                // up to one line.
                result.append(line).append("\n");
            }
            bufferedReader.close( );
            // Assigned only after the read finishes without error, so an IOException leaves the
            // result empty.
            targetString = result.toString( );
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            Log.e("AppMonitor", "ReadFile IOException occurred " + e.getMessage( ));
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close( );
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    Log.e("AppMonitor", "ReadFile IOException occurred " + e.getMessage( ));
                }
            }
        }
        return targetString;
    }

    private void fillReportInfo( ) {
        // Clears first so that no value from an earlier report survives into this one.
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

    private static class SingletonInstance {
        private static final ANRWatchObserver INSTANCE = new ANRWatchObserver( );
    }

}
