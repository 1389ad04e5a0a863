/*
 * Applied with compose to a business request. It first moves the work to the io pool and delivers
 * results on the main thread, then checks each reply's code.
 */
package com.telvovan.libcore.net;

import android.content.Context;

import com.telvovan.libcore.net.base.BaseBean;
import com.telvovan.libcore.net.base.ErrorResponseException;
import com.telvovan.libcore.net.internal.SchedulerTransformer;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Schedulers for a business call, then a reply whose code is not BaseBean.SUCCESS ends the stream
 * with ErrorResponseException(code, message).
 */
public class RemoteTransformer<R extends BaseBean> implements Observable.Transformer<R, R> {
    private Context mContext;

    public RemoteTransformer(Context context) {
        mContext = context;
    }

    @Override
    public Observable<R> call(Observable<R> observable) {
        return observable
                .compose(new SchedulerTransformer<R>())
                .map(new Func1<R, R>() {
                    @Override
                    public R call(R bean) {
                        // Runs on the main thread, after observeOn. Any code other than SUCCESS
                        // becomes onError for subscribers. Exceptions.propagate lets map throw the
                        // exception, wrapping it only if it is checked.
                        if (bean.r != BaseBean.SUCCESS) {
                            throw Exceptions.propagate(new ErrorResponseException(bean.r, bean.m));
                        }
                        return bean;
                    }
                });
    }
}
