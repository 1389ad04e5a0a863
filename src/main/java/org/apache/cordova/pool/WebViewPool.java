package org.apache.cordova.pool;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of web views made ahead of the hybrid pages, so that the first page does not wait for
 * the web engine to start.
 */
public class WebViewPool {
    private static final WebViewPool instance = new WebViewPool();
    private final List<WebView> idle = new ArrayList<>();

    public static WebViewPool a() {
        return instance;
    }

    /** Makes one web view ready, with the application context, unless one is waiting already. */
    public synchronized void a(Context context) {
        if (idle.isEmpty()) {
            idle.add(new WebView(context.getApplicationContext()));
        }
    }
}
