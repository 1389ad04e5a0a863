/*
 * Binds a target's AutoLifecycleEvent-marked methods to lifecycle events of an activity or
 * fragment provider. bindAnnotatedMethods wraps each such method in an OnSubscribe that calls it
 * reflectively. It then routes the method either through subscribeCommon, which maps one shared
 * event to its activity and fragment counterparts, or straight to subscribeWhen. subscribeWhen
 * picks the event that matches the provider's runtime type and passes a deferred Observable to
 * executeWhen. The single instance holds no state, so bindings for different targets do not
 * interact.
 */
package com.telvovan.base.architecture.framework;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.telvovan.base.architecture.framework.lifecycle.ActivityLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.FragmentLifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

public class AutoLifecycle {
  private static AutoLifecycle instance;

  private AutoLifecycle(){
  }

  public static synchronized AutoLifecycle getInstance(){
    if(instance==null){
      instance = new AutoLifecycle();
    }
    return instance;
  }


  public void bindAnnotatedMethods(@NonNull final Object target,@NonNull ILifecycleProvider provider){
    final Class<?> clazz = target.getClass();

    // Only methods declared on the runtime class itself are scanned, private ones included;
    // annotated methods inherited from a superclass are not bound.
    final Method[] methods = clazz.getDeclaredMethods();
    for (final Method method : methods) {
      AutoLifecycleEvent annotation = method.getAnnotation(AutoLifecycleEvent.class);
      if(annotation==null) continue;

      method.setAccessible(true);
      Observable.OnSubscribe<Object> onSubscribe = new Observable.OnSubscribe<Object>() {
        @Override
        public void call(Subscriber<? super Object> subscriber) {
          try {
            // Called with no arguments, so annotated methods must have no parameters. The block
            // emits no item or completion. Exceptions thrown by the method arrive wrapped in
            // InvocationTargetException and are only printed.
            method.invoke(target);
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          }
        }
      };

      // A non-NULL common value wins, and the activity and fragment values are then ignored. For
      // example, common = RESUME becomes ActivityLifecycle.RESUME for an activity provider or
      // FragmentLifecycle.RESUME for a fragment provider.
      if(annotation.common()!=CommonLifecycle.NULL){
        subscribeCommon(provider,onSubscribe,annotation.common());
      }else{
        subscribeWhen(provider,onSubscribe,annotation.activity(),annotation.fragment());
      }
    }
  }

  /**订阅通用的事件*/
  private void subscribeCommon(@NonNull ILifecycleProvider provider, @NonNull Observable.OnSubscribe<Object> onSubscribe, @NonNull CommonLifecycle event){
    switch (event){
      case NULL:
        break;
      case CREATE:
        subscribeWhen(provider,onSubscribe,ActivityLifecycle.CREATE,FragmentLifecycle.CREATE);
        break;
      case START:
        subscribeWhen(provider,onSubscribe,ActivityLifecycle.START,FragmentLifecycle.START);
        break;
      case RESUME:
        subscribeWhen(provider,onSubscribe,ActivityLifecycle.RESUME,FragmentLifecycle.RESUME);
        break;
      case PAUSE:
        subscribeWhen(provider,onSubscribe,ActivityLifecycle.PAUSE,FragmentLifecycle.PAUSE);
        break;
      case STOP:
        subscribeWhen(provider,onSubscribe,ActivityLifecycle.STOP,FragmentLifecycle.STOP);
        break;
      case DESTROY:
        subscribeWhen(provider,onSubscribe,ActivityLifecycle.DESTROY,FragmentLifecycle.DESTROY);
        break;
    }
  }

  private void subscribeWhen(ILifecycleProvider provider, final Observable.OnSubscribe<Object> onSubscribe, ActivityLifecycle activityLifecycle, FragmentLifecycle fragmentLifecycle){
    Observable<Object> dest = Observable.defer(new Func0<Observable<Object>>() {
      @Override
      public Observable<Object> call() {
        return Observable.create(onSubscribe);
      }
    });

    // The activity test runs first. A provider that is neither an AppCompatActivity nor a support
    // Fragment, or whose matching event is NULL, registers nothing and raises no error.
    if(provider instanceof AppCompatActivity && activityLifecycle!=ActivityLifecycle.NULL){
      provider.executeWhen(dest,activityLifecycle);
    }else if(provider instanceof Fragment && fragmentLifecycle!=FragmentLifecycle.NULL){
      provider.executeWhen(dest,fragmentLifecycle);
    }
  }

}
