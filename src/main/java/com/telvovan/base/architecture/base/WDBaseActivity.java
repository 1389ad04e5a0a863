/*
 * Base screen that feeds each Activity lifecycle callback into lifecycleSubject so RxJava streams
 * can be bound to it, and runs onCreate in a fixed order for subclasses: orientation, system bar
 * helper, CREATE event, layout, initData, then setEventListener. Loading, hiding and toast calls
 * go to a WDBaseUiDelegate built on first use. lazyLoad is queued to run when the main message
 * queue first goes idle. A touch that starts a gesture can close the soft keyboard before normal
 * dispatch.
 */
package com.telvovan.base.architecture.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.telvovan.autosystembar.SystemBarHelper;
import com.telvovan.base.architecture.framework.LifecycleProviderDelegate;
import com.telvovan.base.architecture.framework.lifecycle.ActivityLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;
import com.telvovan.base.architecture.framework.safe.support.SafelyAppCompatActivity;
import com.telvovan.base.architecture.utils.SoftKeyboardHelper;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 【ui】
 */
public abstract class WDBaseActivity extends SafelyAppCompatActivity
    implements WDBaseUiCallBack, WDIBaseView {

  /**
   * Built on the first getUiDelegate call rather than in onCreate, so reach it through that method
   * to avoid null.
   */
  protected WDBaseUiDelegate uiDelegate;
  protected SystemBarHelper systemBarHelper;
  protected Activity mActivity;
  private SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(this);
  /**
   * 生命周期
   */
  protected final PublishSubject<IContextLifecycle> lifecycleSubject = PublishSubject.create();

  private LifecycleProviderDelegate lifecycleProviderDelegate =
      new LifecycleProviderDelegate();

  /************************************* 生命周期 *********************************************/

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The super call comes first so the subclass hooks below run on a created Activity with its
    // orientation and system bar helper already set.
    super.onCreate(savedInstanceState);
    // -999 means the subclass does not set a custom orientation
    setRequestedOrientation(
        getCustomRequestedOrientation() != -999 ?
            getCustomRequestedOrientation()
            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Created here at once; getSystemBarHelper only rebuilds it if it is still null.
    systemBarHelper = new SystemBarHelper.Builder().enabled(true).build(this);
    mActivity = this;
    // CREATE is emitted before the layout is set, so subscribers bound to it run before any view
    // exists; PRE_INFLATE comes later from setContentView.
    lifecycleSubject.onNext(ActivityLifecycle.CREATE);
    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        lazyLoad();
        // Returning false removes the handler after it runs, so lazyLoad runs a single time, on
        // the first idle moment after the queued startup work.
        return false;
      }
    });
    // A layout id of 0 or below skips inflation, so no content view is set here.
    if (getLayoutId() > 0) {
      setContentView(getLayoutId());
    }
    initData(savedInstanceState);
    setEventListener();
  }

  /**
   * 设置屏幕的方向
   */
  protected int getCustomRequestedOrientation() {
    return -999;
  }

  /**
   * 延迟加载
   */
  protected void lazyLoad() {
  }

  /**
   * 设置布局
   */
  @Override
  public void setContentView(int layoutResID) {
    // Every setContentView(int) call emits PRE_INFLATE first, including the one from onCreate.
    lifecycleSubject.onNext(ActivityLifecycle.PRE_INFLATE);
    super.setContentView(layoutResID);
  }

  /**
   * get ui delegate
   */
  protected WDUiDelegate getUiDelegate() {
    if (uiDelegate == null) {
      uiDelegate = WDBaseUiDelegate.create(this);
    }
    return uiDelegate;
  }

  /**
   * 沉浸式
   */
  protected SystemBarHelper getSystemBarHelper() {
    if (null == systemBarHelper) {
      systemBarHelper = new SystemBarHelper.Builder().enabled(true).build(this);
    }
    return systemBarHelper;
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycleSubject.onNext(ActivityLifecycle.START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycleSubject.onNext(ActivityLifecycle.RESUME);
    getUiDelegate().resume();
  }

  @Override
  protected void onPause() {
    // Teardown events such as PAUSE and STOP are sent before the super call, while START and
    // RESUME are sent after it.
    lifecycleSubject.onNext(ActivityLifecycle.PAUSE);
    super.onPause();
    getUiDelegate().pause();
  }

  @Override
  protected void onStop() {
    lifecycleSubject.onNext(ActivityLifecycle.STOP);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    lifecycleSubject.onNext(ActivityLifecycle.DESTROY);
    super.onDestroy();
  }

  @Override
  public <T> Observable.Transformer<T, T> bindUntilEvent(
      @NonNull IContextLifecycle currentEvent) {
    return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject, currentEvent);
  }

  @Override
  public <T> Observable.Transformer<T, T> bindDefault() {
    // Same as bindUntilEvent with DESTROY, for streams meant to last as long as the Activity.
    return lifecycleProviderDelegate
        .bindUntilEvent(lifecycleSubject, ActivityLifecycle.DESTROY);
  }

  @Override
  public void executeWhen(@NonNull Observable observable,
                          @NonNull IContextLifecycle event) {
    lifecycleProviderDelegate.executeWhen(lifecycleSubject, observable, event);
  }

  /************************************* ui *********************************************/

  /**
   * 显示加载
   */
  @Override
  public void showLoading() {
    // Shows the loading dialog with an empty message.
    getUiDelegate().showLoading("");
  }

  /**
   * 隐藏加载
   */
  @Override
  public void hideLoading() {
    getUiDelegate().hideLoading();
  }

  /**
   * toast
   */

  @Override
  public void showToast(String toast) {
    getUiDelegate().showToast(toast);
  }

  @Override
  public Context getContext() {
    return this;
  }

  /**
   * findViewById
   */
  protected <T extends View> T findView(int id) {
    return findViewById(id);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the start of a gesture is checked; move and up events pass straight through.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      // The field is set at construction, so this only rebuilds it if it has been set to null.
      if (null == softKeyboardHelper) {
        softKeyboardHelper = new SoftKeyboardHelper(this);
      }
      if (softKeyboardHelper.shouldHideKeyboard(v, ev)) {
        softKeyboardHelper.hideKeyboard(v.getWindowToken());
      }
    }
    // The event is always passed on, so hiding the keyboard never consumes the touch.
    return super.dispatchTouchEvent(ev);
  }
}
