/*
 * Same error check as ErrorCheckerTransformer, but for BaseBeanForR bodies, which read the message
 * from msg. A non-2xx or bodiless response becomes an ErrorResponseException carrying the HTTP
 * status and the default text plus that status. A body whose r is not 1 becomes one with its own r
 * and msg. Only a body with r equal to 1 is passed on.
 */
package com.telvovan.libcore.net.internal;

import android.content.Context;

import com.telvovan.libcore.net.base.BaseBeanForR;
import com.telvovan.libcore.net.base.ErrorResponseException;

import java.lang.ref.WeakReference;

import retrofit2.Response;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * desc   : 网络请求错误处理
 */
public class ErrorCheckerTransformerForR<T extends Response<R>, R extends BaseBeanForR> implements Observable.Transformer<T, R> {

    public static final String DEFAULT_ERROR_MESSAGE = "服务器正在开小差,请稍后再试";

    private WeakReference<Context> contextRef;

    public ErrorCheckerTransformerForR(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable.map(new Func1<T, R>() {
            @Override
            public R call(T t) {
                String message;
                int code;
                if (t.isSuccessful() && t.body() != null) {
                    // SUCCESS is 1 here, not 0 as in BaseBean, so a body with r = 0 counts as an
                    // error.
                    if (t.body().r != BaseBeanForR.SUCCESS) {
                        message = t.body().msg;
                        code = t.body().r;
                        if (message == null) {
                            message = DEFAULT_ERROR_MESSAGE;
                        }
                    } else {
                        // A null message is the success marker; the -10086 is not used.
                        message = null;
                        code = -10086;
                    }

                } else {
                    // For example, HTTP 500 yields code 500 and the message DEFAULT_ERROR_MESSAGE
                    // followed by 500.
                    message = DEFAULT_ERROR_MESSAGE + t.code();
                    code = t.code();
                }

                if (message != null) {
                    // propagate rethrows the exception unchecked so it can leave the Func1, and
                    // the stream ends in onError.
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
