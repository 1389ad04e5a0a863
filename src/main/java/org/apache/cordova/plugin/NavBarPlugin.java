/*
 * Lets a page change its container's title bar: execute checks the action and the strategy from
 * setNavBarStrategy, then runs the matching strategy call on the UI thread.
 */
package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * The title bar from the page: "hideNavBar" (true/false), "setTitle" (text), "setRightItem" (text,
 * url), done by the container's INavBarStrategy.
 */
public class NavBarPlugin extends CordovaPlugin {
    private INavBarStrategy navBarStrategy;

    public void setNavBarStrategy(INavBarStrategy navBarStrategy) {
        this.navBarStrategy = navBarStrategy;
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        // An unknown action, or any action before a strategy is set, returns false, which Cordova
        // reports as an invalid action.
        if (navBarStrategy == null || !("hideNavBar".equals(action) || "setTitle".equals(action) || "setRightItem".equals(action))) {
            return false;
        }
        final Activity activity = cordova.getActivity();
        // The strategy calls touch views, so they run on the UI thread; execute returns true at
        // once and the callback is answered later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("hideNavBar".equals(action)) {
                    navBarStrategy.hideTitle(activity, args.optBoolean(0), callbackContext);
                } else if ("setTitle".equals(action)) {
                    navBarStrategy.setTitle(activity, args.optString(0), callbackContext);
                } else {
                    // optString gives "" for a missing url, so the right item then only answers
                    // the callback.
                    navBarStrategy.setRightItem(activity, args.optString(0), args.optString(1), callbackContext);
                }
            }
        });
        return true;
    }
}
