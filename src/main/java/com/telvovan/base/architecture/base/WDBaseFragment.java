/*
 * Base support fragment that keeps one root view across view recreation, reports each lifecycle
 * step through lifecycleSubject for RxJava binding, and calls initData then setEventListener once
 * that view exists. Loading and toast calls go to a WDBaseUiDelegate built on first use from the
 * host Activity. A one-time lazyLoad fires on the second initPrepare call, which comes from
 * onActivityCreated and the first visible hint in either order. onUserVisible runs on every resume
 * and on each later visible hint.
 */
package com.telvovan.base.architecture.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovan.autosystembar.SystemBarHelper;
import com.telvovan.base.architecture.framework.LifecycleProviderDelegate;
import com.telvovan.base.architecture.framework.lifecycle.ActivityLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.FragmentLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;
import com.telvovan.base.architecture.framework.safe.support.SafelySupportFragment;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 【fragment】
 */

public abstract class WDBaseFragment extends SafelySupportFragment
    implements WDBaseUiCallBack, WDIBaseView {

  public String CLASS_NAME = null;
  /**
   * Holds the inflater from the latest onCreateView call.
   */
  protected LayoutInflater layoutInflater;
  /**
   * Kept after onDestroyView and returned again next time, so initData may run again on a view
   * that an earlier pass already set up.
   */
  protected View rootView;
  protected Activity mActivity;
  protected WDBaseUiDelegate uiDelegate;

  /**
   * 生命周期
   */
  protected final PublishSubject<IContextLifecycle> lifecycleSubject =
      PublishSubject.create();
  protected LifecycleProviderDelegate lifecycleProviderDelegate =
      new LifecycleProviderDelegate();

  /***************************** 生命周期********************************************************/

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      mActivity = (Activity) context;
    }
    lifecycleSubject.onNext(FragmentLifecycle.ATTACH);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CLASS_NAME = getClass().getSimpleName();
    lifecycleSubject.onNext(FragmentLifecycle.CREATE);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    lifecycleSubject.onNext(FragmentLifecycle.PRE_INFLATE);
    this.layoutInflater = inflater;
    // A layout id of 0 or below leaves rootView null, so the fragment has no view and
    // onViewCreated is not called.
    if (rootView == null) {
      if (getLayoutId() > 0) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        rootView = inflater.inflate(getLayoutId(), null);
      }
    } else {
      // On a rebuild the cached view may still sit in its old container; it is removed first
      // because a view that already has a parent cannot be added to another.
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    }
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initPrepare();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleSubject.onNext(FragmentLifecycle.VIEW_CREATED);
    initData(savedInstanceState);
    setEventListener();
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleSubject.onNext(FragmentLifecycle.START);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Unlike WDBaseDialogFragment, onUserVisible and RESUME run on the first resume as well.
    onUserVisible();
    lifecycleSubject.onNext(FragmentLifecycle.RESUME);
    getUiDelegate().resume();
  }

  @Override
  public void onPause() {
    lifecycleSubject.onNext(FragmentLifecycle.PAUSE);
    super.onPause();
    getUiDelegate().pause();
  }

  @Override
  public void onStop() {
    lifecycleSubject.onNext(FragmentLifecycle.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    lifecycleSubject.onNext(FragmentLifecycle.DESTROY_VIEW);
    super.onDestroyView();
    getUiDelegate().destory();
  }

  @Override
  public void onDestroy() {
    lifecycleSubject.onNext(FragmentLifecycle.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    lifecycleSubject.onNext(FragmentLifecycle.DETACH);
    super.onDetach();
    this.mActivity = null;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Only visible hints are handled; a hint of false triggers no callback here.
    if (isVisibleToUser) {
      if (isFirstVisibleHint) {
        isFirstVisibleHint = false;
        initPrepare();
      } else {
        onUserVisible();
      }
    }
  }

  /**
   * 是否第一次显示
   */
  private boolean isFirstVisibleHint = true;

  /*fragment是否可见(对用户) */

  protected boolean isFirstVisible = false;


  /*fragment是否加载完成 */

  private boolean isPrepared = false;

  /**
   * 初始化
   */
  private synchronized void initPrepare() {
    // Example: onActivityCreated sets isPrepared, then the first setUserVisibleHint(true) finds it
    // set and calls lazyLoad; if no visible hint is ever sent, lazyLoad is not reached.
    if (isPrepared) {
      if (!isFirstVisible) {
        lazyLoad();
      }
    } else {
      isPrepared = true;
    }
  }

  /*** 进行懒加载  ***/
  protected void lazyLoad() {
    // An override should call super or set isFirstVisible itself, or a later initPrepare from
    // onActivityCreated runs lazyLoad again.
    isFirstVisible = true;
  }

  /**
   * 当前Fragment的可见的处理
   */
  protected void onUserVisible() {
  }

  /**
   * get ui delegate
   */
  protected WDUiDelegate getUiDelegate() {
    if (uiDelegate == null) {
      uiDelegate = WDBaseUiDelegate.create(getContext());
    }
    return uiDelegate;
  }

  protected SystemBarHelper getSystemBarHelper() {
    // Requires an attached host that is a WDBaseActivity, or the cast or the null mActivity
    // throws.
    return ((WDBaseActivity) mActivity).getSystemBarHelper();
  }

  @Override
  public void showLoading() {
    getUiDelegate().showLoading("");
  }

  @Override
  public void hideLoading() {
    getUiDelegate().hideLoading();
  }

  @Override
  public void showToast(String toast) {
    getUiDelegate().showToast(toast);
  }

  @Nullable
  @Override
  public Context getContext() {
    // Returns the host Activity instead of the support library context.
    return getActivity();
  }

  @Override
  public <T> Observable.Transformer<T, T> bindUntilEvent(
      @NonNull IContextLifecycle currentEvent) {
    return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject, currentEvent);
  }

  @Override
  public <T> Observable.Transformer<T, T> bindDefault() {
    // The default binding ends streams at fragment DESTROY, not DESTROY_VIEW, so they can outlive
    // the view.
    return lifecycleProviderDelegate.bindUntilEvent(lifecycleSubject, FragmentLifecycle.DESTROY);
  }

  @Override
  public void executeWhen(@NonNull Observable observable,
                          @NonNull IContextLifecycle event) {
    lifecycleProviderDelegate.executeWhen(lifecycleSubject, observable, event);
  }

  protected <T extends View> T findView(View view, int id) {
    // Searches under the given view, for example rootView, because a support Fragment has no
    // findViewById of its own.
    return view.findViewById(id);
  }
}
