/*
 * Handles a page's navigation actions. "open" is done here by starting another activity with the
 * url and a RouteBean. The other actions need the strategy given through setRouteStrategy and run
 * on the UI thread.
 */
package org.apache.cordova.plugin;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.bean.RouteBean;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Navigation from the page: "open" (url, start parameters) opens the url in a new container of the
 * same kind; "switchTab" (index, extra), "startWithNativePage" (native url, parameters) and
 * "backTo" (page id) go to the container's IRouteStrategy.
 */
public class RoutePlugin extends CordovaPlugin {
    private IRouteStrategy routeStrategy;

    public void setRouteStrategy(IRouteStrategy routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        final Activity activity = cordova.getActivity();
        if ("open".equals(action)) {
            // When checkParamVaild fails, no page opens, yet true is still returned, so the action
            // counts as known.
            if (checkParamVaild(args, 1, callbackContext)) {
                // activity.getClass() is the current container's own class, so the new page opens
                // in the same kind of activity.
                Intent intent = new Intent(activity, activity.getClass());
                intent.putExtra("url", args.getString(0));
                // optString(1) gives "" when there are no start parameters, and the RouteBean then
                // has hideNavBar false.
                intent.putExtra("json_routebean", new RouteBean(args.getString(0), args.optString(1)));
                activity.startActivity(intent);
                callbackContext.success();
            }
            return true;
        }
        // Only "open" works without a strategy; any other action then returns false.
        if (routeStrategy == null || !("switchTab".equals(action) || "startWithNativePage".equals(action) || "backTo".equals(action))) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("switchTab".equals(action)) {
                    // A missing index reads as 0.
                    routeStrategy.switchTab(activity, args.optInt(0), args.optString(1), callbackContext);
                } else if ("startWithNativePage".equals(action)) {
                    routeStrategy.startWithNativePage(activity, args.optString(0), args.optString(1), callbackContext);
                } else {
                    routeStrategy.backTo(activity, args.optString(0), callbackContext);
                }
            }
        });
        return true;
    }
}
