/*
 * Watches the main thread for long stalls and writes a report for each one. start posts the upload
 * of earlier saved reports on the event thread, then starts a single daemon watcher. The watcher
 * posts an empty message to the main looper, polls every 20 ms until it has run, takes the main
 * thread's stack once the wait passes the block threshold, and hands the stack and the full wait
 * to saveReport, which writes the files on the event thread.
 */
package com.telvovan.appmonitor.monitor.block;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.BlockWriterInfo;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.NetListWriterInfo;
import com.telvovan.appmonitor.monitor.exception.ActivityWatcher;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Jank ("block") detection, built like the ANR watchdog: a thread posts a tick to the main looper
 * every half second; when a tick waits longer than the custom info's block threshold, the main
 * thread's stack is taken while it is blocked, and once the tick runs a report with the block's
 * length and the last requests is saved. Saved reports are uploaded on the next start.
 */
public class BlockMonitor {

    public static final String blockPath = CommonInfo.APP_CACHE_PATH + "/appmonitor//block/";

    /** Milliseconds between two ticks: a block is seen once it is this much longer than the threshold. */
    private static final long TICK_PERIOD = 500;
    /**
     * Only the first start creates the watcher, though each call still posts the upload of saved
     * reports.
     */
    private static boolean started;
    /**
     * Written by the handler on the main thread and read by the watcher thread, hence volatile.
     */
    private static volatile boolean ticked;

    public static synchronized void start() {
        Log.d("AppMonitor", "BlockMonitor start");
        EventThread.post(new Runnable() {
            @Override
            public void run() {
                SubmitHistoryInfo.submitBlockInfo(Monitor.getContext(), blockPath);
            }
        });
        if (started) {
            return;
        }
        started = true;
        Thread watcher = new Thread("|Block-WatchDog|") {
            @Override
            public void run() {
                // Created on the watcher thread but bound to the main looper, so handleMessage
                // runs on the main thread and only once that thread is free.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        ticked = true;
                    }
                };
                try {
                    while (!isInterrupted()) {
                        ticked = false;
                        long posted = System.nanoTime();
                        handler.sendEmptyMessage(0);
                        StackTraceElement[] stack = null;
                        // The stack is taken at most once per round, at the first poll past the
                        // threshold; e.g. with a threshold of 1000 ms and a 1500 ms stall, it
                        // comes from about 1000 to 1020 ms in, and the report says about 1500 ms.
                        while (!ticked) {
                            Thread.sleep(20);
                            long waited = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - posted);
                            if (stack == null && waited > Monitor.getCustomInfo().getBlockThreshold()) {
                                stack = Looper.getMainLooper().getThread().getStackTrace();
                            }
                            // a tick that the looper dropped (when it was reset) is sent again
                            if (!ticked && !handler.hasMessages(0)) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                        // A round whose message ran within the threshold leaves stack null and
                        // writes nothing.
                        if (stack != null) {
                            saveReport(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - posted), stack);
                        }
                        // A stall that begins during this pause is measured only from the next
                        // post, so it can be reported up to about 500 ms shorter than it was.
                        Thread.sleep(TICK_PERIOD);
                    }
                } catch (InterruptedException e) {
                    // Interruption ends the loop, but started stays true, so a later start creates
                    // no new watcher.
                    Log.d("AppMonitor", "BlockMonitor interrupted");
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void saveReport(final long took, final StackTraceElement[] stack) {
        EventThread.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> reportInfo = new HashMap<>();
                reportInfo.put("appStartTime", CommonInfo.startTimeFormat);
                reportInfo.put("happenTime", MonitorUtil.formatNow());
                reportInfo.put("useTime", MonitorUtil.getUseTime());
                reportInfo.put("userId", Monitor.getCustomInfo().getUserId());
                reportInfo.put("issuePage", ActivityWatcher.currentPage());
                reportInfo.put("vid", Monitor.getCustomInfo().getVid());
                reportInfo.put("description", "App block " + took + "ms");
                reportInfo.put("symbolId", MonitorUtil.getAppMonitorMeta());
                reportInfo.put("networkStatus", NetworkUtil.getNetworkStatus());
                reportInfo.put("version", CommonInfo.version);
                reportInfo.put("type", "BLOCK");
                // The text is the header as one JSON line, a dashed line, then one "\tat " line
                // per frame, innermost first.
                StringBuilder content = new StringBuilder();
                content.append(GsonConvert.toJsonMap(reportInfo)).append("\n");
                content.append("--------------------").append("\n");
                for (StackTraceElement element : stack) {
                    content.append("\tat ").append(element).append("\n");
                }
                InfoWriter.save(new BlockWriterInfo(MonitorUtil.truncate(content.toString())));
                // Each block also saves a second file: network records queried from DBManager,
                // typed as a block.
                InfoWriter.save(new NetListWriterInfo(GsonConvert.toJsonList(DBManager.getInstance().queryNetListInfo("5")),
                        NetListWriterInfo.TYPE_BLOCK));
            }
        });
    }
}
