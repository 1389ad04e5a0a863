/*
 * Colours the status bar and navigation bar of one window. Each bar must be enabled first;
 * setTintColor then paints only the enabled bars.
 */
package com.telvovan.libcore.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A see-through status bar (and navigation bar) over a page drawn beneath it, in one tint colour.
 */
public class SystemBarTintManager {
    private final Window window;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled, Activity activity) {
        statusBarTintEnabled = enabled;
        if (enabled) {
            // Translucent status has to be cleared, and bar backgrounds drawn by the window, for
            // setStatusBarColor to show. The layout flags let content extend under the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        // Only records the choice; no window flags change for the navigation bar.
        navigationBarTintEnabled = enabled;
    }

    public void setTintColor(int color) {
        if (statusBarTintEnabled) {
            // setStatusBarColor and setNavigationBarColor exist only from API 21 on.
            window.setStatusBarColor(color);
        }
        if (navigationBarTintEnabled) {
            window.setNavigationBarColor(color);
        }
    }
}
