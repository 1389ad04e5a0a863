/*
 * Base class for the gateway helpers: builds a Retrofit instance against the current
 * GateWayModule.baseUrl, with Gson conversion, RxJava call adapters and a logging OkHttp client.
 */
package com.telvovan.base.gatewaymodule;

import com.telvovan.networklib.HttpLogInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseGateHelper {

    /**
     * Builds a new OkHttpClient and Retrofit on every call and reads baseUrl at that moment, so
     * setDebug must run before helpers build their clients. Retrofit requires baseUrl to end with
     * a slash.
     */
    public Retrofit createRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(GateWayModule.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        HttpLogInterceptor httpLogInterceptor = new HttpLogInterceptor();
        httpLogInterceptor.setLevel(HttpLogInterceptor.Level.BASIC);//输出最基本的请求
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLogInterceptor).build();
        builder.client(client);
        return builder.build();
    }

}
