/*
 * At startup, queues work on the event thread that reads failed network records from DBManager.
 * When none exist the stored network list is cleared; otherwise the failures are serialized to
 * JSON, saved through InfoWriter as a NetErrorWriterInfo, and the files under netErrorPath are
 * submitted.
 */
package com.telvovan.appmonitor.monitor.network;

import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.NetErrorWriterInfo;
import com.telvovan.appmonitor.model.NetListInfo;
import com.telvovan.appmonitor.utils.GsonConvert;

import java.util.List;

public class NetworkMonitor {

    public static final String netErrorPath = CommonInfo.APP_CACHE_PATH + "/appmonitor//neterror/";

    public static void start() {
        Log.d("AppMonitor", "NetworkMonitor start");
        // 每次启动时在后台保存并提交网络错误信息
        EventThread.post(new Runnable() {
            @Override
            public void run() {
                List<NetListInfo> errorNetListInfo = DBManager.getInstance().queryErrorNetListInfo();
                // A null result is handled the same as an empty list.
                if (errorNetListInfo == null || errorNetListInfo.size() == 0) {
                    Log.d("AppMonitor", "NetworkMonitor query netErrorList is empty");
                    // The table is cleared only when no errors were found; otherwise the records
                    // are left in place.
                    DBManager.getInstance().clearNetListInfo();
                } else {
                    String errorNetListInfoStr = GsonConvert.toJson(errorNetListInfo);
                    InfoWriter.save(new NetErrorWriterInfo(errorNetListInfoStr));
                    SubmitHistoryInfo.submitNetErrorInfo(Monitor.getContext(), netErrorPath);
                }
            }
        });
    }
}
