// Stand-in for the component router library (not served): the route table of one host. The app's
// tables (com.luojilab.gen.router.<Host>UiRouter) map each @RouteNode path to its activity.
package com.luojilab.component.componentlib.router.ui;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCompRouter {
    /** path ("/main") -> activity class name */
    protected final Map<String, String> routeMapper = new HashMap<>();

    public BaseCompRouter() {
        initMap();
    }

    public abstract String getHost();

    protected abstract void initMap();

    public String getActivityName(String path) {
        return routeMapper.get(path);
    }
}
