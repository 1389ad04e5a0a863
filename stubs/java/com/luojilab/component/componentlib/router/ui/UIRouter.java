// Stand-in for the component router library (not served): opens "Black://<host>/<path>?k=v" pages.
// registerUI(host) loads the host's route table com.luojilab.gen.router.<Host>UiRouter; openUri
// matches host and path (the scheme is not checked), puts the bundle and the query parameters
// (as strings) in the intent extras and starts the activity.
package com.luojilab.component.componentlib.router.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UIRouter {
    private static final String TABLE_PACKAGE = "com.luojilab.gen.router.";
    private static final UIRouter instance = new UIRouter();
    private final Map<String, BaseCompRouter> routers = new HashMap<>();

    public static UIRouter getInstance() {
        return instance;
    }

    public synchronized void registerUI(String host) {
        if (host == null || host.isEmpty() || routers.containsKey(host)) {
            return;
        }
        String name = TABLE_PACKAGE + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "UiRouter";
        try {
            routers.put(host, (BaseCompRouter) Class.forName(name).newInstance());
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public synchronized void unregisterUI(String host) {
        routers.remove(host);
    }

    public boolean openUri(Context context, String url, Bundle bundle) {
        return openUri(context, url, bundle, null);
    }

    /** Returns false when no registered host and path match the url, or its class is missing. */
    public boolean openUri(Context context, String url, Bundle bundle, Integer requestCode) {
        if (context == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        BaseCompRouter router;
        synchronized (this) {
            router = routers.get(uri.getHost());
        }
        String path = uri.getPath();
        String className = router == null || path == null ? null : router.getActivityName(path);
        if (className == null) {
            return false;
        }
        Intent intent;
        try {
            intent = new Intent(context, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        if (requestCode != null && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }
}
