/*
 * Dynamic-proxy handler that forwards each call to target and routes the returned Observable
 * through HandGateWayErrorResponse. The reflective call happens inside flatMap on a single
 * just(null) item, so it runs only when the Observable is subscribed.
 */
package com.telvovan.base.gatewaymodule;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.functions.Func1;

/**
 * 动态代理实现
 */

public class ProxyHandler implements InvocationHandler {

    private Object target;

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        return Observable.just(null)
                .flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        Observable<?> observable = null;
                        try {
                            // 调用请求的方法
                            observable =  (Observable<?>) method.invoke(target, args);
                        } catch (InvocationTargetException | IllegalAccessException e) {
                            // A reflective failure becomes an Observable error instead of a thrown
                            // exception; InvocationTargetException is unwrapped to what the target
                            // itself threw.
                            observable = Observable.error(e instanceof InvocationTargetException ? e.getCause() : e);
                        }
                        return observable;
                    }
                })
                .compose(new HandGateWayErrorResponse<>());
    }
}
