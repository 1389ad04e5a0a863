package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * What a page asks of its container through RoutePlugin.
 */
public interface IRouteStrategy {
    /** Opens tab tabIndex of the app's main page. */
    void switchTab(Activity activity, int tabIndex, String extraParam, CallbackContext callbackContext);

    /** Opens a native page given as a native:// url, with its parameters as JSON. */
    void startWithNativePage(Activity activity, String url, String param, CallbackContext callbackContext);

    /** Goes back to the page with the given id. */
    void backTo(Activity activity, String pageId, CallbackContext callbackContext);
}
