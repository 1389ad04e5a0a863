/*
 * Holds the window manager, layout params and floating view as shared companion state, which
 * AttachRunnable reads when it adds the view with an activity's window token.
 */
package com.telvovan.libcore.utils

import android.os.Handler
import android.view.View
import android.view.WindowManager

class FloatWindowManager {
    companion object {
        var windowManager: WindowManager? = null
        var layoutParams: WindowManager.LayoutParams? = null
        var floatView: View? = null
        private var xOffset: Int? = 0
        private var yOffset: Int? = 0
        private val location = IntArray(2)
        private val handler = Handler()
    }
}
