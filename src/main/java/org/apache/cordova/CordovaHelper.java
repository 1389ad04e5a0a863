package org.apache.cordova;

import android.app.Activity;

/**
 * Prepares the hybrid pages before the first one opens: reads the app's Cordova configuration
 * (res/xml/config.xml: preferences and plugins).
 */
public class CordovaHelper {
    private final Activity activity;

    public CordovaHelper(Activity activity) {
        this.activity = activity;
    }

    public void a() {
        new ConfigXmlParser().parse(activity);
    }
}
