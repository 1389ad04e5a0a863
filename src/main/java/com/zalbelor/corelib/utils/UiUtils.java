/*
 * Converts dp to whole pixels, rounding to the nearest.
 */
package com.zalbelor.corelib.utils;

import android.content.Context;

public class UiUtils {
    public static int dp2px(Context context, int dp) {
        // 3 dp at density 1.5 is 4.5, plus 0.5 truncates to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
