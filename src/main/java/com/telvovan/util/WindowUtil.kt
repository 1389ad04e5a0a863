/*
 * Gets the full display height in pixels from the default display's getRealMetrics, which needs
 * API level 17 or later.
 */
package com.telvovan.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object WindowUtil {
    /**
     * 屏幕真实高度, navigation bar included.
     */
    fun getRealHeight(context: Context): Int {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }
}
