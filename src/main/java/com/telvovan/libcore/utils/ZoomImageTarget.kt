/*
 * Adapts Glide's SimpleTarget callbacks to the preview library's MySimpleTarget so the loader can
 * deliver Glide results to the preview screen. Each callback first runs the superclass behavior,
 * then forwards a reduced form.
 */
package com.telvovan.libcore.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.previewlibrary.loader.MySimpleTarget

class ZoomImageTarget(private val target: MySimpleTarget<Bitmap>) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
        onBitmapReady(resource, glideAnimation)
    }

    /**
     * The Glide animation is dropped, so the wrapped target receives only the bitmap.
     */
    fun onBitmapReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
        target.onResourceReady(resource)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        target.onLoadStarted()
    }

    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
        super.onLoadFailed(e, errorDrawable)
        // Only the error drawable is forwarded, so the exception never reaches the wrapped target.
        target.onLoadFailed(errorDrawable)
    }

}
