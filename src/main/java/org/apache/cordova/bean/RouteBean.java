package org.apache.cordova.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page that RoutePlugin opens: its url and the JSON object of start parameters ("hideNavBar"
 * and the page's own keys), handed to the new container as the extra "json_routebean".
 */
public class RouteBean implements Serializable {
    private final String url;
    private final String param;
    private final boolean hideNavBar;

    public RouteBean(String url, String param) {
        this.url = url;
        this.param = param;
        boolean hide = false;
        try {
            hide = param != null && !param.isEmpty() && new JSONObject(param).optBoolean("hideNavBar");
        } catch (JSONException e) {
            // not a JSON object: no start parameters
        }
        this.hideNavBar = hide;
    }

    public String getUrl() {
        return url;
    }

    public String getParam() {
        return param;
    }

    public boolean isHideNavBar() {
        return hideNavBar;
    }
}
