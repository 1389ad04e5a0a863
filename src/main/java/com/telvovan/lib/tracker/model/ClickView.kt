/*
 * Holds a clicked view and its view-tree string, plus editable label, position and depth (default
 * 3).
 */
package com.telvovan.lib.tracker.model

import android.view.View

/**
 * Description: 记录点击事件
 */
class ClickView(var view: View, var viewTree: String) {
    var label = ""
    var position = 0
    var depth = 3
}
