/*
 * Shows a floating image over the current page's window and forwards taps on it to the listener
 * that was set. The view and its window settings are kept in FloatWindowManager and reused from
 * page to page. show first removes the view from any earlier window, then posts AttachRunnable to
 * the new activity's decor view.
 */
package com.telvovan.libcore.utils

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.telvovan.libcore.R

/**
 * 悬浮的客服图标：挂在当前页面的窗口上，点击回调 PopClickListener
 */
class FloatingLayerManager private constructor(private val context: Context) {

    interface PopClickListener {
        fun onCustomerClick()
    }

    private var popClickListener: PopClickListener? = null

    fun setPopClickListener(listener: PopClickListener?) {
        popClickListener = listener
    }

    fun show(activity: Activity) {
        // Removing first keeps the one view from being added while it still has a parent, which
        // WindowManager refuses.
        dismiss()
        if (FloatWindowManager.floatView == null) {
            // Built once with the application context. The listener is looked up at tap time, so
            // later setPopClickListener calls still take effect.
            FloatWindowManager.floatView = ImageView(context).apply {
                setImageResource(R.drawable.ic_float_customer)
                setOnClickListener { popClickListener?.onCustomerClick() }
            }
        }
        FloatWindowManager.windowManager = activity.windowManager
        FloatWindowManager.layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            // Placed 120 dp above the bottom-right corner, converted to pixels.
            y = UIUtils.dp2px(context, 120f)
        }
        activity.window.decorView.post(AttachRunnable(activity))
    }

    fun dismiss() {
        val view = FloatWindowManager.floatView ?: return
        // Only a view that has a parent is removed. Any exception from removing it is ignored.
        if (view.parent != null) {
            try {
                FloatWindowManager.windowManager?.removeViewImmediate(view)
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        private var instance: FloatingLayerManager? = null

        @JvmStatic
        fun getInstance(context: Context): FloatingLayerManager {
            // Keeps the application context rather than the activity, so the singleton doesn't
            // hold on to a page.
            return instance ?: FloatingLayerManager(context.applicationContext).also { instance = it }
        }
    }
}
