package org.apache.cordova.pool;

import android.content.Context;
import android.content.MutableContextWrapper;

import org.apache.cordova.engine.SystemWebView;

import java.util.LinkedList;

/**
 * Web views made ahead of time (creating the first WebView of a process is slow): init fills the
 * pool once the H5 bundle is ready, and each container takes one with obtain.
 */
public class WebViewPool {
    private static final int SIZE = 1;
    private static final WebViewPool INSTANCE = new WebViewPool();
    private final LinkedList<SystemWebView> webViews = new LinkedList<>();

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        while (webViews.size() < SIZE) {
            webViews.add(new SystemWebView(new MutableContextWrapper(context.getApplicationContext())));
        }
    }

    /** A pooled web view, now working in the given activity, or a new one when the pool is empty. */
    public SystemWebView obtain(Context activity) {
        SystemWebView webView = webViews.poll();
        if (webView == null) {
            return new SystemWebView(new MutableContextWrapper(activity));
        }
        ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
        return webView;
    }
}
