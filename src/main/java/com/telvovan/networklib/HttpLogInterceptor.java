/*
 * Logs each OkHttp call according to a level that can be changed at any time. NONE passes the
 * request through untouched. BASIC logs the method and URL before the call, then the status code,
 * URL and elapsed milliseconds after it. HEADERS also logs the request headers. A failed call is
 * logged as an error and its IOException is rethrown unchanged.
 */
package com.telvovan.networklib;

import com.telvovan.networklib.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求日志：BASIC 记录请求行与响应码和耗时，HEADERS 另记请求头
 */
public class HttpLogInterceptor implements Interceptor {
    public enum Level {NONE, BASIC, HEADERS}

    private volatile Level level = Level.NONE;

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        LogUtil.logInfoWithTag("http", "--> " + request.method() + " " + request.url());
        if (level == Level.HEADERS) {
            LogUtil.logInfoWithTag("http", request.headers().toString());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtil.logError("http", "<-- HTTP FAILED: " + e);
            throw e;
        }
        // The conversion truncates toward zero, so 1,999,999 ns elapsed is logged as 1ms.
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        LogUtil.logInfoWithTag("http", "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }
}
