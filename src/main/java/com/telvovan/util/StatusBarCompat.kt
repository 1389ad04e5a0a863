/*
 * Reads the platform's status_bar_height dimension by name; getIdentifier gives 0 when that name
 * is not found.
 */
package com.telvovan.util

import android.content.Context

object StatusBarCompat {
    /**
     * 状态栏高度, 0 where the system has none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
