/*
 * An Observable transformer that resubscribes to the source when it fails with a
 * GateWayErrorException whose code is 55901 or 55902. Every other error is passed through. At most
 * three such retries are allowed per transformer instance.
 */
package com.telvovan.base.gatewaymodule;

import com.telvovan.networklib.util.LogUtil;

import rx.Observable;
import rx.functions.Func1;

public class HandGateWayErrorResponse<T> implements Observable.Transformer<T,T>{
    /**
     * Never reset, so the limit of three is shared by every stream this instance is applied to and
     * lasts for the instance's whole life.
     */
    private int retryCount;

    @Override
    public Observable<T> call(Observable<T> tObservable) {
        return handle(tObservable);
    }

    public Observable<T> handle(Observable<T> observable){
        //网关相关的异常
        return retryOnGatewayError(observable);
    }


    private Observable<T> retryOnGatewayError(Observable<T> observable) {
        return observable.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> observable) {
                return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        LogUtil.logError("HandGateWayErrorResponse","throw:"+throwable.toString());
                        // 网关错误码55901、55902（rsa公钥过期）时最多重试3次
                        if (throwable instanceof GateWayErrorException && ++retryCount <= 3 ) {
                            GateWayErrorException gateWayError = (GateWayErrorException) throwable;
                            if (gateWayError.code == 55901L) {
                                return Observable.just(true);
                            } else if (gateWayError.code == 55902L) {
                                return Observable.just(true);
                            }
                            return Observable.error(throwable);
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        });
    }


}
