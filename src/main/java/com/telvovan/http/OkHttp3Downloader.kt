/*
 * Maps Picasso's network policy flags to an OkHttp cache control and runs the request
 * synchronously on the calling thread. It returns the body stream together with whether the
 * response came from the cache.
 */
package com.telvovan.http

import android.net.Uri
import com.squareup.picasso.Downloader
import com.squareup.picasso.NetworkPolicy
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Picasso's downloader on an OkHttp 3 client.
 */
class OkHttp3Downloader(private val client: OkHttpClient) : Downloader {

    override fun load(uri: Uri, networkPolicy: Int): Downloader.Response {
        val builder = Request.Builder().url(uri.toString())
        // A policy of 0 sets no cache control, so the client's cache works as usual.
        if (networkPolicy != 0) {
            builder.cacheControl(if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                // FORCE_CACHE makes OkHttp answer 504 when nothing is cached, and that answer then
                // fails the check below.
                CacheControl.FORCE_CACHE
            } else {
                CacheControl.Builder().apply {
                    if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) noCache()
                    if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) noStore()
                }.build()
            })
        }
        val response = client.newCall(builder.build()).execute()
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            // The body is closed before throwing, so its connection is released.
            body?.close()
            throw Downloader.ResponseException("${response.code()} ${response.message()}", networkPolicy, response.code())
        }
        // contentLength is -1 when the size is unknown; the caller owns the stream and closes it.
        return Downloader.Response(body.byteStream(), response.cacheResponse() != null, body.contentLength())
    }

    override fun shutdown() {
        client.cache()?.close()
    }
}
