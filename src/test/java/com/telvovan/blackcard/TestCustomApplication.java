package com.telvovan.blackcard;

import com.telvovan.libcore.utils.RxBus;

import org.robolectric.util.ReflectionHelpers;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * The app as each test starts it (robolectric.properties): the event bus, a static that outlives a
 * test, starts empty, so that pages earlier tests left open hear no later test's events; the
 * preference stores, statics too, open on this test's app, as they do when a phone starts the app.
 */
public class TestCustomApplication extends CustomApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setField(RxBus.getDefault(), "bus", new SerializedSubject<>(PublishSubject.create()));
        ReflectionHelpers.setStaticField(com.telvovan.libcore.utils.preferences.SpfUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(com.telvovan.commonplugin.utils.SpfUtils.class, "instance", null);
        super.onCreate();
    }
}
