/*
 * Base dialog fragment that emits each fragment lifecycle step through lifecycleSubject, inflates
 * getLayoutId() into a dialog window with no title, and runs initData then setEventListener once
 * the view exists. Flags for first resume, first visibility hint and first hide decide whether
 * subclasses get onUserVisible, onUserInvisible or onFirstUserInvisible. A one-time lazyLoad is
 * reached through initPrepare, which needs two calls, one from onActivityCreated and one from the
 * first visible hint in either order, before it fires.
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
import android.view.Window;

import com.telvovan.base.architecture.framework.LifecycleProviderDelegate;
import com.telvovan.base.architecture.framework.lifecycle.FragmentLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;
import com.telvovan.base.architecture.framework.safe.support.SafelySupportDialogFragment;

import rx.subjects.PublishSubject;

public abstract class WDBaseDialogFragment extends SafelySupportDialogFragment
    implements WDBaseUiCallBack, WDIBaseView {

  /**
   * Set to the runtime subclass's simple name in onCreate; null before that.
   */
  public String CLASS_NAME = null;
  protected Activity mActivity;
  /*是否是第一次调用onResume*/

  private boolean isFirstResume = true;
  /*是否第一次显示*/


  private boolean isFirstVisibleHint = true;

  /**
   * Created by getUiDelegate on first use and kept after onDestroyView, so the same delegate and
   * its context are reused if the view is rebuilt.
   */
  protected WDBaseUiDelegate uiDelegate;
  /*fragment是否可见(对用户) */
  private boolean isFirstVisible = false;

  /**
   * Cleared by the first setUserVisibleHint(false), which goes to onFirstUserInvisible instead of
   * onUserInvisible.
   */
  private boolean isFirstHidden = true;
  /*fragment是否加载完成 */

  private boolean isPrepared = false;
  /**
   * 生命周期
   */
  protected final PublishSubject<IContextLifecycle> lifecycleSubject =
      PublishSubject.create();
  protected LifecycleProviderDelegate lifecycleProviderDelegate =
      new LifecycleProviderDelegate();

  /***************************** 生命周期  *****************************************************/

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
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    lifecycleSubject.onNext(FragmentLifecycle.PRE_INFLATE);
    View view;
    // A nonzero id replaces the default dialog content; with 0 the superclass view is returned and
    // onViewInflated is not called.
    if (getLayoutId() != 0) {
      Window window = getDialog().getWindow();
      // requestFeature has to run before the window gets content, which is why it comes ahead of
      // inflation.
      window.requestFeature(Window.FEATURE_NO_TITLE);
      // The content frame is passed only so layout params resolve; attachToRoot false leaves
      // adding the view to the fragment machinery.
      view = inflater.inflate(getLayoutId(),
          (ViewGroup) window.findViewById(android.R.id.content),
          false);
      onViewInflated(view);
    } else {
      view = super.onCreateView(inflater, container, savedInstanceState);
    }
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This is either the first of the two initPrepare calls or, if a visible hint came earlier,
    // the second one that can trigger lazyLoad.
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
    // The first resume only clears the flag, so onUserVisible, the RESUME event and the delegate
    // resume happen only from the second onResume on, for example after returning from another
    // screen.
    if (isFirstResume) {
      isFirstResume = false;
    } else {
      onUserVisible();
      lifecycleSubject.onNext(FragmentLifecycle.RESUME);
      getUiDelegate().resume();
    }
  }

  @Override
  public void onPause() {
    lifecycleSubject.onNext(FragmentLifecycle.PAUSE);
    super.onPause();
    // onUserInvisible runs on every pause, including the first, unlike the resume side.
    onUserInvisible();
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
    // The delegate is told to destroy with the view but stays cached in uiDelegate.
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
    if (isVisibleToUser) {
      if (isFirstVisibleHint) {
        isFirstVisibleHint = false;
        initPrepare();
      } else {
        onUserVisible();
      }
    } else {
      if (isFirstHidden) {
        isFirstHidden = false;
        onFirstUserInvisible();
      } else {
        onUserInvisible();
      }
    }
  }

  /**
   * Trace: the first call only sets isPrepared; the second calls lazyLoad if isFirstVisible is
   * still false. The base lazyLoad sets that flag, so a repeated call does nothing unless an
   * override skips super.
   */
  private synchronized void initPrepare() {
    if (isPrepared) {
      if (!isFirstVisible) {
        lazyLoad();
      }
    } else {
      isPrepared = true;
    }
  }

  /**
   * 当View创建完成后初始化数据
   */
  protected void onViewInflated(View view) {
  }

  /*** 进行懒加载  ***/
  protected void lazyLoad() {
    isFirstVisible = true;
  }

  /**
   * 第一次fragment不可见（不建议在此通知对方Activity）
   */
  protected void onFirstUserInvisible() {
  }

  /**
   * 当前Fragment的可见的处理
   */
  protected void onUserVisible() {
  }

  /**
   * 当前Fragment的不可见的处理
   */
  protected void onUserInvisible() {
  }

  /**
   * get ui delegate
   */
  protected WDUiDelegate getUiDelegate() {
    if (uiDelegate == null) {
      // getContext returns the host Activity, so a delegate first built while detached holds a
      // null context and stays cached.
      uiDelegate = WDBaseUiDelegate.create(getContext());
    }
    return uiDelegate;
  }

  @Nullable
  @Override
  public Context getContext() {
    // Returns the host Activity instead of the support library context, and null while detached.
    return getActivity();
  }
}
