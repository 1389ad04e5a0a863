package com.telvovan.blackcard;

import com.telvovan.libcore.utils.RxBus;

import org.robolectric.util.ReflectionHelpers;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * The app as each test starts it (robolectric.properties): the event bus, a static that outlives a
 * test, starts empty, so that pages earlier tests left open hear no later test's events.
 */
public class TestCustomApplication extends CustomApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setField(RxBus.getDefault(), "bus", new SerializedSubject<>(PublishSubject.create()));
        super.onCreate();
    }
}
