package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * The title bar of a container, as NavBarPlugin changes it for the page.
 */
public interface INavBarStrategy {
    void hideTitle(Activity activity, boolean hide, CallbackContext callbackContext);

    void setTitle(Activity activity, String title, CallbackContext callbackContext);

    /**
     * The right item shows text; a tap loads a javascript: or http url in the page, opens a native
     * url, or answers the callback when url is empty.
     */
    void setRightItem(Activity activity, String text, String url, CallbackContext callbackContext);
}
