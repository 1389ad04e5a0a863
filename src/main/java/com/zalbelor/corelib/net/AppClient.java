/*
 * Builds one Retrofit instance per base URL; create hands out service proxies whose calls can
 * return RxJava Observables.
 */
package com.zalbelor.corelib.net;

import com.zalbelor.corelib.http.StringConverter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for one base URL (RxJava calls, plain-text String bodies, JSON for the rest).
 */
public class AppClient {
    private final Retrofit retrofit;

    /**
     * Retrofit rejects a base URL whose path does not end in a slash.
     */
    public AppClient(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // Retrofit asks converter factories in the order they were added. This one
                        // claims only String bodies and returns null for every other type, so Gson
                        // handles the rest. Gson accepts any type, so this factory has to come
                        // before it.
                        return type == String.class ? StringConverter.INSTANCE : null;
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Alias of create.
     */
    public <T> T createService(Class<T> service) {
        return create(service);
    }
}
