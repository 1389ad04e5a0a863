package com.telvovan.base.architecture.framework;

import android.support.annotation.NonNull;

import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;

import rx.Observable;

/**
 * 生命周期提供者：把订阅绑定到宿主（Activity / Fragment）的生命周期事件上
 */
public interface ILifecycleProvider {
  /** Ends the stream at the first emission of the given event. */
  <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull IContextLifecycle event);

  /** Ends the stream at the host's own destroy event. */
  <T> Observable.Transformer<T, T> bindDefault();

  /** Subscribes to the observable when the event is emitted. */
  void executeWhen(@NonNull Observable observable, @NonNull IContextLifecycle event);
}
