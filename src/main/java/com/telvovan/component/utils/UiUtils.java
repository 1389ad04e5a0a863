/*
 * Converts dp to pixels by the display density and reads the status bar height from the platform.
 */
package com.telvovan.component.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UiUtils {

    /**
     * Adding 0.5 before truncation rounds: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to
     * 28.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The same as dp2px, under the name the help pages call. */
    public static int dip2Px(Context context, int dp) {
        return dp2px(context, dp);
    }

    /**
     * Gives 0 when the platform has no status_bar_height dimen.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
