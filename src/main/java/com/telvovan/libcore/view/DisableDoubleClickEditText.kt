/*
 * Text field that keeps the cursor pinned at the end of its text and ignores a touch-down that
 * comes within 500 ms of the previous one.
 */
package com.telvovan.libcore.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

import com.telvovan.libcore.utils.LogUtil

class DisableDoubleClickEditText : EditText {

    /**
     * Time of the last touch-down in milliseconds, starting at 0 so the first touch always passes.
     */
    var lastClickTime: Long = 0L

    constructor(context: Context) : super(context) {
        LogUtil.info("constructor")
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        LogUtil.info("constructor")
    }

    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LogUtil.info("constructor")
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Any selection move, by tap or handle, snaps back to the end of the text, so a range
        // cannot stay selected.
        setSelection(text.length)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (event?.action == MotionEvent.ACTION_DOWN) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < 500) {
                // The time is updated even for a swallowed touch, so a steady run of quick taps
                // stays ignored: downs at 0, 300 and 700 ms drop the second and third (gaps of 300
                // and 400).
                lastClickTime = currentTime
                return true
            }
            lastClickTime = currentTime
        }
        return  super.onTouchEvent(event)
    }

}
