/*
 * Process-wide registry of Activity instances, kept in a static list in insertion order so that
 * the last entry counts as the top. The list is created lazily by addActivity, so removeActivity,
 * finishActivity, finishAll, findActivity and finishAllExceptTop need an earlier addActivity call.
 * A separate started counter is moved only by onActivityStarted and onActivityStopped.
 */
package com.telvovan.libcore.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 管理Activity生命周期的工具类
 */
public class ActivityLifeManager {
    /**
     * Static and shared by every caller; it stays null until the first addActivity.
     */
    private static ArrayList<Activity> activities;
    private int startedCount;

    /**
     * Holder idiom: class loading creates the single instance on the first getInstance call.
     */
    private static class ActivityLifeManagerHolder {
        private static final ActivityLifeManager INSTANCE = new ActivityLifeManager();
    }

    private ActivityLifeManager() {
    }

    public static ActivityLifeManager getInstance() {
        return ActivityLifeManagerHolder.INSTANCE;
    }

    // Callers use these names too.
    public static ActivityLifeManager getAppManager() {
        return getInstance();
    }

    public ArrayList<Activity> getActivityStack() {
        return getActivities();
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.add(activity);
    }

    /**
     * Removes the activity from the list and finishes it; a null argument is ignored.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Removes through the iterator to avoid ConcurrentModificationException. The match is on the
     * exact class, so subclasses are not finished.
     */
    public void finishActivity(Class<?> clazz) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity a = iterator.next();
            if (a.getClass().equals(clazz)) {
                iterator.remove();
                a.finish();
            }
        }
    }

    /**
     * Finishes every activity but leaves each one in the list.
     */
    public void finishAll() {
        for (Activity a : activities) {
            a.finish();
        }
    }

    /**
     * Exact class match. With duplicates, the last (topmost) match is returned; if nothing
     * matches, null is returned.
     */
    public Activity findActivity(Class<?> clazz) {
        Activity result = null;
        for (Activity a : activities) {
            if (a.getClass().equals(clazz)) {
                result = a;
            }
        }
        return result;
    }

    /**
     * Reads the top by index size - 1, so an empty list throws. Only the last entry survives,
     * compared with equals.
     */
    public void finishAllExceptTop() {
        Iterator<Activity> iterator = activities.iterator();
        Activity top = activities.get(activities.size() - 1);
        while (iterator.hasNext()) {
            Activity a = iterator.next();
            if (!a.equals(top)) {
                iterator.remove();
                a.finish();
            }
        }
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    public Class<?> getTopActivityClass() {
        // Unlike the other readers, this one copes with a null or empty list.
        if (activities != null && activities.size() >= 1) {
            return activities.get(activities.size() - 1).getClass();
        }
        return null;
    }

    public void onActivityStopped() {
        startedCount--;
    }

    public void onActivityStarted() {
        startedCount++;
    }
}
