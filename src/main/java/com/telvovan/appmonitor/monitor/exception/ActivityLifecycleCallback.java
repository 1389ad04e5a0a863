/*
 * Tracks the last resumed activity by class name so reports can name the page; the other lifecycle
 * callbacks do nothing.
 */
package com.telvovan.appmonitor.monitor.exception;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Remembers the page on screen, for the issuePage of reports.
 */
class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Empty until the first activity resumes, so a report made before that has an empty page.
     */
    private String currentPage = "";

    String currentPage() {
        return currentPage;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only resume updates the value and nothing clears it, so after the last activity pauses
        // or is destroyed it still names that activity.
        currentPage = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
