/*
 * Turns a host's PublishSubject of lifecycle events into stream operators: one ends a stream at a
 * given event, the other subscribes a stream when an event arrives. The host owns the subject and
 * emits its events into it.
 */
package com.telvovan.base.architecture.framework;

import android.support.annotation.NonNull;

import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 生命周期绑定的实现，宿主把自己的事件 subject 交给它
 */
public class LifecycleProviderDelegate {

  public <T> Observable.Transformer<T, T> bindUntilEvent(
      @NonNull final PublishSubject<IContextLifecycle> lifecycleSubject,
      @NonNull final IContextLifecycle event) {
    return new Observable.Transformer<T, T>() {
      @Override
      public Observable<T> call(Observable<T> source) {
        // takeUntil completes the source at the first matching event. A PublishSubject delivers
        // only later emissions, so an event that passed before subscription never ends the stream.
        // Events are compared by identity, which fits the enum constants.
        return source.takeUntil(lifecycleSubject.takeFirst(new Func1<IContextLifecycle, Boolean>() {
          @Override
          public Boolean call(IContextLifecycle e) {
            return e == event;
          }
        }));
      }
    };
  }

  public void executeWhen(@NonNull PublishSubject<IContextLifecycle> lifecycleSubject,
                          @NonNull final Observable observable,
                          @NonNull final IContextLifecycle event) {
    // takeFirst stops listening after the match, so the observable is subscribed once and its
    // results are ignored.
    lifecycleSubject.takeFirst(new Func1<IContextLifecycle, Boolean>() {
      @Override
      public Boolean call(IContextLifecycle e) {
        return e == event;
      }
    }).subscribe(new rx.functions.Action1<IContextLifecycle>() {
      @Override
      public void call(IContextLifecycle e) {
        observable.subscribe();
      }
    });
  }
}
