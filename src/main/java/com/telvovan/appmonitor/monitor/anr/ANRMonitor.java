/*
 * Starts ANR monitoring: it first queues on EventThread the submission of ANR records already
 * saved under anrPath, then starts the ANRWatcher singleton's main-thread watchdog.
 */
package com.telvovan.appmonitor.monitor.anr;

import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.model.CommonInfo;

public class ANRMonitor {

    /**
     * Built once when this class is initialized, so CommonInfo.APP_CACHE_PATH must be set before
     * ANRMonitor is first touched.
     */
    public static final String anrPath = CommonInfo.APP_CACHE_PATH + "/appmonitor/" + "/anr/";

    public static void start( ) {
        Log.d("AppMonitor", "ANRMonitor start");
        EventThread.post(new Runnable() {
            @Override
            public void run() {
                SubmitHistoryInfo.submitANRInfo(Monitor.getContext(),anrPath);
            }
        });

        ANRWatcher.getInstance().start();
    }

}
