package com.telvovan.libcore.utils

import android.app.Activity

// Adds the floating view with the activity's window token, then clears the token again
internal class AttachRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        // Reading the token can throw, and any failure counts as no token, so no view is added.
        val mWindowToken = try {
            activity.window.decorView.windowToken
        } catch (e: Exception) {
            null
        }

        if (null != mWindowToken) {
            try {
                FloatWindowManager.layoutParams?.token = mWindowToken
                FloatWindowManager.windowManager?.addView(FloatWindowManager.floatView, FloatWindowManager.layoutParams)
            } catch (e: Exception) {
            }

        }
        // This runs whether or not addView succeeded, so layoutParams does not keep this
        // activity's token after run.
        FloatWindowManager.layoutParams?.token = null
    }
}
