/*
 * Keeps one process-wide list of activities that screens add and remove themselves, so that
 * finishActivity can close every open screen of a given class from anywhere.
 */
package com.zalbelor.corelib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open corelib screens, so that one can close another.
 */
public class MyActivityManager {
    private static final MyActivityManager instance = new MyActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static MyActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // Walks a copy, so a removeActivity call made while the loop runs cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match: subclasses of cls are left open.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }
}
