/*
 * Rx transformer that maps each Retrofit Response to its BaseBean body and turns failures into an
 * ErrorResponseException on the stream. A non-2xx or bodiless response gives the HTTP status as
 * the code and the default message with that status appended. A body whose r is not SUCCESS (0)
 * keeps its own r and m, using the default text when m is null. Only a successful body reaches
 * onNext.
 */
package com.telvovan.libcore.net.internal;

import android.content.Context;

import com.telvovan.libcore.net.base.BaseBean;
import com.telvovan.libcore.net.base.ErrorResponseException;

import java.lang.ref.WeakReference;

import retrofit2.Response;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * desc   : 网络请求错误处理
 */
public class ErrorCheckerTransformer<T extends Response<R>, R extends BaseBean> implements Observable.Transformer<T, R> {

    public static final String DEFAULT_ERROR_MESSAGE = "服务器正在开小差,请稍后再试";

    private WeakReference<Context> contextRef;

    public ErrorCheckerTransformer(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable.map(new Func1<T, R>() {

            @Override
            public R call(T t) {
                String message;
                int code;
                // For example, HTTP 404 gives code 404 and the default text followed by 404. A 200
                // body with a nonzero r keeps that r, which BaseSubscriber compares with the
                // not-logged-in code.
                if (t.isSuccessful() && t.body() != null) {
                    if (t.body().r != BaseBean.SUCCESS) {
                        message = t.body().m;
                        code = t.body().r;
                        if (message == null) {
                            message = DEFAULT_ERROR_MESSAGE;
                        }
                    } else {
                        // A null message marks success; the code set here is never read.
                        message = null;
                        code = -10086;
                    }

                } else {
                    message = DEFAULT_ERROR_MESSAGE + t.code();
                    code = t.code();
                }

                if (message != null) {
                    // Exceptions.propagate lets the exception leave Func1.call unchecked, and map
                    // then delivers it to onError.
                    try {
                        throw new ErrorResponseException(code, message);
                    } catch (ErrorResponseException e) {
                        throw Exceptions.propagate(e);
                    }
                }
                return t.body();
            }
        });
    }
}
