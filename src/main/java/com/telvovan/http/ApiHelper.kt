package com.telvovan.http

import android.content.Context
import com.telvovan.libcore.net.ServerSettings
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

object ApiHelper {
    /**
     * The client of the region and vehicle services: the https://NAME.example hosts go to the
     * backend of the settings (ServerSettings), 15 s timeouts.
     */
    fun createOkHttpClient(context: Context): OkHttpClient {
        ServerSettings.init(context)
        return OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder()
                            .url(ServerSettings.url(chain.request().url().toString())).build())
                }
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
    }

    /**
     * The image loader's client, with a 20 MB disk cache.
     */
    fun createImageLoaderClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
                .cache(Cache(File(context.cacheDir, "car_logo"), 20L * 1024 * 1024))
                .build()
    }
}
