package com.zalbelor.corelib.utils;

import android.content.Context;
import android.widget.Toast;

import com.telvovan.libcore.net.ServerSettings;
import com.zalbelor.skymonitoring.utils.Config;

/**
 * The monitor library's context holder (set by the Application) and the server it talks to: the
 * address typed on the monitor screen when "mock" is on, else the monitoring server.
 */
public class CUtils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getBaseUrl() {
        if (!Config.enabled) {
            return ServerSettings.url("https://skymonitoring.example/");
        }
        String url = Config.serverUrl.contains("://") ? Config.serverUrl : "http://" + Config.serverUrl;
        return url.endsWith("/") ? url : url + "/";
    }

    public static void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
