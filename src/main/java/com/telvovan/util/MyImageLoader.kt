/*
 * Holds one Picasso instance, built by init with an OkHttp client from ApiHelper and a memory
 * cache capped at the given byte size. Both load methods use it to pass images through
 * CircleTransform, with a fallback drawable on error. init must run before either load call,
 * because picasso is lateinit.
 */
package com.telvovan.util

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import com.telvovan.http.ApiHelper
import com.telvovan.http.OkHttp3Downloader

object MyImageLoader {
    lateinit var picasso: Picasso

    fun init(context: Context) {
        val client = ApiHelper.createImageLoaderClient(context)
        picasso = Picasso.Builder(context)
            .memoryCache(LruCache(20000000))
            .downloader(OkHttp3Downloader(client)).build()
    }

    fun loadAssetImage(path: String, imageView: ImageView, @DrawableRes resId: Int) {
        val url = "file:///android_asset/$path"
        picasso.load(url).transform(CircleTransform()).error(resId).into(imageView)
    }

    fun loadImage(path: String, imageView: ImageView, @DrawableRes resId: Int) {
        picasso.load(path).transform(CircleTransform()).error(resId).into(imageView)
    }


}
