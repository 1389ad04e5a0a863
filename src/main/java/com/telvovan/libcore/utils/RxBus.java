/*
 * A process-wide event bus: post pushes each event into one subject, and toObserverable filters
 * that subject by type.
 */
package com.telvovan.libcore.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post 的事件交给订阅了该类型的观察者
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * SerializedSubject serializes onNext calls coming from several threads. PublishSubject gives
     * a subscriber only the events posted after it subscribed.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
