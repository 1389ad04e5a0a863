/*
 * Builds, once per process, the Retrofit client used by UploadUtil for each upload: an OkHttp
 * client with 20-second connect, write and read timeouts, Gson conversion, and an RxJava call
 * adapter so IServerApi methods return observables. The IServerApi proxy is created right after
 * the Retrofit object, and the getters hand both out unchanged.
 */
package com.telvovan.appmonitor.http;

import com.telvovan.appmonitor.common.Constants;
import com.telvovan.libcore.net.ServerSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    /**
     * Seconds, applied separately to connect, write and read, so each phase can take up to 20 s
     * before the request fails.
     */
    private static final int DEFAULT_TIMEOUT = 20;

    private Retrofit retrofit;
    private IServerApi serverApi;

    private RetrofitUtil() {
        initRetrofit();
    }

    public static RetrofitUtil getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private void initRetrofit() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Constants.enabled (production server) is read only here, once, so changing it later does
        // not switch servers.
        retrofitBuilder.baseUrl(ServerSettings.url(Constants.enabled ?
                "https://monitor-api.example/" : "http://monitor-api-test.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpBuilder.build());
        retrofit = retrofitBuilder.build();

        serverApi = retrofit.create(IServerApi.class);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public IServerApi getServerApi() {
        return serverApi;
    }

    private static class SingletonInstance {
        /**
         * Holder idiom: the client and its base URL are built on the first getInstance call, not
         * when RetrofitUtil itself is loaded.
         */
        private static final RetrofitUtil INSTANCE = new RetrofitUtil();
    }
}
