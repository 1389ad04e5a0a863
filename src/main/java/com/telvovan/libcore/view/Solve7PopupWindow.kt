/*
 * Creates PopupWindows for an anchor view. On API 24 and above, the popup height is cut down to
 * the space below the anchor. On older versions, the full screen or caller height is used
 * unchanged.
 */
package com.telvovan.libcore.view

import android.os.Build
import android.view.View
import android.widget.PopupWindow

import com.telvovan.libcore.utils.UIUtils

/**
 * Builds PopupWindows whose height, on Android 7.0 (API 24) and above, is measured from below the anchor view.
 **/
class Solve7PopupWindow {
    companion object {
        fun getWholePopupWindow(anchorView: View, popupContentView: View?) : PopupWindow {
            val popupWindow: PopupWindow
            val resources = anchorView.context.resources
            val displayMetrics = resources.displayMetrics
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)
                // Height is screen height minus the anchor's bottom edge on screen, plus the
                // status bar height. With a 1920 screen, anchor top 300, anchor height 100 and
                // status bar 60, the popup gets 1580.
                popupWindow = PopupWindow(popupContentView, displayMetrics.widthPixels, displayMetrics.heightPixels - location[1] - anchorView.height + UIUtils.getStatusBarHeight(anchorView.context))
            } else {
                popupWindow = PopupWindow(popupContentView, displayMetrics.widthPixels, displayMetrics.heightPixels)
            }
            return popupWindow
        }

        fun getPopupWindow(anchorView: View, popupContentView: View, width: Int, height :Int) : PopupWindow {
            val popupWindow: PopupWindow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)
                // Unlike getWholePopupWindow, this subtracts the anchor's bottom edge from the
                // caller's height with no status bar term, and passes width through unchanged.
                popupWindow = PopupWindow(popupContentView, width , height - location[1] - anchorView.height )
            } else {
                popupWindow = PopupWindow(popupContentView, width, height)
            }
            return popupWindow
        }
    }

}
