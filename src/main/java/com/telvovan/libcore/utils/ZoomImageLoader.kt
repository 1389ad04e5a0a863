/*
 * Serves the preview library's IZoomMediaLoader with Glide. displayImage loads a path as a
 * center-fitted bitmap and hands the results to the library's target through ZoomImageTarget.
 * clearMemory and onStop pass cache and lifecycle calls on to Glide.
 */
package com.telvovan.libcore.utils

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

class ZoomImageLoader : IZoomMediaLoader {

    override fun displayImage(context: Fragment, path: String, simpleTarget: MySimpleTarget<Bitmap>) {
        // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk, so reopening a
        // preview does not fetch the image again.
        Glide
                .with(context)
                .load(path)
                .asBitmap()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ZoomImageTarget(simpleTarget))
    }

    override fun clearMemory(c: Context) {
        Glide.get(c).clearMemory()
    }

    override fun onStop(context: Fragment) {
        Glide.with(context).onStop()
    }

}
