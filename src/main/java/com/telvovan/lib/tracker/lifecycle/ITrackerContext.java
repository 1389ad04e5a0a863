package com.telvovan.lib.tracker.lifecycle;

import android.app.Application;
import android.content.Context;

/**
 * What the tracker needs from its host: the application context and the activity callbacks
 * (the Application itself fulfils it).
 */
public interface ITrackerContext {
    Context getApplicationContext();

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);
}
