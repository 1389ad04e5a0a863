package org.apache.cordova;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.zalbelor.update.commupdate.utils.FileStorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The H5 bundle folder of the containers: init makes it, so the bundle can be unpacked into it;
 * cordova.js from it is put into pages that come from a server.
 */
public class CordovaHelper {
    /** Pages ask for cordova.js under this prefix; the file comes from the bundle folder. */
    public static final String INTERCEPT_URL_PREFIX = "https://_cordova.app.example/";
    private static final String CORDOVA_JS_NAME = "cordova.js";

    private final Context context;

    public CordovaHelper(Context context) {
        this.context = context;
    }

    public void init() {
        new File(FileStorageHelper.getHtmlFileName(context)).mkdirs();
    }

    /** Adds a script tag for cordova.js to the loaded page once. */
    public void injectCordovaScript(WebView webView) {
        if (new File(FileStorageHelper.getHtmlFileName(context), CORDOVA_JS_NAME).isFile()) {
            webView.loadUrl("javascript:(function() {"
                    + "if(!document.getElementById('cordovaScript')){"
                    + "var script = document.createElement('script');"
                    + "script.id = 'cordovaScript';"
                    + "script.src = '" + INTERCEPT_URL_PREFIX + CORDOVA_JS_NAME + "';"
                    + "document.getElementsByTagName('head').item(0).appendChild(script)}})()");
        }
    }

    /** cordova.js for the injected script tag, or null for any other request. */
    public WebResourceResponse interceptCordovaScript(String url) {
        if (url == null || !url.equals(INTERCEPT_URL_PREFIX + CORDOVA_JS_NAME)) {
            return null;
        }
        try {
            return new WebResourceResponse("text/javascript", "UTF-8",
                    new FileInputStream(new File(FileStorageHelper.getHtmlFileName(context), CORDOVA_JS_NAME)));
        } catch (IOException e) {
            return null;
        }
    }
}
