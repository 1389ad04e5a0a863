/*
 * Adapts Glide to the UnicornImageLoader interface: loadImage fetches a URI as a Bitmap without
 * blocking and reports success or failure to the supplied listener.
 */
package com.telvovan.blackcard.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * 七鱼图片加载类
 */
class GlideImageLoader(private val context: Context) : UnicornImageLoader {

    override fun loadImageSync(uri: String?, width: Int, height: Int): Bitmap? {
        return null
    }

    override fun loadImage(uri: String?, width: Int, height: Int, listener: ImageLoaderListener?) {
        var wid = Target.SIZE_ORIGINAL
        var hei = Target.SIZE_ORIGINAL
        // Caller sizes are used only when both are positive; width 200 with height 0 loads at the
        // original size instead.
        if (width > 0 && height > 0) {
            wid = width
            hei = height
        }
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>(wid, hei) {

                    override
                    // Both callbacks forward to the listener only when it is non-null, so a null
                    // listener still triggers the load but discards its outcome.
                    fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        if (listener != null) {

                            listener.onLoadComplete(resource)

                        }
                    }

                    override
                    fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        if (listener != null) {
                            listener.onLoadFailed(e)
                        }
                    }
                })
    }
}
