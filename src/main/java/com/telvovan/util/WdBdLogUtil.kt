/*
 * Writes debug messages to logcat under the WdBd tag.
 */
package com.telvovan.util

import android.util.Log

object WdBdLogUtil {
    fun log(msg: String) {
        Log.d("WdBd", msg)
    }
}
