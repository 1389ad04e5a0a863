// Stand-in for the component router library (not served): the registry of module services, and
// the start and stop of each module (IApplicationLike) by class name.
package com.luojilab.component.componentlib.router;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static final Router instance = new Router();
    private static final Map<String, IApplicationLike> components = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    public static Router getInstance() {
        return instance;
    }

    public synchronized void addService(String serviceName, Object serviceImpl) {
        if (serviceName != null && serviceImpl != null) {
            services.put(serviceName, serviceImpl);
        }
    }

    public synchronized Object getService(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }

    public synchronized void removeService(String serviceName) {
        if (serviceName != null) {
            services.remove(serviceName);
        }
    }

    /** Creates the module's IApplicationLike and runs its onCreate, once per class name. */
    public static void registerComponent(String className) {
        if (className == null || components.containsKey(className)) {
            return;
        }
        try {
            IApplicationLike like = (IApplicationLike) Class.forName(className).newInstance();
            components.put(className, like);
            like.onCreate();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public static void unregisterComponent(String className) {
        IApplicationLike like = components.remove(className);
        if (like != null) {
            like.onStop();
        }
    }
}
