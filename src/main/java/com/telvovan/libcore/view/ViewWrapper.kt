/*
 * Exposes a view's width and height as Float setters and Int getters. Setters write layoutParams,
 * truncating the float, and request relayout. Getters read the laid-out size, so a new value shows
 * only after the next layout pass.
 */
package com.telvovan.libcore.view

import android.view.View

class ViewWrapper(val view: View) {

    fun setWidth(width: Float) {
        view.layoutParams.width = width.toInt()
        view.requestLayout()
    }

    fun getWidth(): Int {
        return view.width
    }

    fun setHeight(height: Float) {
        view.layoutParams.height = height.toInt()
        view.requestLayout()
    }

    fun getHeight() : Int {
        return view.height
    }
}
