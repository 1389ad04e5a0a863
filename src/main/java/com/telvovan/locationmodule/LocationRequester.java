/*
 * Delegates a location request to whichever manager RxLocation currently returns.
 */
package com.telvovan.locationmodule;

import rx.Observable;

/**
 * 定位请求器
 */
public class LocationRequester<T> {

    public Observable<T> locate(){
        return RxLocation.currentManager().requestLocation();
    }
}
