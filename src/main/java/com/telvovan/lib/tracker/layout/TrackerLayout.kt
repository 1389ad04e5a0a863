/*
 * Installs a touch-watching wrapper over the activity window's callback, and every other callback
 * goes straight to the old one. Calling it again on the same activity wraps the callback twice, so
 * each tap would then be reported twice.
 */
package com.telvovan.lib.tracker.layout

import android.app.Activity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.Window
import android.widget.AdapterView
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.utils.findClickView

/**
 * Watches the activity's touches: a tap (down and up close together) on a view that takes clicks is
 * reported by Tracker.trackClick, a tap on a list item by Tracker.trackItemClick.
 */
fun Activity.setupLayout() {
    val callback = window.callback
    val slop = ViewConfiguration.get(this).scaledTouchSlop
    // Kotlin delegation passes every method not overridden here to the saved callback.
    window.callback = object : Window.Callback by callback {
        private var downX = 0f
        private var downY = 0f

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.rawX
                    downY = ev.rawY
                }
                // Take a slop of 24 px and a down at (100,200). An up at (110,215) moves 10 and
                // 15, both under 24, so it is a tap; an up at (130,200) is not.
                MotionEvent.ACTION_UP -> if (Math.abs(ev.rawX - downX) < slop && Math.abs(ev.rawY - downY) < slop) {
                    trackTap(ev)
                }
            }
            // Tracking runs first, and every event is then passed on with the old callback's
            // result, so tracking never consumes a touch.
            return callback.dispatchTouchEvent(ev)
        }

        private fun trackTap(ev: MotionEvent) {
            val view = window.decorView.findClickView(ev)?.view ?: return
            val time = System.currentTimeMillis()
            // Only the direct parent is checked, so a view nested deeper inside a list item is
            // reported as a plain click.
            val list = view.parent as? AdapterView<*>
            if (list != null) {
                val position = list.getPositionForView(view)
                Tracker.trackItemClick(list, view, position, list.getItemIdAtPosition(position), ev, time)
            } else {
                Tracker.trackClick(view, ev, time)
            }
        }
    }
}
