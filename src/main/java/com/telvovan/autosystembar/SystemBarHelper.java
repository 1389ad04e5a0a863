/*
 * Makes an activity's status bar translucent so the content reaches under it. The Builder holds
 * two settings: enabled is passed to the helper and gates every change, while immersedStatusBar is
 * read only by into, which applies it once; build alone leaves the window untouched.
 */
package com.telvovan.autosystembar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：让页面内容延伸到半透明的状态栏下
 */
public class SystemBarHelper {
    private final Activity activity;
    private final boolean enabled;

    private SystemBarHelper(Activity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    /**
     * Adds or clears FLAG_TRANSLUCENT_STATUS on the activity's window; does nothing when the
     * helper was built disabled or without an activity.
     */
    public void setTranslucentStatus(boolean translucent) {
        if (!enabled || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static class Builder {
        /**
         * On by default; enabled(false) makes every later setTranslucentStatus call a no-op.
         */
        private boolean enabled = true;
        /**
         * Off by default, so into leaves the window as it is unless enableImmersedStatusBar(true)
         * was called.
         */
        private boolean immersedStatusBar;

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder enableImmersedStatusBar(boolean immersed) {
            this.immersedStatusBar = immersed;
            return this;
        }

        public SystemBarHelper build(Activity activity) {
            return new SystemBarHelper(activity, enabled);
        }

        /** Builds the helper and applies the immersed status bar at once. */
        public SystemBarHelper into(Activity activity) {
            SystemBarHelper helper = build(activity);
            if (immersedStatusBar) {
                helper.setTranslucentStatus(true);
            }
            return helper;
        }
    }
}
