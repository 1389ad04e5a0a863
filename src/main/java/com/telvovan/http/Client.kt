/*
 * Builds three Retrofit implementations of the same ApiService interface that differ only in base
 * host, and holds them as singletons. Each gets an OkHttp client from ApiHelper, an RxJava call
 * adapter and Gson JSON conversion. init must run before any service is read.
 */
package com.telvovan.http

import android.content.Context
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Client {
    /**
     * Only this object can assign it; reading it before init throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    lateinit var service: ApiService
        private set

    lateinit var service1: ApiService
        private set
    lateinit var serviceRegion: ApiService
        private set

    /**
     * Running init again rebuilds and replaces all three services.
     */
    fun init(context: Context) {
        service = createCliet(context)
        service1 = createNoBaseCliet(context)
        serviceRegion = createRegionCliet(context)
    }

    private fun createCliet(context: Context) =
        Retrofit.Builder()
            .baseUrl("https://platform.example")
            .client(ApiHelper.createOkHttpClient(context))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

    private fun createNoBaseCliet(context: Context) =
        Retrofit.Builder()
            .baseUrl("https://api.example/")
            .client(ApiHelper.createOkHttpClient(context))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

    private fun createRegionCliet(context: Context) =
            Retrofit.Builder()
                    .baseUrl("https://region.example")
                    .client(ApiHelper.createOkHttpClient(context))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
}
